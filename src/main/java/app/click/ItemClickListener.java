/*
 * Routes a click to one of two static handlers, choosing by kind and casting the three stored
 * arguments to that handler's parameter types. Kind 1 calls MultiDownloadAdapter.togglePauseResume
 * with an adapter, a row holder and a DownloadItem. Every other kind calls
 * SettingsFragment.applyTextSize with a fragment, a SeekBar and a Dialog.
 */
package app.click;

import android.app.Dialog;
import android.view.View;
import android.widget.SeekBar;

import com.lorbevel.browser.activity.Settings.SettingsFragment;

import app.download.ui.MultiDownloadAdapter;

/**
 * Click dispatcher with three arguments; kind decides their types.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ItemClickListener(int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void onClick(View v) {
        // Arguments that don't match their kind fail with ClassCastException at click time, not
        // when the listener is built.
        switch (kind) {
            case 1:
                MultiDownloadAdapter.togglePauseResume((MultiDownloadAdapter) first,
                        (MultiDownloadAdapter.ItemViewHolder) second, (app.download.model.DownloadItem) third);
                break;
            // Any kind but 1, including 0, ends up here.
            default:
                SettingsFragment.applyTextSize((SettingsFragment) first, (SeekBar) second, (Dialog) third);
                break;
        }
    }
}
