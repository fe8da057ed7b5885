/*
 * Performs one of five UI or data steps on the object given as target, chosen by the action code;
 * codes beyond 4 do nothing. Code 0 rearranges the main screen's toolbars directly. The other
 * codes hand off to static helpers on a downloads fragment, the about screen, the clear-data
 * screen and a browser tab.
 */
package app.handlers;

import android.view.View;
import androidx.appcompat.app.AppCompatActivity;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.Settings.ClearDataActivity;

import app.download.ui.DownloadingFragment3;
import fastweb.browser.mini.R;
import app.settings.fragment.AboutFragment;
import app.browser.web.BrowserTab;

/**
 * The action code picks the branch and target is cast per branch.
 */
public final class ViewRunnable implements Runnable {
    // Selects which task this instance runs
    public final int action;
    public final Object target;

    public ViewRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                AppCompatActivity activity = (BrowserMainActivity) this.target;
                int requestCodeBase = BrowserMainActivity.requestCodeBase;
                // GONE takes the top toolbar out of layout rather than only hiding it.
                activity.findViewById(R.id.toolbar_top).setVisibility(View.GONE);
                // A translationZ of 3 lifts this layout above sibling views with lower Z, which
                // changes its drawing order and shadow.
                activity.findViewById(R.id.toolbar_layout).setTranslationZ(3.0f);
                return;
            case 1:
                DownloadingFragment3.onFileDeleted((DownloadingFragment3) this.target);
                return;
            case 2:
                AboutFragment.resetTapCount((AboutFragment) this.target);
                return;
            case 3:
                ClearDataActivity.clearHistory((ClearDataActivity) this.target);
                return;
            case 4:
                BrowserTab.captureWebView((BrowserTab) this.target);
                return;
            // Codes 5 and above fall through to here and return without acting.
            default:
                return;
        }
    }
}
