/*
 * Backs a RecyclerView list of DownloadBean rows with per-row pause, resume, retry, open and
 * delete actions, plus a select-all toolbar and a text filter. onBindViewHolder builds each row
 * from the bean's status string and the network state. The payload overload patches only progress
 * and button state when notifyItemChanged passes a marker string such as "PAYLOAD_DOWNLOADING".
 * Action helpers update the bean, the DownloadTracker and the download classes, then redraw the
 * affected row. The downloads list is shared with DownloadFilter, which swaps in filtered results,
 * and swaps or removals on it go through the lock object.
 */
package app.click;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import core.DownloadController;
import app.dialog.DialogHelper;
import download.DownloadDispatcher;
import app.browser.data.DownloadTracker;
import app.browser.utils.AppUtils;
import app.browser.utils.BrowserUtils;

import com.lorbevel.browser.beans.DownloadBean;

import fastweb.browser.mini.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Also acts as the DownloadActionListener that the tracker calls back for retried and deleted
 * downloads; onCreateViewHolder registers it with the tracker.
 */
public final class DownloadingAdapter extends RecyclerView.Adapter implements DownloadActionListener {
    Activity activity;
    /**
     * Unfiltered snapshot of downloads, copied on the first filter run and reused by every later
     * query so that an empty query restores all rows; stays null until the filter first runs.
     */
    ArrayList backupItems;
    Context context;
    DownloadTracker downloadController;
    private DownloadFilter filter;
    DownloadsFragment fragment;
    /**
     * Guards swaps and removals on downloads and the copy into backupItems, which the filter makes
     * on a worker thread.
     */
    private final Object lock = new Object();
    /**
     * Null until setDownloads runs, and getItemCount and both binds dereference it, so
     * setDownloads must come before the list asks for its size. After a filter pass it points at
     * the filter's result list rather than the list that was passed in.
     */
    private List<DownloadBean> downloads = null;

    private CheckBox selectAllCheckBox;
    private TextView selectAllText;
    private Toolbar toolbar;

    /**
     * Selected rows keyed by index into the current downloads list; selectAll only ever stores
     * true values.
     */
    private SparseBooleanArray selectedItems;

    /**
     * Uses the same activity as both activity and context, fetches the shared DownloadTracker and
     * prepares the storage folder before any row is bound.
     */
    public DownloadingAdapter(FragmentActivity fragment, DownloadsFragment downloadsFragment) {
        this.activity = fragment;
        this.context = fragment;
        this.fragment = downloadsFragment;

        this.selectedItems = new SparseBooleanArray();
        DownloadTracker downloadTracker = DownloadTracker.getInstance(this.context);
        this.downloadController = downloadTracker;
        AppUtils.initStorageDir(fragment);
    }

    /**
     * Confirm action of the single-file delete dialog: runs the full deleteDownload teardown, then
     * closes the dialog.
     */
    public static void confirmDelete(DownloadingAdapter downloadingAdapter, DownloadBean downloadBean, Dialog dialog) {
        downloadingAdapter.deleteDownload(downloadBean);
        dialog.dismiss();
    }

    public static void openFile(DownloadingAdapter downloadingAdapter, DownloadBean downloadBean) {
        BrowserUtils.openFile(downloadingAdapter.activity, downloadBean.getFile_path());
    }

    /**
     * Retry without touching tracker state: resumes the task by id and redraws the row with a full
     * bind, since no payload is passed.
     */
    public static void retryDownload(DownloadingAdapter downloadingAdapter, DownloadBean downloadBean, DownloadViewHolder downloadViewHolder) {
        Toast.makeText(downloadingAdapter.activity, R.string.retrying_download, Toast.LENGTH_SHORT).show();
        DownloadDispatcher.resume(downloadBean.getDownloadId());
        downloadingAdapter.notifyItemChanged(downloadViewHolder.getAdapterPosition());
    }

    /**
     * Unlike retryDownload, this first resets the tracker's record for this id. It then redraws
     * with the PAYLOAD_DOWNLOADING marker, so the payload bind updates progress and the button
     * instead of rebuilding the row.
     */
    public static void retryDownloadTask(DownloadingAdapter downloadingAdapter, DownloadBean downloadBean, DownloadViewHolder downloadViewHolder) {
        Toast.makeText(downloadingAdapter.activity, R.string.retrying_download, Toast.LENGTH_SHORT).show();


        downloadingAdapter.downloadController.resetDownload(downloadBean.getDownloadId());
        DownloadDispatcher.resume(downloadBean.getDownloadId());
        downloadingAdapter.notifyItemChanged(downloadViewHolder.getAdapterPosition(), "PAYLOAD_DOWNLOADING");
    }

