/*
 * Shows in-progress downloads in a RecyclerView, with progress, size text, a remaining-time
 * estimate, a pause/resume control and a file-type icon on each row. Lists come in through
 * setItems, which also refreshes the snapshot that SearchFilter searches. The filter then installs
 * its matches as the shown list, so row positions refer to whichever list was set or published
 * last. Multi-selection is a SparseBooleanArray keyed by row position and driven from a toolbar
 * that showSelectionBar wires up and hideSelectionBar hides. Resume, pause and deletion requests
 * are handed to the DownloadingFragment listener.
 */
package app.download.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogHelper;

import fastweb.browser.mini.R;

import app.download.model.DownloadItem;
import app.browser.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class DownloadListAdapter2 extends RecyclerView.Adapter {
    /**
     * Last computed transfer speed. onBindViewHolder overwrites it from either the Wi-Fi link
     * speed or the byte-rate sample, and it is shared by all rows rather than stored per item.
     */
    double speed;
    /**
     * Full-list snapshot that SearchFilter searches. items may instead hold a filtered subset of
     * it.
     */
    ArrayList unfilteredItems;
    private CheckBox selectAllCheckBox;
    /**
     * lastDownloadedBytes, lastSampleTime and lastItemId form a single sample slot. A new speed is
     * computed only when the same item is bound twice in a row; binding any other item just
     * reseeds the slot.
     */
    private double lastDownloadedBytes;
    private long lastSampleTime;
    private long lastItemId;
    private Toolbar toolbar;
    private TextView selectedCountText;
    final DownloadingFragment listener;
    /**
     * List backing the visible rows. It stays null until setItems or publishResults assigns it, so
     * getItemCount and onBindViewHolder need one of those to have run first.
     */
    private List<DownloadItem> items;
    /**
     * Keys are positions in items at the time of selection. deleteSelected resolves them against
     * whatever items holds when it runs.
     */
    private final SparseBooleanArray selectedItems;
    final Context context;
    private SearchFilter filter;
    /**
     * Guards the copies taken of items and unfilteredItems, because setItems runs on the caller's
     * thread while performFiltering runs on the Filter worker thread.
     */
    private final Object lock;

    public DownloadListAdapter2(FragmentActivity fragmentActivity, DownloadingFragment downloadingFragment) {
        this.lock = new Object();
        this.speed = 0.0;
        this.items = null;
        this.lastItemId = 0;
        this.context = fragmentActivity;
        this.listener = downloadingFragment;
        this.selectedItems = new SparseBooleanArray();
    }

    /**
     * Static helper called from each row's click listener. It decides resume or pause by reading
     * the tag that onBindViewHolder stored on actionImage.
     */
    public static void togglePause(DownloadListAdapter2 downloadListAdapter, DownloadViewHolder viewHolder, DownloadItem downloadItem) {
        Context context = downloadListAdapter.context;
        if (AppUtils.isNetworkConnected(context)) {
            // Disables the control so repeated taps cannot send several requests. onBindViewHolder
            // re-enables it on the next bind.
            viewHolder.resumePauseLayout.setEnabled(false);
            // The tag is the resume string whenever the row was last drawn with the play icon, so
            // the tap resumes. Any other tag means the tap pauses.
            boolean equals = String.valueOf(viewHolder.actionImage.getTag()).equals(context.getResources().getString(R.string.resume));
            DownloadingFragment downloadingFragment = downloadListAdapter.listener;
            if (equals) {
                downloadingFragment.resumeDownload(downloadItem.id);
            } else {
                downloadingFragment.pauseDownload(downloadItem.id);
            }
        } else {
            // While offline, nothing is sent to the listener. Rebinding redraws every row in its
            // waiting-for-network state.
            downloadListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Collects the DownloadItem at each key of the sparse array and hands the whole batch to the
     * listener in one persistItems call. A key beyond the current items size would throw
     * IndexOutOfBoundsException.
     */
    static void deleteSelected(DownloadListAdapter2 downloadListAdapter, SparseBooleanArray sparseBooleanArray) {
        // Dereferences the adapter, so a null adapter fails here with NullPointerException before
        // any work is done.
        downloadListAdapter.getClass();
        ArrayList<DownloadItem> arrayList = new ArrayList<>();
        for (int i = 0; i < sparseBooleanArray.size(); i++) {
            int keyAt = sparseBooleanArray.keyAt(i);
            arrayList.add(downloadListAdapter.items.get(keyAt));
        }
        downloadListAdapter.listener.persistItems(arrayList);
    }

    /**
     * Creates the filter lazily and reuses the same instance afterwards, so later calls share one
     * SearchFilter.
     */
    public final Filter getFilter() {
        if (this.filter == null) {
            this.filter = new SearchFilter();
        }
        return this.filter;
    }

    /**
     * Needs showSelectionBar to have run first, because selectAllCheckBox, selectedCountText and
     * toolbar are only assigned there.
     */
    @SuppressLint({"NotifyDataSetChanged"})
    public final void toggleSelectAll(boolean allSelected) {
        SparseBooleanArray sparseBooleanArray = this.selectedItems;
        Context context = this.context;
        int i = 0;
        // The argument is the checkbox state read on a toolbar tap. true means everything is
        // currently selected, so the call clears the selection; false selects every position.
        if (allSelected) {
            sparseBooleanArray.clear();
            this.selectAllCheckBox.setChecked(false);
            this.selectedCountText.setText("0 " + context.getResources().getString(R.string.selected));
        } else {
            sparseBooleanArray.clear();
            // Marks positions 0 to size-1 of the current list. With 3 visible rows the keys are 0,
            // 1 and 2, and the label reads "3 selected".
            while (i < this.items.size()) {
                sparseBooleanArray.put(i, true);
                i++;
            }
            this.selectAllCheckBox.setChecked(true);
            this.selectedCountText.setText(this.items.size() + " " + context.getResources().getString(R.string.selected));
        }
        this.toolbar.invalidate();
        // A full refresh, because every row's selection state may have changed.
        notifyDataSetChanged();
    }

    /**
     * Keeps a private copy of the list. It also refreshes the filter's unfilteredItems snapshot,
     * so later searches see the new list.
     */
    @SuppressLint({"NotifyDataSetChanged"})
    public final void setItems(List<DownloadItem> list) {
        // Both fields are replaced under the lock so a filter pass running at the same time copies
        // either the old snapshot or the new one, never a half-updated pair.
        synchronized (this.lock) {
            List<DownloadItem> list2 = this.items;
            if (list2 != null) {
                // Empties the previous list object before dropping it. That list is either an
                // earlier copy or a filter result, and neither is the caller's list.
                list2.clear();
            }
            this.items = new ArrayList(list);
            this.unfilteredItems = new ArrayList(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Opens the confirmation popup for a bulk delete. Only the confirm button deletes; cancel
     * closes the dialog through DialogCloseListener.
     */
    public final void showDeleteConfirm() {
        Context context = this.context;
        final Dialog dialog = new Dialog(context);
        // The cast holds because the constructor receives a FragmentActivity.
        View popupView = ((Activity) context).getLayoutInflater().inflate(R.layout.popup_item, (ViewGroup) null);
        dialog.setContentView(popupView);
        // Typefaces are loaded from the app's assets on every call; the medium face is shared by
        // the title and both buttons.
        Typeface mediumTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "Roboto-Medium.ttf");
        ((TextView) popupView.findViewById(butterknife.R.id.title)).setTypeface(mediumTypeface);
        ((TextView) popupView.findViewById(R.id.message)).setTypeface(Typeface.createFromAsset(context.getApplicationContext().getAssets(), "Roboto-Regular.ttf"));
        TextView textView = popupView.findViewById(R.id.confirm_button);
        textView.setTypeface(mediumTypeface);
        TextView textView2 = popupView.findViewById(R.id.cancel_popup);
        textView2.setTypeface(mediumTypeface);
        ((TextView) popupView.findViewById(R.id.message)).setText(R.string.do_you_want_to_delete_downloads_selected);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DownloadListAdapter2 downloadListAdapter = DownloadListAdapter2.this;
                // Deletes the currently selected positions, then resets the label, checkbox and
                // toolbar to their hidden, unselected look.
                deleteSelected(downloadListAdapter, downloadListAdapter.getSelectedItems());
                downloadListAdapter.selectedCountText.setText(R.string.activity_sites_select_all_text_message);
                downloadListAdapter.selectedCountText.setVisibility(View.GONE);
                downloadListAdapter.selectAllCheckBox.setChecked(false);
                downloadListAdapter.toolbar.setVisibility(View.GONE);
                // Detaching and re-attaching the listener fragment in one transaction makes it
                // rebuild its view, which reloads the list after the deletion.
                androidx.fragment.app.FragmentTransaction transaction = downloadListAdapter.listener.getParentFragmentManager().beginTransaction();
                DownloadingFragment downloadingFragment = downloadListAdapter.listener;
                transaction.detach(downloadingFragment);
                transaction.attach(downloadingFragment);
                transaction.commit();
                // The dialog is dismissed only after the transaction is committed.
                dialog.dismiss();
            }
        });
        textView2.setOnClickListener(new DialogCloseListener(dialog, 0));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        DialogHelper.setDialogWidth(context, dialog);
        dialog.show();
    }

    public final void showSelectionBar() {
        // Each call looks the toolbar up again from the activity, because hideSelectionBar clears
        // the cached reference.
        Toolbar selectAllToolbar = (Toolbar) ((Activity) this.context).findViewById(R.id.select_all);
        this.toolbar = selectAllToolbar;
        this.selectedCountText = selectAllToolbar.findViewById(R.id.select_all_text);
        this.selectAllCheckBox = this.toolbar.findViewById(R.id.select_all_checkbox);
        TextView textView = this.toolbar.findViewById(R.id.delete_button);
        this.toolbar.setVisibility(View.VISIBLE);
        this.selectedCountText.setVisibility(View.VISIBLE);
        this.selectAllCheckBox.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        // A tap anywhere on the toolbar toggles select-all, based on the checkbox state at the
        // moment of the tap.
        this.toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DownloadListAdapter2 downloadListAdapter = DownloadListAdapter2.this;
                downloadListAdapter.toggleSelectAll(downloadListAdapter.selectAllCheckBox.isChecked());
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DownloadListAdapter2.this.showDeleteConfirm();
            }
        });
    }

    /**
     * Hides the toolbar and its children, then nulls the toolbar reference, so toggleSelectAll and
     * the delete confirmation need another showSelectionBar call before they can use it.
     */
    public final void hideSelectionBar() {
        Toolbar selectAllToolbar = (Toolbar) ((Activity) this.context).findViewById(R.id.select_all);
        this.toolbar = selectAllToolbar;
        this.selectedCountText = selectAllToolbar.findViewById(R.id.select_all_text);
        this.selectAllCheckBox = this.toolbar.findViewById(R.id.select_all_checkbox);
        TextView textView = this.toolbar.findViewById(R.id.delete_button);
        this.toolbar.setVisibility(View.GONE);
        this.selectedCountText.setVisibility(View.GONE);
        this.selectAllCheckBox.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        this.toolbar = null;
    }

    @Override
    @SuppressLint({"NotifyDataSetChanged"})
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        DownloadViewHolder holder = (DownloadViewHolder) viewHolder;
        DownloadItem downloadItem = this.items.get(i);
        // Only the last row loses its background. Other rows get their original one back.
        if (i == this.items.size() - 1) {
            // Setting a background is required in both branches, because recycled holders would
            // otherwise keep the look of whatever row they last showed.
            holder.itemWrapper.setBackground(null);
        } else {
            holder.itemWrapper.setBackground(holder.defaultBackground);
        }
        holder.fileName.setText(downloadItem.title);
        // Progress is treated as a percentage, so the bar maximum is fixed at 100 and progress is
        // truncated to an int.
        holder.progressBar.setMax(100);
        // Animated setProgress exists only from API 24, so older devices jump straight to the
        // value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.progressBar.setProgress((int) downloadItem.progress, true);
        } else {
            holder.progressBar.setProgress((int) downloadItem.progress);
        }
        String timeLeft = "";
        // A known positive size on a non-playlist gives "X of Y" formatted sizes.
        if (downloadItem.totalSize > 0 && !downloadItem.extension.contains("m3u8")) {
            holder.downloadedSize.setText(AppUtils.formatFileSize(downloadItem.downloadedBytes) + " of " + AppUtils.formatFileSize(downloadItem.totalSize));
            holder.fullSize.setVisibility(View.GONE);
        } else if (downloadItem.totalSize != 0 || downloadItem.extension.contains("m3u8")) {
            if (downloadItem.estimatedSize > 0) {
                holder.downloadedSize.setText(String.format("%.1f", new Object[]{Double.valueOf(downloadItem.progress)}) + "% of ~" + AppUtils.formatFileSize(downloadItem.estimatedSize));
                holder.fullSize.setVisibility(View.GONE);
            } else {
                holder.downloadedSize.setText(String.format("%.1f", new Object[]{Double.valueOf(downloadItem.progress)}) + "%");
                holder.fullSize.setVisibility(View.GONE);
            }
        } else {
            // Only a non-playlist with totalSize exactly 0 lands here.
            holder.downloadedSize.setText(String.format("%.1f", new Object[]{Double.valueOf(downloadItem.progress)}) + "% of unknown");
            holder.fullSize.setVisibility(View.GONE);
        }
        Context context = this.context;
        // An m3u8 item with at least one segment gets no time estimate, and timeLeft stays empty.
        if (downloadItem.extension == null || !downloadItem.extension.equals("m3u8") || downloadItem.segments == null || downloadItem.segments.size() <= 0) {
            if (AppUtils.isWifiConnected(context)) {
                // Estimate the remaining time from the Wi-Fi link speed
                double wifiLinkSpeed = (double) AppUtils.getWifiLinkSpeed(context);
                this.speed = wifiLinkSpeed;
                if (wifiLinkSpeed > 0.0d) {
                    // The remaining KB are divided by link speed × 16. For example, a link speed
                    // of 72 gives a divisor of 1152; a 10240 KB file with 5120 KB done gives 5120
                    // / 1152 ≈ 4.44, shown as 4 seconds.
                    double divisor = wifiLinkSpeed * 8.0d * 2.0d;
                    double totalBytes = (double) downloadItem.totalSize;
                    double totalKb = totalBytes / 1024.0d;
                    double downloadedBytes = (double) downloadItem.downloadedBytes;
                    double secondsLeft = (totalKb - (downloadedBytes / 1024.0d)) / divisor;
                    // Clamps to at least one second, so a nearly finished download never shows
                    // zero or a negative time.
                    if (secondsLeft < 1.0d) {
                        secondsLeft = 1.0d;
                    }
                    timeLeft = AppUtils.formatDuration((int) secondsLeft) + " left";
                }
            } else {
                // Measure the speed from the bytes downloaded since the last bind of the same item
                long currentTimeMillis = System.currentTimeMillis();
                if (this.lastItemId == downloadItem.id) {
                    double downloadedBytes = (double) downloadItem.downloadedBytes;
                    // The rate is bytes per millisecond since the previous sample. For example,
                    // 500000 more bytes over 1000 ms gives 500. If no time has passed, Java double
                    // division yields Infinity, or NaN when no bytes were added either.
                    this.speed = (downloadedBytes - this.lastDownloadedBytes) / ((double) (currentTimeMillis - this.lastSampleTime));
                    this.lastItemId = downloadItem.id;
                    this.lastDownloadedBytes = (double) downloadItem.downloadedBytes;
                    this.lastSampleTime = System.currentTimeMillis();
                } else {
                    this.lastItemId = downloadItem.id;
                    this.lastDownloadedBytes = (double) downloadItem.downloadedBytes;
                    this.lastSampleTime = System.currentTimeMillis();
                }
                double currentSpeed = this.speed;
                // NaN and zero fail this test, so no estimate is shown. An infinite speed gives 0
                // seconds, which the clamp raises to 1.
                if (currentSpeed > 0.0d) {
                    double totalBytes = (double) downloadItem.totalSize;
                    double totalKb = totalBytes / 1024.0d;
                    double downloadedBytes = (double) downloadItem.downloadedBytes;
                    double remainingKb = totalKb - (downloadedBytes / 1024.0d);
                    double secondsLeft = remainingKb / currentSpeed;
                    if (secondsLeft < 1.0d) {
                        secondsLeft = 1.0d;
                    }
                    timeLeft = AppUtils.formatDuration((int) secondsLeft) + " left";
                }
            }
        }
        if (AppUtils.isNetworkConnected(context)) {
            int state = downloadItem.status;
            // Status 2 shows the pause action. The estimate is written into timeLeftText, but the
            // view is hidden.
            if (state == 2) {
                holder.actionImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_icons_pause));
                holder.actionText.setText(R.string.action_pause);
                holder.actionImage.setTag(context.getString(R.string.action_pause));
                holder.actionImage.setEnabled(true);
                holder.timeLeftText.setText("- " + timeLeft);
                holder.timeLeftText.setVisibility(View.GONE);
            } else if (state == 3 || state == 0) {
                holder.actionImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_icons_play_2));
                holder.actionText.setText(R.string.resume);
                holder.actionImage.setTag(context.getString(R.string.resume));
                holder.actionImage.setEnabled(true);
                holder.actionText.setEnabled(true);
                holder.timeLeftText.setVisibility(View.VISIBLE);
                // Status 0 shows the connecting text. Status 3 with a non-empty errorMessage shows
                // that message. Status 3 with an empty message leaves timeLeftText holding
                // whatever a recycled holder last displayed.
                if (downloadItem.status != 3 || downloadItem.errorMessage.equals("")) {
                    if (downloadItem.status != 3) {
                        holder.timeLeftText.setText("- " + context.getResources().getString(R.string.connecting_indicator_text));
                    }
                } else {
                    holder.timeLeftText.setText("- " + downloadItem.errorMessage);
                }
            } else {
                // Any other status draws the pause icon but disables the action views. The
                // downloading text set first is immediately replaced by the pause label.
                holder.actionText.setText(context.getResources().getString(R.string.downloading_indicator_text));
                holder.actionImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_icons_pause));
                holder.actionText.setText(R.string.action_pause);
                holder.actionImage.setTag(context.getString(R.string.action_pause));
                holder.actionImage.setEnabled(false);
                holder.actionText.setEnabled(false);
                holder.timeLeftText.setText("- " + timeLeft);
                holder.timeLeftText.setVisibility(View.GONE);
            }
        } else {
            // While offline, every row shows resume and a waiting message regardless of status,
            // which also makes togglePause take its offline branch.
            holder.actionImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_icons_play_2));
            holder.actionText.setText(R.string.resume);
            holder.actionImage.setTag(context.getString(R.string.resume));
            holder.timeLeftText.setText("- " + context.getString(R.string.waiting_for_network));
            holder.timeLeftText.setVisibility(View.VISIBLE);
        }
        // The extension is matched after lowercasing, so "MP4" and "mp4" get the same icon.
        // Unlisted extensions fall through to the default file icon.
        String lowerCase = downloadItem.extension.toLowerCase();
        switch (lowerCase) {
            case "3gp":
            case "mp4":
            case "m3u8":
                holder.typeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_video));
                break;
            case "apk":
                holder.typeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_apk));
                break;
            case "doc":
            case "xls":
            case "docx":
            case "xlsx":
                holder.typeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_doc));
                break;
            case "gif":
                holder.typeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_gif));
                break;
            case "jpg":
            case "jpeg":
            case "webp":
                holder.typeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_jpg));
                break;
            case "mp3":
            case "x-wav":
                holder.typeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_mp_3));
                break;
            case "pdf":
                holder.typeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_pdf));
                break;
            case "png":
                holder.typeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_png));
                break;
            case "txt":
                holder.typeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_txt));
                break;
            case "zip":
                holder.typeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_zip));
                break;
            case "mpeg":
                holder.typeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_mpg));
                break;
            default:
                holder.typeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_default_file));
                break;
        }
        holder.resumePauseLayout.setEnabled(true);
        // The listener captures this bind's holder and item, so a rebind replaces it with one for
        // the new item.
        holder.resumePauseLayout.setOnClickListener(v -> togglePause(this, holder, downloadItem));
        holder.deleteLayout.setEnabled(true);
        holder.deleteLayout.setOnClickListener(new DeleteConfirmClickListener(this, downloadItem, holder));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because RecyclerView adds the view itself.
        return new DownloadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_downloading_items, parent, false));
    }

    /**
     * Returns the live array rather than a copy, so callers see and affect the adapter's selection
     * directly.
     */
    public final SparseBooleanArray getSelectedItems() {
        return this.selectedItems;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * Filters by title or file name, case-insensitively. performFiltering runs on the Filter
     * worker thread, and publishResults runs on the main thread.
     */
    public final class SearchFilter extends Filter {
        @Override
        protected final Filter.FilterResults performFiltering(CharSequence charSequence) {
            // Works on copies of the snapshot taken under the lock, so the scan itself runs
            // without holding it.
            Filter.FilterResults filterResults = new Filter.FilterResults();
            DownloadListAdapter2 adapter = DownloadListAdapter2.this;
            // Takes the full-list snapshot on first use if setItems has not set one. Later calls
            // filter the current snapshot.
            if (adapter.unfilteredItems == null) {
                synchronized (adapter.lock) {
                    adapter.unfilteredItems = new ArrayList(adapter.items);
                }
            }
            // A null or empty query returns a copy of the whole snapshot, which restores the
            // unfiltered list.
            if (charSequence == null || charSequence.length() == 0) {
                synchronized (DownloadListAdapter2.this.lock) {
                    ArrayList arrayList = new ArrayList(DownloadListAdapter2.this.unfilteredItems);
                    filterResults.values = arrayList;
                    filterResults.count = arrayList.size();
                }
            } else {
                // The query is lowercased once, and each name is lowercased before comparison,
                // which makes the match case-insensitive.
                String query = charSequence.toString().toLowerCase();
                ArrayList allItems;
                synchronized (DownloadListAdapter2.this.lock) {
                    allItems = new ArrayList(DownloadListAdapter2.this.unfilteredItems);
                }
                int size = allItems.size();
                ArrayList matches = new ArrayList();
                int i = 0;
                while (i < size) {
                    String name = ((DownloadItem) allItems.get(i)).title;
                    String secondaryName = ((DownloadItem) allItems.get(i)).fileName;
                    if (name != null) {
                        String lowerName = name.toLowerCase();
                        if (lowerName.contains(query)) {
                            // The contains check stops an item that matches on both title and file
                            // name from being added twice.
                            if (!matches.contains(allItems.get(i))) {
                                matches.add((DownloadItem) allItems.get(i));
                            }
                        } else {
                            String[] words = lowerName.split(" ");
                            for (int j = 0; j < words.length; j++) {
                                if (words[j].contains(query)) {
                                    if (!matches.contains(allItems.get(j))) {
                                        matches.add((DownloadItem) allItems.get(j));
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // The file name is checked on its own, so an item with a null or non-matching
                    // title can still match through its file name.
                    if (secondaryName != null) {
                        String lowerSecondary = secondaryName.toLowerCase();
                        if (lowerSecondary.contains(query)) {
                            if (!matches.contains(allItems.get(i))) {
                                matches.add((DownloadItem) allItems.get(i));
                            }
                        } else {
                            String[] words = lowerSecondary.split(" ");
                            for (int j = 0; j < words.length; j++) {
                                if (words[j].contains(query)) {
                                    if (!matches.contains(allItems.get(j))) {
                                        matches.add((DownloadItem) allItems.get(j));
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    i++;
                }
                // Matches keep the order they have in the snapshot.
                int matchCount = matches.size();
                filterResults.values = matches;
                filterResults.count = matchCount;
            }
            return filterResults;
        }

        @Override
        @SuppressLint({"NotifyDataSetChanged"})
        protected final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            // The result list itself becomes items, so selection keys and row positions now refer
            // to the filtered list until the next setItems or filter pass.
            List list = (List) filterResults.values;
            DownloadListAdapter2 adapter = DownloadListAdapter2.this;
            adapter.items = list;
            adapter.notifyDataSetChanged();
        }
    }

    public final class DownloadViewHolder extends RecyclerView.ViewHolder {
        public TextView fileName;
        public TextView fullSize;
        public TextView actionText;
        public TextView downloadedSize;
        public ImageView actionImage;
        public ImageView typeImage;
        public ProgressBar progressBar;
        public LinearLayout resumePauseLayout;
        public LinearLayout itemWrapper;
        public LinearLayout deleteLayout;
        public TextView timeLeftText;
        /**
         * Captured at creation, before onBindViewHolder can clear it, so a recycled last-row
         * holder can get its original background back.
         */
        private final Drawable defaultBackground;

        public DownloadViewHolder(View view) {
            super(view);
            this.fileName = (TextView) view.findViewById(R.id.downloading_file_name);
            this.fullSize = view.findViewById(R.id.downloading_file_fullsize);
            this.actionText = view.findViewById(R.id.pause_resume_text);
            this.downloadedSize = (TextView) view.findViewById(R.id.downloading_file_downloaded_size);
            this.actionImage = view.findViewById(R.id.pause_resume_image);
            this.typeImage = view.findViewById(R.id.downloadingmedia_type);
            this.progressBar = (ProgressBar) view.findViewById(R.id.downloading_progress_bar);
            this.resumePauseLayout = view.findViewById(R.id.resume_pause_layout);
            this.itemWrapper = view.findViewById(R.id.item_wrapper);
            // Must run right after itemWrapper is found; reading it later could capture the null
            // background set for the last row.
            this.defaultBackground = this.itemWrapper.getBackground();
            this.deleteLayout = view.findViewById(R.id.delete_layout);
            this.timeLeftText = view.findViewById(R.id.time_left_text);
        }
    }
}
