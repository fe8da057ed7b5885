/*
 * Runs the DialogAction for a tapped row of a list dialog and then dismisses that dialog, turning
 * the row position into an index in the full action list when tab rows were hidden.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.activity.NewsActivity;

import java.util.ArrayList;
import java.util.List;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final Activity activity;
    public final Dialog dialog;
    /**
     * Every action in the order given to showListDialog, including those whose rows were removed
     * from the adapter.
     */
    public final List items;

    public DialogItemClickListener(Activity activity, ArrayList items, AlertDialog dialog) {
        this.activity = activity;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        int size = items.size();
        // The tab entries are hidden for these activities, so the position is shifted past them
        if (activity instanceof WebViewActivity || activity instanceof NewsActivity) {
            // With four actions (the link menu), rows 0 and 1 become actions 2 and 3; with six
            // (the image menu), rows 2 and 3 become actions 4 and 5, skipping the two tab actions.
            if (size == 4) {
                if (position == 0 || position == 1) {
                    position += 2;
                }
            } else if (size == 6) {
                if (position == 2 || position == 3) {
                    position += 2;
                }
            }
        }
        DialogHelper.DialogAction actionAdapter = (DialogHelper.DialogAction) items.get(position);
        actionAdapter.execute();
        dialog.dismiss();
    }
}
