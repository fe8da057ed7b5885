/*
 * Starts whichever activity the manifest names as the application's manage-space activity, the one
 * the system settings open, and checks its clear form. Ticked boxes are emptied with a toast and
 * then unticked, submitting with nothing ticked shows a prompt and clears nothing, and cancel
 * unticks without clearing. One history visit is recorded first so each test can tell whether
 * history was cleared.
 */
package com.lorbevel.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.browser.data.HistoryManager;
import fastweb.browser.mini.R;
import testsupport.AppRule;

@RunWith(RobolectricTestRunner.class)
public class ManageSpaceActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    private final Application context = RuntimeEnvironment.getApplication();

    /** The system's "Manage space" button starts the application's manageSpaceActivity. */
    private Activity openFromSystem() throws Exception {
        // The class is read from the application info, so the test follows whatever the manifest
        // declares.
        String name = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).manageSpaceActivityName;
        Intent intent = new Intent().setClassName(context, name);
        // asSubclass throws if the declared class is not an Activity, and Class.forName throws if
        // it does not exist.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void clearEmptiesWhatIsTickedAndUnticksTheBoxes() throws Exception {
        // One visit, so clearing shows as a drop from one history row to zero.
        HistoryManager.getInstance(context).recordVisit(null, "https://example.com/", "Example");
        Activity activity = openFromSystem();
        CheckBox history = activity.findViewById(R.id.clear_history);
        // Only history is ticked before submitting.
        history.performClick();
        activity.findViewById(R.id.clear_submit).performClick();

        assertEquals(0, HistoryManager.getInstance(context).loadHistory().size());
        assertEquals(context.getString(R.string.cleared_data), ShadowToast.getTextOfLatestToast());
        assertFalse(history.isChecked());
    }

    @Test
    public void nothingTickedClearsNothingAndCancelUnticks() throws Exception {
        HistoryManager.getInstance(context).recordVisit(null, "https://example.com/", "Example");
        Activity activity = openFromSystem();
        activity.findViewById(R.id.clear_submit).performClick();
        // With nothing ticked, submit only shows the select-items toast and the visit stays.
        assertEquals(context.getString(R.string.select_items_to_clear), ShadowToast.getTextOfLatestToast());
        assertEquals(1, HistoryManager.getInstance(context).loadHistory().size());

        CheckBox cookies = activity.findViewById(R.id.clear_cookies);
        cookies.performClick();
        // Cancel unticks the cookies box and clears nothing, so the one visit remains.
        activity.findViewById(R.id.clear_cancel).performClick();
        assertFalse(cookies.isChecked());
        assertEquals(1, HistoryManager.getInstance(context).loadHistory().size());
    }
}
