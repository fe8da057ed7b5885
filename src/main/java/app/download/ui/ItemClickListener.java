/*
 * Handles a choice in the per-item menu for a downloaded file: position 0 asks whether to delete
 * the file, 1 shares it, and 2 starts multi-select mode in the fragment's adapter. The menu dialog
 * is dismissed afterwards for every position, including any outside 0 to 2.
 */
package app.download.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.browser.utils.AppUtils;
import fastweb.browser.mini.R;
import app.download.model.DownloadItem;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final DownloadedFragment fragment;
    public final DownloadItem item;
    public final Dialog menuDialog;


    public ItemClickListener(DownloadedFragment downloadedFragment, DownloadItem fileInfo, Dialog dialog) {
        fragment = downloadedFragment;
        item = fileInfo;
        menuDialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        int unused = DownloadedFragment.DEFAULT_VALUE;
        DownloadItem downloadItem = item;
        if (position != 0) {
            if (position != 1) {
                if (position == 2) {
                    // initSelectAllBar does not refresh the rows, so notifyDataSetChanged is
                    // needed here for the checkboxes to appear.
                    fragment.adapter.initSelectAllBar();
                    fragment.adapter.notifyDataSetChanged();
                }
            } else if (!(downloadItem == null)) {
                // Sharing is skipped when no item was given.
                AppUtils.shareFile(fragment.getActivity(), downloadItem.filePath);
            }
        } else {
            // Yes hands the fragment, the item and this dialog to DeleteItemClickListener, and
            // cancel only closes this dialog. Unlike the adapter's bulk delete dialog, no custom
            // fonts or width are applied.
            Dialog dialog = new Dialog(fragment.getActivity());
            @SuppressLint("InflateParams") View popupView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.popup_item, null);
            dialog.setContentView(popupView);
            LinearLayout confirmLayout = popupView.findViewById(R.id.confirm_layout);
            TextView confirmButton = popupView.findViewById(R.id.confirm_button);
            TextView cancelButton = popupView.findViewById(R.id.cancel_popup);
            TextView titleView = popupView.findViewById(butterknife.R.id.title);
            TextView messageView = popupView.findViewById(R.id.message);
            titleView.setText(downloadItem.title);
            messageView.setText(R.string.do_you_want_to_delete_this_file_from_memory_too);
            confirmButton.setText(R.string.action_yes);
            confirmButton.setOnClickListener(new DeleteItemClickListener(fragment, downloadItem, dialog));
            cancelButton.setOnClickListener(new DialogDismissListener(dialog));
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
        }
        // The menu is closed after the chosen action has started, so any new dialog opens on top
        // of it.
        menuDialog.dismiss();
    }
}