    /**
     * Opens the finished file at its stored path and rebinds the row; the completed-row button
     * uses this.
     */
    public static void openFileAndRedraw(DownloadingAdapter downloadingAdapter, DownloadBean downloadBean, DownloadViewHolder downloadViewHolder) {
        BrowserUtils.openFile(downloadingAdapter.activity, downloadBean.getFile_path());
        downloadingAdapter.notifyItemChanged(downloadViewHolder.getAdapterPosition());
    }

    /**
     * Sets the status to "Downloading" and clears the paused flag first, so the next full bind
     * picks the pause branch. Beans whose getRestart_status is true are restarted through the
     * tracker; others are resumed by id. In both cases the tracker's paused flags are cleared
     * afterwards.
     */
    public static void resumeDownload(DownloadingAdapter downloadingAdapter, DownloadBean downloadBean, DownloadViewHolder downloadViewHolder) {
        Toast.makeText(downloadingAdapter.activity, R.string.resuming_download, Toast.LENGTH_SHORT).show();
        downloadBean.status = "Downloading";
        downloadBean.setIs_paused(false);
        if (!downloadBean.getRestart_status()) {
            DownloadDispatcher.resume(downloadBean.getDownloadId());
        } else {
            downloadingAdapter.downloadController.restartDownload(downloadBean.getDownloadId());
        }
        downloadingAdapter.downloadController.setPausedState(downloadBean.getDownloadId(), false, false);
        // The text and icon are set directly so the button changes at once, before the rebind
        // queued on the next line runs.
        downloadViewHolder.pauseResumeText.setText("Pause");
        downloadViewHolder.pauseResumeImage.setImageDrawable(downloadingAdapter.context.getResources().getDrawable(R.drawable.download_pause));
        downloadingAdapter.notifyItemChanged(downloadViewHolder.getAdapterPosition());
    }

    /**
     * Same steps as openFileAndRedraw; this one is attached to the whole row layout of a completed
     * item.
     */
    public static void openFileAndRedrawItem(DownloadingAdapter downloadingAdapter, DownloadBean downloadBean, DownloadViewHolder downloadViewHolder) {
        BrowserUtils.openFile(downloadingAdapter.activity, downloadBean.getFile_path());
        downloadingAdapter.notifyItemChanged(downloadViewHolder.getAdapterPosition());
    }

    /**
     * Pauses through the DownloadController singleton, while resume goes through
     * DownloadDispatcher, and records both paused flags as true in the tracker. The full bind
     * later matches the status string "Paused" to show the resume button.
     */
    public static void pauseDownload(DownloadingAdapter downloadingAdapter, DownloadBean downloadBean, DownloadViewHolder downloadViewHolder) {
        Toast.makeText(downloadingAdapter.activity, R.string.download_paused, Toast.LENGTH_SHORT).show();
        int downloadId = downloadBean.getDownloadId();
        DownloadController.getInstance().pause(downloadId);
        downloadBean.status = "Paused";
        downloadingAdapter.downloadController.setPausedState(downloadBean.getDownloadId(), true, true);
        downloadViewHolder.pauseResumeText.setText(downloadingAdapter.context.getResources().getString(R.string.resume));
        downloadViewHolder.pauseResumeImage.setImageDrawable(downloadingAdapter.context.getResources().getDrawable(R.drawable.download_play));
        downloadingAdapter.notifyItemChanged(downloadViewHolder.getAdapterPosition());
    }

    public static void openFileOnClick(DownloadingAdapter downloadingAdapter, DownloadBean downloadBean) {
        BrowserUtils.openFile(downloadingAdapter.activity, downloadBean.getFile_path());
    }

