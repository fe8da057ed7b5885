/*
 * Drives the settings screen under Robolectric through its sub-pages and checks what each one
 * visibly changes. Each test opens SettingsActivity through openRow, which builds the activity as
 * a normal (non-incognito) screen, drains the main looper and clicks one row. Later steps click
 * views or the latest dialog, then read toasts, text views, the history store or PreferenceStore.
 * The debug rows are reached by setting the debug flag before opening the screen. idle() is enough
 * for work posted to the main looper; Wait.until polls where a result arrives later than the
 * click.
 */
package app.settings.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.activity.Settings.SettingsActivity;
import com.lorbevel.browser.beans.QuickAccessBean;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.browser.data.HistoryManager;
import app.cache.DatabaseHelper;
import app.cache.PreferenceStore;
import fastweb.browser.mini.R;
import testsupport.AppRule;
import testsupport.Wait;

/** The pages the settings screen opens: clear data, about, debug settings, user profiler. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    /**
     * JUnit applies this rule around each test method; these tests rely on whatever environment it
     * prepares.
     */
    @Rule
    public final AppRule app = new AppRule();

    /**
     * The Robolectric application, used for string lookups and to reach the same singletons
     * (HistoryManager, PreferenceStore, DatabaseHelper) that the assertions read.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Runs every task queued on Robolectric's main looper, so work posted by a click has landed
     * before the next lookup or assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the settings screen as the options sheet does, then taps the row with the given id. */
    private static SettingsActivity openRow(int row) {
        // IsIncognito false opens settings the way it is opened from a normal tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra("IsIncognito", false);
        // setup() takes the activity through create, start, resume and the first layout, so the
        // rows exist and can be clicked; idle() then flushes anything posted during startup.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        // The second idle lets the page the row opens be shown before the caller looks up its
        // views.
        settings.findViewById(row).performClick();
        idle();
        return settings;
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if it is not
     * in the current layout, so a wrong page fails at once.
     */
    private static String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the stored history on every call instead of caching it, so Wait.until lambdas see
     * deletions as they happen.
     */
    private int historySize() {
        return HistoryManager.getInstance(context).loadHistory().size();
    }

    @Test
    public void clearHistoryEmptiesTheHistoryList() {
        // Two visits, so a count of zero afterwards shows a bulk clear rather than the removal of
        // one entry.
        HistoryManager.getInstance(context).recordVisit(null, "https://example.com/", "Example");
        HistoryManager.getInstance(context).recordVisit(null, "https://example.org/", "Org");
        SettingsActivity settings = openRow(R.id.clearBrowser);
        // The toolbar title confirms the row opened the clear-data page before its controls are
        // used.
        assertEquals(context.getString(R.string.clear_browser_data_message), text(settings, R.id.settings_toolbar_title_textview));

        // Ticking the history box is what lets the clear button go on to a confirmation; the next
        // test shows that with nothing ticked it only shows a toast.
        settings.findViewById(R.id.clear_history_checkbox).performClick();
        settings.findViewById(R.id.clear_button).performClick();
        // The confirmation is taken as ShadowDialog's latest dialog, so no other dialog may open
        // between the clear click and this line.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();

        // This clear finishes after the click returns, so the count and the toast are polled
        // instead of asserted at once.
        Wait.until(() -> historySize() == 0);
        Wait.until(() -> context.getString(R.string.history_cleared).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void clearWithNothingTickedOnlyAsksAndClearAllClearsAtOnce() {
        HistoryManager.getInstance(context).recordVisit(null, "https://example.com/", "Example");
        SettingsActivity settings = openRow(R.id.clearBrowser);
        settings.findViewById(R.id.clear_button).performClick();
        assertEquals(context.getString(R.string.select_items_to_clear), ShadowToast.getTextOfLatestToast());
        // Still one entry: the refusal happens before anything is deleted.
        assertEquals(1, historySize());

        settings.findViewById(R.id.clear_all_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.dialog_all_data),
                ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        confirm.findViewById(R.id.confirm_button).performClick();
        // Unlike the ticked-box path, clear all is asserted without waiting, so its deletion must
        // finish within the confirm click.
        assertEquals(0, historySize());
        assertFalse(confirm.isShowing());
    }

    @Test
    public void fiveTapsOnTheLogoShowTheDebugSettingsRow() {
        SettingsActivity settings = openRow(R.id.aboutContainer);
        // Only the label prefix is checked, not the version number after it.
        assertTrue(text(settings, R.id.versionNo).startsWith("Version No:"));
        // The flag must start off, so a later true can only come from the taps.
        assertFalse(PreferenceStore.getInstance(context).isDebugSettings());

        // Five clicks with no clock advance between them count as one quick burst.
        for (int i = 0; i < 5; i++) {
            settings.findViewById(R.id.blueSkyLogo).performClick();
        }
        // Lets the toast and the visibility change posted by the fifth tap run before they are
        // checked.
        idle();

        assertTrue(PreferenceStore.getInstance(context).isDebugSettings());
        assertEquals(context.getString(R.string.debug_settings_enabled), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.debugContainer).getVisibility());
    }

    @Test
    public void tapsFiveSecondsApartDoNotUnlock() {
        SettingsActivity settings = openRow(R.id.aboutContainer);
        for (int i = 0; i < 5; i++) {
            settings.findViewById(R.id.blueSkyLogo).performClick();
            // Five seconds between taps must keep them from adding up to the unlock, so any time
            // window the tap counter uses has to be shorter than that.
            Wait.time(Duration.ofSeconds(5));
        }
        assertFalse(PreferenceStore.getInstance(context).isDebugSettings());
    }

    @Test
    public void privacyPolicyOpensInTheInAppPage() {
        SettingsActivity settings = openRow(R.id.aboutContainer);
        settings.findViewById(R.id.policyText).performClick();

        // getNextStartedActivity returns the intent the click fired without actually starting
        // WebViewActivity.
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://privacy.example/policy.html", page.getStringExtra("webview_url"));
        assertEquals(context.getString(R.string.fragment_about_policyText_message), page.getStringExtra("webview_title"));
        // The default of true means this passes only if the extra is present and set to false.
        assertFalse(page.getBooleanExtra("webview_title_update", true));
    }

    @Test
    public void debugUserAgentChoiceReachesATab() {
        // Setting the debug flag before opening settings makes the debug row available to click.
        PreferenceStore.getInstance(context).setDebugSettings();
        SettingsActivity settings = openRow(R.id.debugContainer);
        settings.findViewById(R.id.userAgentContainer).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The fourth item is the custom user agent, typed in a second dialog.
        choice.getListView().performItemClick(null, 3, 3);
        // Confirming the custom entry opens a second dialog for the agent text; idle lets it show
        // so getLatestDialog returns that one.
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog custom = (AlertDialog) ShadowDialog.getLatestDialog();
        // The text field is found by walking the dialog's view tree rather than by an id.
        EditText input = findEditText(custom.getWindow().getDecorView());
        input.setText("TestAgent/1.0");
        custom.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The settings row shows the custom label, not the typed agent string.
        assertEquals(context.getString(R.string.agent_custom), text(settings, R.id.textViewDefault));

        // A fresh main activity opened on a URL shows the typed agent reached a tab's WebSettings,
        // so it was stored and not only displayed.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/"))
                .setClass(context, BrowserMainActivity.class);
        BrowserMainActivity main = Robolectric.buildActivity(BrowserMainActivity.class, intent).setup().get();
        WebSettings web = main.getActiveTabManager().getCurrentTab().getWebView().getSettings();
        assertEquals("TestAgent/1.0", web.getUserAgentString());
    }

    /**
     * Depth-first search returning the first EditText in child order, or null if the tree has
     * none; the caller would then fail with a NullPointerException at setText.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void serverChoiceWipesTheServersDataAndAsksForARestart() {
        // A saved tile gives the server switch data to wipe; zero tiles afterwards shows it was
        // removed.
        QuickAccessBean tile = new QuickAccessBean();
        tile.setTitle("Example");
        tile.setUrl("https://example.com/");
        DatabaseHelper.getInstance(context).saveQuickAccess(tile);
        PreferenceStore.getInstance(context).setDebugSettings();
        SettingsActivity settings = openRow(R.id.debugContainer);
        settings.findViewById(R.id.selectserverlayout).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 is the second list entry; the checks below expect it to be stored as server
        // choice 1 and shown with the production label.
        choice.getListView().performItemClick(null, 1, 1);
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(1, PreferenceStore.getInstance(context).getServerChoose());
        assertEquals(context.getString(R.string.server_production), text(settings, R.id.selectedserver));
        assertEquals(0, DatabaseHelper.getInstance(context).getQuickAccesses().size());
        assertEquals(context.getString(R.string.please_restart_the_browser), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userProfilerShowsTheStoredProfiles() {
        // Written straight into the "settings" preferences file with commit(), so the values are
        // stored before the profiler page reads them; profile two is left unset.
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("profile_one", "Sports").putInt("profile_one_count", 7).commit();
        PreferenceStore.getInstance(context).setDebugSettings();
        SettingsActivity settings = openRow(R.id.debugContainer);
        settings.findViewById(R.id.userProfiler).performClick();
        idle();

        assertEquals(context.getString(R.string.user_profiler), text(settings, R.id.settings_toolbar_title_textview));
        assertEquals("Sports", text(settings, R.id.profileOne));
        assertEquals("7", text(settings, R.id.profileOneCount));
        // An unset count is shown as 0.
        assertEquals("0", text(settings, R.id.profileTwoCount));
    }
}
