/*
 * Routes a click to one of several screen actions, picked by the integer kind given at
 * construction, so one listener class serves many buttons. The target is stored as Object and cast
 * inside onClick to the type that kind expects. A mismatched pair only throws ClassCastException
 * when the button is clicked, not when the listener is built. Kinds 0 to 9 each have their own
 * case, and every other value reaches the ad-block branch.
 */
package app.click;

import android.app.Activity;
import android.view.View;

import com.lorbevel.browser.activity.BBDownload.BBDownloadActivity;
import com.lorbevel.browser.activity.FirstTimeUsersActivity;
import com.lorbevel.browser.activity.QuickAccess.HomeSettings.HomeSettingsActivity;
import com.lorbevel.browser.activity.QuickAccess.Super.SpeedDialActivity;
import com.lorbevel.browser.activity.StatusSaver.StatusSaverMain;
import com.lorbevel.browser.activity.StatusSaver.StatusSaverSplash;

import app.settings.fragment.ClearDataFragment;
import app.speeddial.SpeedDialAdapter;
import app.tabs.TabManagerFragment;
import browser.adblock.AdBlockDialogController;
import browser.search.SearchSuggestions;

public final class ActivityClickListener implements View.OnClickListener {

    /**
     * The receiver of the action. Its runtime class has to match the kind it is paired with.
     */
    public final Object target;

    public ActivityClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((BBDownloadActivity) this.target).onBackPressed();
                return;
            case 1:
                FirstTimeUsersActivity.startOnBoarding((FirstTimeUsersActivity) this.target);
                return;
            case 2: {
                // setResult is called before finish so that code 39 goes back to the caller as
                // this screen closes.
                Activity activity = (HomeSettingsActivity) this.target;
                activity.setResult(39);
                activity.finish();
                return;
            }
            case 3:
                SpeedDialAdapter.openSpeedDialPage((SpeedDialAdapter) this.target);
                return;
            case 4:
                SpeedDialActivity.cancelAndFinish((SpeedDialActivity) this.target, view);
                return;
            case 5:
                ClearDataFragment.requestConfirm((ClearDataFragment) this.target);
                return;
            case 6:
                StatusSaverMain.selectStatusSource((StatusSaverMain) this.target);
                return;
            case 7:
                ((StatusSaverSplash) this.target).finish();
                return;
            case 8:
                SearchSuggestions.clearSearchText((SearchSuggestions) this.target);
                return;
            case 9:
                TabManagerFragment.confirmDeleteAll((TabManagerFragment) this.target);
                return;
            // Any kind outside 0 to 9, including negative values, reaches this branch.
            default:
                AdBlockDialogController.confirmDisable((AdBlockDialogController) this.target);
        }
    }

    /**
     * Set once in the constructor; it alone decides which case onClick runs.
     */
    public final int kind;
}