    /**
     * Teardown runs in a fixed order: drop the notification, cancel the transfer, remove the
     * record through the fragment, delete the file on disk, then remove the bean from the shown
     * list. List.remove matches the bean by equals. A bean that is not in the current, possibly
     * filtered, list leaves the list unchanged, but the other steps still run.
     */
    void deleteDownload(DownloadBean downloadBean) {
        NotificationManagerCompat.from(this.context).cancel(downloadBean.getDownloadId());
        DownloadController.getInstance().cancel(downloadBean.getDownloadId());
        synchronized (this.lock) {
            // Removal from the fragment is done under the same lock that guards the shown list.
            this.fragment.removeDownload(downloadBean.getDownloadId());
        }
        File file = new File(downloadBean.getFile_path());
        // The file is deleted only if it exists, and the delete result is not checked. The row is
        // removed and the toast shown either way.
        if (file.exists()) {
            file.delete();
        }
        synchronized (this.lock) {
            this.downloads.remove(downloadBean);
        }
        // A full refresh is used because only the bean, not its position, is known here.
        notifyDataSetChanged();
        // The toast text is the deleted string with the file name appended directly after it.
        Toast.makeText(this.activity, this.context.getString(R.string.deleted) + downloadBean.getFileName(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the single-file delete confirmation from the popup_item layout. The title shows the
     * file name, the confirm button calls confirmDelete, and the cancel button gets a
     * DialogDismissListener for the same dialog.
     */
    static void showDeleteDialog(DownloadingAdapter downloadingAdapter, DownloadBean downloadBean) {
        Dialog dialog = new Dialog(downloadingAdapter.activity);

        View popupView = downloadingAdapter.activity.getLayoutInflater().inflate(R.layout.popup_item, null);
        dialog.setContentView(popupView);

        TextView textView = popupView.findViewById(butterknife.R.id.title);
        TextView textView2 = popupView.findViewById(R.id.message);
        TextView textView3 = popupView.findViewById(R.id.confirm_button);
        TextView textView4 = popupView.findViewById(R.id.cancel_popup);

        // Both fonts are loaded from assets on each call: Medium for the title and both buttons,
        // Regular for the message.
        Typeface createFromAsset = Typeface.createFromAsset(downloadingAdapter.activity.getApplicationContext().getAssets(), "Roboto-Medium.ttf");
        Typeface createFromAsset2 = Typeface.createFromAsset(downloadingAdapter.activity.getApplicationContext().getAssets(), "Roboto-Regular.ttf");

        textView.setTypeface(createFromAsset);
        textView2.setTypeface(createFromAsset2);
        textView3.setTypeface(createFromAsset);
        textView4.setTypeface(createFromAsset);


        textView.setText(downloadBean.getFileName());
        textView2.setText(R.string.do_you_want_to_delete_this_file);
        textView3.setOnClickListener(view -> confirmDelete(downloadingAdapter, downloadBean, dialog));
        textView4.setOnClickListener(new DialogDismissListener(dialog, 0));
        // The window background is cleared before DialogHelper sets the width and the dialog is
        // shown.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        DialogHelper.setDialogWidth(downloadingAdapter.activity, dialog);
        dialog.show();
    }

    /**
     * Inflates the row overflow menu anchored to the given view and passes the bean and i on to
     * DeleteMenuListener. Any exception while building or showing the menu is printed and
     * swallowed, so no menu appears.
     */
    static void showPopupMenu(DownloadingAdapter downloadingAdapter, DownloadBean downloadBean, int i, ImageView imageView) {
        try {
            PopupMenu popupMenu = new PopupMenu(downloadingAdapter.activity, imageView);
            popupMenu.getMenuInflater().inflate(R.menu.downloading_popup_menu, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new DeleteMenuListener(downloadingAdapter, downloadBean, i));
            popupMenu.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Works in two passes: first each selected position is turned into its bean, then each bean is
     * deleted. Collecting first matters because every deleteDownload removes an element and shifts
     * later positions. For example, with positions 1 and 3 selected in a five-item list, deleting
     * index 1 first would move the old item 3 to index 2.
     */
    static void collectSelectedDownloads(DownloadingAdapter downloadingAdapter, SparseBooleanArray selectedPositions) {
        ArrayList arrayList = new ArrayList();

        for (int i = 0; i < selectedPositions.size(); i++) {
            int itemPosition = selectedPositions.keyAt(i);
            // Positions are indices into the current downloads list, so the selection must have
            // been made on the list as it is now shown.
            DownloadBean downloadBean = downloadingAdapter.downloads.get(itemPosition);
            arrayList.add(downloadBean);
        }
        for (Object selected : arrayList) {
            downloadingAdapter.deleteDownload((DownloadBean) selected);
        }
    }

    /**
     * Created once and then reused, so every query shares the same filter and its backupItems
     * snapshot.
     */
    public final Filter getFilter() {
        if (this.filter == null) {
            this.filter = new DownloadFilter();
        }
        return this.filter;
    }

    /**
     * A toggle driven by the checkbox state read when the toolbar is clicked. If the box was
     * checked, the selection is cleared and the box unchecked; otherwise every position is
     * selected. For example, with three downloads and an unchecked box, positions 0, 1 and 2 are
     * stored and the label becomes "3" followed by the selected_s string. The toolbar fields must
     * have been set by bindToolbar first.
     */
    public final void selectAll(boolean z) {
        int i = 0;
        if (z) {

            this.selectedItems.clear();
            this.selectAllCheckBox.setChecked(false);
            this.selectAllText.setText("0" + activity.getResources().getString(R.string.selected_s));
        } else {

            this.selectedItems.clear();
            while (i < this.downloads.size()) {
                this.selectedItems.put(i, true);
                i++;
            }
            this.selectAllCheckBox.setChecked(true);
            this.selectAllText.setText(String.valueOf(this.downloads.size()) + activity.getResources().getString(R.string.selected_s));

        }
        // Redraws the toolbar and every row so the new selection shows at once.
        toolbar.invalidate();
        notifyDataSetChanged();
    }

    /**
     * Linear search by download id for the row matching the retried bean; i stays -1 when no row
     * matches. With shown ids 5, 8 and 9 and a retried id of 8, i ends as 1 and that row is
     * updated.
     */
    @Override
    public final void onDownloadRetried(DownloadBean downloadBean) {
        int i = -1;
        int i2 = 0;
        while (true) {
            if (i2 >= this.downloads.size()) {
                break;
            } else if (this.downloads.get(i2).getDownloadId() == downloadBean.getDownloadId()) {
                i = i2;
                break;
            } else {
                i2++;
            }
        }
        List<DownloadBean> list = this.downloads;
        if (list != null && !list.isEmpty() && i != -1) {
            // Copies the fields into the bean already in the list rather than replacing it. The
            // click listeners set during binding captured that same object, so they see the new
            // values.
            this.downloads.get(i).fileName = downloadBean.fileName;
            this.downloads.get(i).progress = downloadBean.progress;
            this.downloads.get(i).downloadedSize = downloadBean.downloadedSize;
            this.downloads.get(i).file_size = downloadBean.file_size;
            this.downloads.get(i).status = downloadBean.status;
            this.downloads.get(i).is_update_progress = true;
            // The payload makes the list use the partial bind, which refreshes progress and the
            // button without rebuilding the row.
            notifyItemChanged(i, "PAYLOAD_DOWNLOADING");
        }
    }

    /**
     * Keeps the caller's list by reference, so later deleteDownload removals change that same list
     * object.
     */
    public final void setDownloads(List<DownloadBean> list) {
        synchronized (this.lock) {
            this.downloads = list;
        }

        // Each bean's is_update_progress flag is cleared before the full refresh.
        for (int i = 0; i < this.downloads.size(); i++) {
            this.downloads.get(i).setIs_update_progress(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Confirms deletion of every selected row. The cast requires context to be an Activity, and
     * the toolbar fields must already be set by bindToolbar.
     */
    public final void showDeleteSelectedDialog() {
        final Dialog dialog = new Dialog(this.context);

        View popupView = ((Activity) this.context).getLayoutInflater().inflate(R.layout.popup_item, null);
        dialog.setContentView(popupView);



        Typeface createFromAsset = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "Roboto-Medium.ttf");

        TextView textView = popupView.findViewById(butterknife.R.id.title);
        textView.setTypeface(createFromAsset);

        Typeface createFromAsset2 = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "Roboto-Regular.ttf");

        TextView textView2 = popupView.findViewById(R.id.message);
        textView2.setTypeface(createFromAsset2);

        TextView textView3 = popupView.findViewById(R.id.confirm_button);

        textView3.setTypeface(createFromAsset);

        TextView textView4 = popupView.findViewById(R.id.cancel_popup);

        textView4.setTypeface(createFromAsset);

        textView2.setText(R.string.do_you_want_to_delete_downloads_selected);


        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Deletes the selected beans, then resets the select-all label, checkbox and
                // toolbar to their hidden, unselected state.
                collectSelectedDownloads(DownloadingAdapter.this, getSelectedItems());

                selectAllText.setText(R.string.activity_sites_select_all_text_message);
                selectAllText.setVisibility(View.GONE);
                selectAllCheckBox.setChecked(false);
                toolbar.setVisibility(View.GONE);

                // Detaching and reattaching the fragment in one transaction makes it recreate its
                // view, so the list is rebuilt after the bulk delete.
                FragmentTransaction transaction = fragment.getParentFragmentManager().beginTransaction();
                transaction.detach(fragment);
                transaction.attach(fragment);
                transaction.commit();
                dialog.dismiss();
            }
        });
        textView4.setOnClickListener(new DismissClickListener(dialog));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        DialogHelper.setDialogWidth(this.context, dialog);
        dialog.show();
    }

    /**
     * Looks up the select-all toolbar in the activity layout, caches its views in the fields and
     * makes the toolbar and its children visible. A click anywhere on the toolbar runs selectAll
     * with the checkbox's current state, and the delete button opens the bulk delete dialog.
     */
    public final void bindToolbar() {
        this.toolbar = (Toolbar) ((Activity) this.context).findViewById(R.id.select_all);
        this.selectAllText = this.toolbar.findViewById(R.id.select_all_text);
        this.selectAllCheckBox = this.toolbar.findViewById(R.id.select_all_checkbox);
        TextView textView = this.toolbar.findViewById(R.id.delete_button);

        this.toolbar.setVisibility(View.VISIBLE);
        this.selectAllText.setVisibility(View.VISIBLE);
        this.selectAllCheckBox.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);

        this.toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                selectAll(selectAllCheckBox.isChecked());
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showDeleteSelectedDialog();
            }
        });
    }

    /**
     * Looks the views up again instead of using the cached fields, hides all of them, then sets
     * the toolbar field to null. bindToolbar has to run again before selectAll or the bulk delete
     * dialog.
     */
    public final void hideToolbar() {
        this.toolbar = (Toolbar) ((Activity) this.context).findViewById(R.id.select_all);
        this.selectAllText = this.toolbar.findViewById(R.id.select_all_text);
        this.selectAllCheckBox = this.toolbar.findViewById(R.id.select_all_checkbox);
        TextView textView = this.toolbar.findViewById(R.id.delete_button);

        this.toolbar.setVisibility(View.GONE);
        this.selectAllText.setVisibility(View.GONE);
        this.selectAllCheckBox.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);

        this.toolbar = null;
    }

    /**
     * Full bind. It first resets what an earlier row may have changed on this recycled holder:
     * text color, row click listener and progress visibility. It then fills progress and sizes,
     * picks the action button from the status and network state, chooses the file icon, and wires
     * the delete and menu clicks.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        DownloadViewHolder downloadViewHolder = (DownloadViewHolder) holder;
        DownloadBean downloadBean = this.downloads.get(i);
        downloadViewHolder.fileNameText.setMaxLines(2);
        downloadViewHolder.fileNameText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        downloadViewHolder.fileNameText.setText(downloadBean.getFileName());
        downloadViewHolder.progressBar.setMax(100);
        downloadViewHolder.progressBar.setVisibility(View.VISIBLE);
        downloadViewHolder.downloadedSizeText.setTextColor(downloadViewHolder.defaultSizeTextColors);
        // Cleared because only completed rows set a row click listener; otherwise a reused holder
        // would keep opening another row's file.
        downloadViewHolder.fullLayout.setOnClickListener(null);
        // progress is a numeric string, and a value Integer.parseInt cannot read throws
        // NumberFormatException here. The bar maximum is 100, so a progress of "42" fills 42
        // percent and shows the label "42%".
        downloadViewHolder.progressBar.setProgress(Integer.parseInt(downloadBean.progress));
        downloadViewHolder.downloadedSizeText.setText(Integer.parseInt(downloadBean.progress) + "%");
        // Shows the downloaded size over the total size, both formatted by AppUtils.formatFileSize
        // from the bean's Long sizes.
        downloadViewHolder.timeLeftText.setText(AppUtils.formatFileSize(downloadBean.getDownloadedSize().longValue()) + "/" + AppUtils.formatFileSize(downloadBean.getTotalFile_size().longValue()));
        if (AppUtils.isNetworkConnected(this.context)) {
            // Status strings are matched ignoring case. Any status other than downloading, paused
            // or completed falls through to the failed branch, which shows Retry in red.
            if (downloadBean.getStatus().equalsIgnoreCase("Downloading")) {
                downloadViewHolder.pauseResumeImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.download_pause));
                downloadViewHolder.pauseResumeText.setText("Pause");
                downloadViewHolder.pauseResumeImage.setEnabled(true);
                downloadViewHolder.pauseResumeImage.setOnClickListener(view -> pauseDownload(this, downloadBean, downloadViewHolder));
            } else if (downloadBean.getStatus().equalsIgnoreCase("Paused")) {
                downloadViewHolder.pauseResumeImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.download_play));
                downloadViewHolder.pauseResumeText.setText(this.context.getResources().getString(R.string.resume));
                downloadViewHolder.pauseResumeText.setEnabled(true);
                downloadViewHolder.pauseResumeImage.setOnClickListener(view -> resumeDownload(this, downloadBean, downloadViewHolder));
            } else if (downloadBean.getStatus().equalsIgnoreCase("Completed")) {
                downloadViewHolder.pauseResumeImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.download_play));
                downloadViewHolder.progressBar.setVisibility(View.INVISIBLE);
                downloadViewHolder.pauseResumeText.setText("Open");
                downloadViewHolder.downloadedSizeText.setText("Download Completed");
                downloadViewHolder.timeLeftText.setText(AppUtils.formatFileSize(downloadBean.getTotalFile_size().longValue()));
                downloadViewHolder.pauseResumeText.setEnabled(true);
                downloadViewHolder.pauseResumeImage.setOnClickListener(view -> openFileAndRedraw(this, downloadBean, downloadViewHolder));
                downloadViewHolder.fullLayout.setOnClickListener(view -> openFileAndRedrawItem(this, downloadBean, downloadViewHolder));
            } else {
                downloadViewHolder.pauseResumeText.setText("Retry");
                downloadViewHolder.pauseResumeImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.download_play));
                downloadViewHolder.pauseResumeImage.setEnabled(true);
                downloadViewHolder.downloadedSizeText.setText("Failed");
                downloadViewHolder.downloadedSizeText.setTextColor(this.activity.getResources().getColor(R.color.error_red));
                downloadViewHolder.pauseResumeText.setEnabled(true);
                downloadViewHolder.pauseResumeImage.setOnClickListener(new com.lorbevel.browser.activity.BBDownload.DialogButtonClickListener(1, this, downloadBean, downloadViewHolder));

            }
        } else {
            downloadViewHolder.pauseResumeImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.download_play));
            downloadViewHolder.pauseResumeText.setText(R.string.try_again);
            downloadViewHolder.timeLeftText.setText("Wait for Net Connection!");
        }
        if (!AppUtils.isNetworkConnected(this.context)) {
            downloadViewHolder.pauseResumeImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.download_play));
            downloadViewHolder.pauseResumeText.setText(R.string.try_again);
            downloadViewHolder.timeLeftText.setText("Wait for Net Connection!");
        }
        // The icon key is the text after the last occurrence of that character in the MIME type.
        // If the character is absent, lastIndexOf gives -1 and the whole string is used. A null or
        // empty key shows the default download icon, and an unlisted key shows the generic file
        // icon.
        String mimeType = downloadBean.getMimeType();
        String substring = mimeType != null ? mimeType.substring(mimeType.lastIndexOf(47) + 1) : null;

        if (substring == null || substring.isEmpty()) {
            downloadViewHolder.mediaTypeIcon.setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.download_default));
        } else {
            switch (substring.toLowerCase()) { // Switch on lowercase substring to handle case insensitivity
                case "apk":
                    downloadViewHolder.mediaTypeIcon.setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.ic_icons_apk));
                    break;
                case "mpeg":
                    downloadViewHolder.mediaTypeIcon.setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.ic_icons_mpg));
                    break;
                case "gif":
                    downloadViewHolder.mediaTypeIcon.setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.ic_icons_gif));
                    break;
                case "jpg":
                case "jpeg":
                case "webp":
                    downloadViewHolder.mediaTypeIcon.setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.ic_icons_jpg));
                    break;
                case "mp3":
                case "x-wav":
                    downloadViewHolder.mediaTypeIcon.setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.ic_icons_mp_3));
                    break;
                case "pdf":
                    downloadViewHolder.mediaTypeIcon.setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.ic_icons_pdf));
                    break;
                case "png":
                    downloadViewHolder.mediaTypeIcon.setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.ic_icons_png));
                    break;
                case "txt":
                    downloadViewHolder.mediaTypeIcon.setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.ic_icons_txt));
                    break;
                case "xlsx":
                case "xls":
                case "doc":
                case "docx":
                    downloadViewHolder.mediaTypeIcon.setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.ic_icons_doc));
                    break;
                case "zip":
                    downloadViewHolder.mediaTypeIcon.setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.ic_icons_zip));
                    break;
                case "3gp":
                case "mp4":
                case "m3u8":
                    downloadViewHolder.mediaTypeIcon.setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.ic_icons_video));
                    break;
                default:
                    downloadViewHolder.mediaTypeIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_icons_default_file));
                    break;
            }
        }
        // The delete and menu listeners are rebound on every full bind, so they refer to the bean
        // now at this position.
        downloadViewHolder.deleteLayout.setOnClickListener(new DeleteDownloadListener(this, downloadBean));
        downloadViewHolder.menuButton.setOnClickListener(new DownloadItemClickListener(this, downloadBean, downloadViewHolder));
    }

    /**
     * Payload bind: with no payloads it falls back to the full bind. Otherwise it looks up the
     * bean at the holder's current adapter position and, for each payload, updates only progress
     * and the action button.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i, List list) {

        DownloadViewHolder downloadViewHolder = (DownloadViewHolder) holder;
        if (!list.isEmpty()) {
            int adapterPosition = downloadViewHolder.getAdapterPosition();
            DownloadBean downloadBean = this.downloads.get(adapterPosition);

            Iterator it = list.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                // Prints each payload received.
                System.out.println("payloads" + next);
                if (AppUtils.isNetworkConnected(this.context)) {
                    // PAYLOAD_DOWNLOADING updates progress only while the bean is not paused. For
                    // a paused bean the same marker falls through to the later branch that also
                    // checks it, and the row shows Resume.
                    if (next.equals("PAYLOAD_DOWNLOADING") && !downloadBean.getIs_paused()) {
                        downloadBean.getStatus();
                        downloadViewHolder.progressBar.setProgress(Integer.parseInt(downloadBean.progress));
                        downloadViewHolder.downloadedSizeText.setText(Integer.parseInt(downloadBean.progress) + "%");
                        downloadViewHolder.timeLeftText.setText(AppUtils.formatFileSize(downloadBean.getDownloadedSize().longValue()) + "/" + AppUtils.formatFileSize(downloadBean.getTotalFile_size().longValue()));
                        downloadViewHolder.pauseResumeImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.download_pause));
                        downloadViewHolder.pauseResumeText.setText("Pause");
                        downloadViewHolder.pauseResumeImage.setEnabled(true);
                        downloadViewHolder.pauseResumeImage.setOnClickListener(new PauseDownloadListener(this, downloadBean, downloadViewHolder));
                    } else if (next.equals("PAYLOAD_DOWNLOADED")) {
                        downloadViewHolder.pauseResumeImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.download_play));
                        downloadViewHolder.progressBar.setVisibility(View.INVISIBLE);
                        downloadViewHolder.pauseResumeText.setText("Open");
                        downloadViewHolder.downloadedSizeText.setText("Download Completed");
                        downloadViewHolder.timeLeftText.setText(AppUtils.formatFileSize(downloadBean.getTotalFile_size().longValue()));
                        downloadViewHolder.pauseResumeText.setEnabled(true);
                        // Completed rows get the same listener type on both the button and the
                        // whole row layout.
                        downloadViewHolder.pauseResumeImage.setOnClickListener(new com.lorbevel.browser.activity.BBDownload.DialogActionClickListener(1, this, downloadBean));
                        downloadViewHolder.fullLayout.setOnClickListener(new com.lorbevel.browser.activity.BBDownload.DialogActionClickListener(1, this, downloadBean));
                    } else if (next.equals("PAYLOAD_DOWNLOADED_PAUSED") || next.equals("PAYLOAD_DOWNLOADING")) {
                        downloadViewHolder.pauseResumeImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.download_play));
                        downloadViewHolder.pauseResumeText.setText(this.context.getResources().getString(R.string.resume));
                        downloadViewHolder.pauseResumeText.setEnabled(true);
                        downloadViewHolder.pauseResumeImage.setOnClickListener(new ResumeDownloadListener(this, downloadBean, downloadViewHolder));
                    } else {
                        downloadViewHolder.pauseResumeText.setText("Retry");
                        downloadViewHolder.pauseResumeImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.download_play));
                        downloadViewHolder.pauseResumeImage.setEnabled(false);
                        downloadViewHolder.downloadedSizeText.setText("Failed");
                        downloadViewHolder.downloadedSizeText.setTextColor(this.activity.getResources().getColor(R.color.error_red));
                        downloadViewHolder.pauseResumeText.setEnabled(true);
                        downloadViewHolder.pauseResumeImage.setOnClickListener(new ClickDispatcher(this, downloadBean, downloadViewHolder, 0));
                    }
                } else {
                    // With no network, every payload shows the try-again state, whatever the
                    // marker.
                    downloadViewHolder.pauseResumeImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.download_play));
                    downloadViewHolder.pauseResumeText.setText(R.string.try_again);
                    downloadViewHolder.timeLeftText.setText("Wait for Net Connection!");
                }
            }
            return;
        }
        onBindViewHolder(downloadViewHolder, i);
    }

    /**
     * Inflates the row without attaching it to the parent. Each new holder also sets this adapter
     * as the tracker's progress listener.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {

        View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.bb_downloading_list_adapter, recyclerView, false);

        DownloadViewHolder downloadViewHolder = new DownloadViewHolder(inflate);
        this.downloadController.setProgressListener(this);
        return downloadViewHolder;
    }

    /**
     * Returns the adapter's own array rather than a copy, so a caller's changes alter the
     * selection.
     */
    public final SparseBooleanArray getSelectedItems() {
        return this.selectedItems;
    }

    /**
     * Tracker callback that runs the same teardown as a delete started by the user.
     */
    @Override
    public final void onDownloadDeleted(DownloadBean downloadBean) {
        deleteDownload(downloadBean);
    }

    /**
     * Counts the shown list, which after filtering is only the matching subset.
     */
    @Override
    public final int getItemCount() {
        return this.downloads.size();
    }

    /**
     * Holds a row's views, looked up once when the row is inflated and reused across binds.
     */
    public final class DownloadViewHolder extends RecyclerView.ViewHolder {

        public TextView fileNameText;
        public TextView downloadedSizeText;
        public TextView timeLeftText;
        public ProgressBar progressBar;
        public ImageView mediaTypeIcon;
        public ImageView pauseResumeImage;
        public ImageView menuButton;
        public LinearLayout deleteLayout;
        public TextView pauseResumeText;
        private RelativeLayout fullLayout;
        /**
         * Text colors captured at creation, so a full bind can undo the red used for failed rows
         * when the holder is reused.
         */
        public ColorStateList defaultSizeTextColors;


        public DownloadViewHolder(View view) {
            super(view);

            this.fileNameText = view.findViewById(R.id.downloading_file_name);
            TextView textView = view.findViewById(R.id.downloading_file_fullsize);
            this.pauseResumeText = view.findViewById(R.id.pause_resume_text);
            this.downloadedSizeText = view.findViewById(R.id.downloading_file_downloaded_size);
            this.defaultSizeTextColors = this.downloadedSizeText.getTextColors();
            this.pauseResumeImage = view.findViewById(R.id.pause_resume_image);
            this.mediaTypeIcon = view.findViewById(R.id.downloadingmedia_type);
            this.progressBar = (ProgressBar) view.findViewById(R.id.downloading_progress_bar);
            this.deleteLayout = view.findViewById(R.id.delete_layout);
            this.timeLeftText = view.findViewById(R.id.time_left_text);
            this.menuButton = view.findViewById(R.id.downloading_menu);
            this.fullLayout = view.findViewById(R.id.full_downloading_layout);
        }
    }

    /**
     * Each query searches backupItems, a snapshot made on the first run, rather than the previous
     * result. This lets a broader query bring back rows that a narrower one hid.
     */
    public final class DownloadFilter extends Filter {
        @Override
        protected final Filter.FilterResults performFiltering(CharSequence charSequence) {
            String lowerCase;
            ArrayList arrayList;
            ArrayList arrayList3;
            Filter.FilterResults filterResults = new Filter.FilterResults();
            // performFiltering runs on a worker thread, so the snapshot is copied under the lock
            // while the main thread may still swap or shrink downloads.
            synchronized (DownloadingAdapter.this.lock) {
                if (DownloadingAdapter.this.backupItems == null) {
                    DownloadingAdapter.this.backupItems = new ArrayList(DownloadingAdapter.this.downloads);
                }
            }
            // A null or empty query returns a copy of the whole snapshot.
            if (charSequence == null || charSequence.length() == 0) {
                synchronized (DownloadingAdapter.this.lock) {
                    arrayList = new ArrayList(DownloadingAdapter.this.backupItems);
                }
                filterResults.values = arrayList;
                filterResults.count = arrayList.size();
            } else {
                // The query is lowercased once and matched as a substring of the lowercased file
                // name and download URL. For example, "cat" matches a file named "My Cat.jpg".
                lowerCase = charSequence.toString().toLowerCase();
                synchronized (DownloadingAdapter.this.lock) {
                    arrayList3 = new ArrayList(DownloadingAdapter.this.backupItems);
                }
                int size = arrayList3.size();
                ArrayList arrayList4 = new ArrayList();
                // Match the whole name or URL first, then its single words
                for (int i = 0; i < size; i++) {
                    String fileName = ((DownloadBean) arrayList3.get(i)).getFileName();
                    String url = ((DownloadBean) arrayList3.get(i)).getDownloadUrl();
                    if (fileName != null) {
                        String lowerCase2 = fileName.toLowerCase();
                        if (lowerCase2.contains(lowerCase)) {
                            // The contains check keeps each bean only once, even when both its
                            // name and its URL match.
                            if (!arrayList4.contains(arrayList3.get(i))) {
                                arrayList4.add((DownloadBean) arrayList3.get(i));
                            }
                        } else {
                            for (String str : lowerCase2.split(" ")) {
                                if (str.contains(lowerCase)) {
                                    if (!arrayList4.contains(arrayList3.get(i))) {
                                        arrayList4.add((DownloadBean) arrayList3.get(i));
                                    }
                                }
                            }
                        }
                    }
                    if (url != null) {
                        String lowerCase3 = url.toLowerCase();
                        if (lowerCase3.contains(lowerCase)) {
                            if (!arrayList4.contains(arrayList3.get(i))) {
                                arrayList4.add((DownloadBean) arrayList3.get(i));
                            }
                        } else {
                            for (String str2 : lowerCase3.split(" ")) {
                                if (str2.contains(lowerCase)) {
                                    if (!arrayList4.contains(arrayList3.get(i))) {
                                        arrayList4.add((DownloadBean) arrayList3.get(i));
                                    }
                                }
                            }
                        }
                    }
                }
                arrayList4.size();
                filterResults.values = arrayList4;
                filterResults.count = arrayList4.size();
            }
            return filterResults;
        }

        @Override
        protected final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            // Runs on the main thread and makes the result list the shown list, so later deletes,
            // selections and item counts apply to the filtered rows.
            DownloadingAdapter.this.downloads = (List) filterResults.values;
            DownloadingAdapter.this.notifyDataSetChanged();
        }
    }
}
