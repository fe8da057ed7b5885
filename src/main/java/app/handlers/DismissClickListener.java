package app.handlers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.ManageSpaceActivity;

/**
 * The action code picks the branch and target is cast per branch: 0 dismisses a dialog, 1 leaves
 * the app guide for the main browser screen, 3 clears what ManageSpaceActivity has checked.
 */
public final class DismissClickListener implements View.OnClickListener {
    // Selects which click action this instance runs
    public final int action;
    public final Object target;

    public DismissClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 1:
                Activity guide = (Activity) this.target;
                guide.startActivity(new Intent(guide, BrowserMainActivity.class));
                // The guide leaves the back stack, so back from the browser does not return here.
                guide.finish();
                return;
            case 3:
                ManageSpaceActivity.clearSelected((ManageSpaceActivity) this.target);
                return;
            default:
                ((Dialog) this.target).dismiss();
                return;
        }
    }
}
