/*
 * RecyclerView adapter for downloads in progress. Each row shows a title, a progress bar, a size
 * line, a time-left or status line, a type icon, and pause/resume and delete controls. It also
 * drives a select-all toolbar found in the host Activity and a confirm dialog that passes the
 * selected items to DownloadingFragment2.persistItems. setItems replaces the list. ResultFilter
 * narrows it by matching a query against a snapshot taken on its first run, then publishes the
 * matches as the new list.
 */
package app.download.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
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
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.utils.AppUtils;
import app.dialog.DialogHelper;
import app.download.model.DownloadItem;

import fastweb.browser.mini.R;

import java.util.ArrayList;
import java.util.List;

// Adapter for downloading Items Recyclerview

public final class DownloadingAdapter extends RecyclerView.Adapter<DownloadingAdapter.DownloadingViewHolder> {

    /**
     * Must be an Activity, because the dialog and toolbar code cast it to one.
     */
    Context context;
    /**
     * Selected rows, keyed by adapter position into the current items list. While a filter is
     * applied, the keys refer to the filtered list.
     */
    private SparseBooleanArray selectedItems;
    DownloadingFragment2 selectionListener;
    /**
     * lastId, lastProgress and lastTime record the last row bound while off Wi-Fi. A speed is
     * derived only when that same item is bound again next.
     */
    private long lastId = 0;
    private Toolbar toolbar;
    private CheckBox selectAllCheckbox;
    private TextView selectAllText;
    private double lastProgress;
    private long lastTime;
    /**
     * Kept across binds, so a row whose speed can't be measured reuses the last value computed for
     * any row.
     */
    double speed = 0;
    /**
     * Null until setItems runs; getItemCount and binding assume it has been set.
     */
    private List<DownloadItem> items = null;
    /**
     * Guards items while setItems replaces it and the copies made on the filter's worker thread.
     */
    private  final Object lock = new Object();

    public DownloadingAdapter(FragmentActivity context, DownloadingFragment2 selectionListener) {
        this.context = context;
        this.selectionListener = selectionListener;
        selectedItems = new SparseBooleanArray();
    }

    /**
     * Creates one ResultFilter on first use and returns that same instance afterwards.
     */
    public final Filter getFilter() {
        if (this.filter == null) {
            this.filter = new ResultFilter();
        }
        return filter;
    }

    private ResultFilter filter;
    /**
     * Snapshot of the list taken the first time filtering runs. Later filters reuse it, so items
     * set afterwards don't reach it.
     */
    ArrayList backupItems;

    /**
     * Turns each selected position into its item from the current list and hands them all to the
     * fragment. Each key must still be a valid position in items.
     */
    private void deleteSelected(SparseBooleanArray selectedItems) {
        List<DownloadItem> selectedItems_list = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            int key = selectedItems.keyAt(i);
            selectedItems_list.add(this.items.get(key));
        }
        selectionListener.persistItems(selectedItems_list);
    }

    /**
     * The argument is the checkbox state when the toolbar is clicked. True clears every selection
     * and unchecks the box; false selects each position from 0 to size-1 and checks it. Example:
     * with 4 rows and an unchecked box, keys 0–3 are set and the label reads "4" followed by the
     * selected_s string. The toolbar views must first be set by showSelectAllBar.
     */
    public void selectAll(boolean isAllSelected) {
        if (isAllSelected) {
            selectedItems.clear();
            selectAllCheckbox.setChecked(false);
            selectAllText.setText("0" + context.getResources().getString(R.string.selected_s));
        } else {
            selectedItems.clear();
            for (int i = 0; i < items.size(); i++) {
                selectedItems.put(i, true);
            }
            selectAllCheckbox.setChecked(true);
            selectAllText.setText(items.size() + context.getResources().getString(R.string.selected_s));
        }
        toolbar.invalidate();
        notifyDataSetChanged();
    }

    /**
     * The old list is always one this adapter made, either a copy here or a filter result, so
     * clearing it leaves the caller's list alone. The new list is a copy assigned under the lock.
     */
    public void setItems(List<DownloadItem> items) {
        synchronized (lock) {
            if (this.items != null) {
                this.items.clear();
            }
            this.items = new ArrayList<>(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Inflates one row without attaching it; RecyclerView attaches it itself.
     */
    @Override
    public DownloadingAdapter.DownloadingViewHolder onCreateViewHolder(ViewGroup recyclerView, int i2) {
        return new DownloadingViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.adapter_downloading_items, recyclerView, false));
    }

    /**
     * Builds the confirm dialog from popup_item, loading the two Roboto typefaces from assets on
     * every call.
     */
    public void showDeleteDialog() {

        Dialog dialog = new Dialog(context);

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.popup_item, null);

        dialog.setContentView(dialoglayout);

        Typeface source_sans_pro_medium = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "Roboto-Medium.ttf");

        TextView titleTextView = dialoglayout.findViewById(R.id.title);
        titleTextView.setTypeface(source_sans_pro_medium);

        Typeface source_sans_pro_regular = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "Roboto-Regular.ttf");

        TextView message = dialoglayout.findViewById(R.id.message);
        message.setTypeface(source_sans_pro_regular);

        TextView confirmButton = dialoglayout.findViewById(R.id.confirm_button);
        confirmButton.setTypeface(source_sans_pro_medium);

        TextView cancelButton = dialoglayout.findViewById(R.id.cancel_popup);
        cancelButton.setTypeface(source_sans_pro_medium);

        message.setText(R.string.do_you_want_to_delete_downloads_selected);

        // On confirm, the selected items go to the fragment first. Then the bar is reset and
        // hidden, and the fragment is detached and re-attached in one transaction so that its view
        // is recreated.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SparseBooleanArray selectedItems = getSelectedItems();
                deleteSelected(selectedItems);
                selectAllText.setText(R.string.activity_sites_select_all_text_message);
                selectAllText.setVisibility(View.GONE);
                selectAllCheckbox.setChecked(false);
                toolbar.setVisibility(View.GONE);

                FragmentTransaction transaction = selectionListener.getParentFragmentManager().beginTransaction();
                transaction.detach(selectionListener);
                transaction.attach(selectionListener);
                transaction.commit();

                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new PopupDismissListener(dialog));

        // Clears the window background so only the layout's own drawable shows, and sets the width
        // before showing the dialog.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        DialogHelper.setDialogWidth(context, dialog);
        dialog.show();
    }

    /**
     * Looks up the toolbar and its views in the Activity on each call and makes them visible. The
     * click handlers wired here are what call selectAll and showDeleteDialog.
     */
    public void showSelectAllBar() {
        toolbar = ((Activity) context).findViewById(R.id.select_all);
        selectAllText = toolbar.findViewById(R.id.select_all_text);
        selectAllCheckbox = toolbar.findViewById(R.id.select_all_checkbox);
        TextView mDeleteButton = toolbar.findViewById(R.id.delete_button);
        toolbar.setVisibility(View.VISIBLE);
        selectAllText.setVisibility(View.VISIBLE);
        selectAllCheckbox.setVisibility(View.VISIBLE);
        mDeleteButton.setVisibility(View.VISIBLE);

        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAll(selectAllCheckbox.isChecked());
            }
        });

        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });
    }

    /**
     * Hides the same views and then drops the toolbar reference. selectAll and the delete confirm
     * need showSelectAllBar to run again before they are used.
     */
    public void hideSelectAllBar() {
        toolbar = ((Activity) context).findViewById(R.id.select_all);
        selectAllText = toolbar.findViewById(R.id.select_all_text);
        selectAllCheckbox = toolbar.findViewById(R.id.select_all_checkbox);
        TextView mDeleteButton = toolbar.findViewById(R.id.delete_button);
        toolbar.setVisibility(View.GONE);
        selectAllText.setVisibility(View.GONE);
        selectAllCheckbox.setVisibility(View.GONE);
        mDeleteButton.setVisibility(View.GONE);
        toolbar = null;
    }

    /**
     * Fills one row from the item at position. Holders are recycled, so any view that a branch
     * doesn't set keeps the value from the row it showed before.
     */
    @Override
    public void onBindViewHolder(DownloadingViewHolder downloadViewHolder, int position) {
        DownloadItem item = items.get(position);
        // Only the last row drops the divider background.
        if (position == this.items.size() - 1) {
            downloadViewHolder.itemWrapper.setBackground(null);
        } else {
            downloadViewHolder.itemWrapper.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.fb_bottom_line, null));
        }
        downloadViewHolder.titleText.setText(item.title);
        downloadViewHolder.progressBar.setMax(100);
        // Progress is truncated to an int on a 0–100 scale. The animated overload exists from API
        // 24; older versions set the value directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            downloadViewHolder.progressBar.setProgress((int) item.progress, true);
        } else {
            downloadViewHolder.progressBar.setProgress((int) item.progress);
        }


        // The pause/resume control is shown only for items marked resumable.
        if (!item.resumable) {
            downloadViewHolder.resumeLayout.setVisibility(View.GONE);
        } else {
            downloadViewHolder.resumeLayout.setVisibility(View.VISIBLE);
        }
        // For a non-m3u8 item with a known total, the size line shows downloaded of total. A total
        // of 0 shows the percent of unknown; progress 42.37 gives "42.4% of unknown". Otherwise,
        // as for m3u8, a positive estimate shows the percent of "~" plus the estimate, else just
        // the percent. %.1f uses the default locale, so the decimal mark may be a comma.
        if (item.totalSize > 0 && !item.extension.contains("m3u8")) {
            downloadViewHolder.downloadedSizeText.setText(AppUtils.formatFileSize(item.downloadedBytes) + " of " + AppUtils.formatFileSize(item.totalSize));
            downloadViewHolder.fullSizeText.setVisibility(View.GONE);
        } else if (item.totalSize == 0 && !item.extension.contains("m3u8")) {
            downloadViewHolder.downloadedSizeText.setText(String.format("%.1f", new Object[]{Double.valueOf(item.progress)}) + "% of unknown");
            downloadViewHolder.fullSizeText.setVisibility(View.GONE);
        }
        else if (item.estimatedSize > 0) {
            downloadViewHolder.downloadedSizeText.setText(String.format("%.1f", new Object[]{Double.valueOf(item.progress)}) + "% of ~" + AppUtils.formatFileSize(item.estimatedSize));
            downloadViewHolder.fullSizeText.setVisibility(View.GONE);
        }
        else {
            downloadViewHolder.downloadedSizeText.setText(String.format("%.1f", new Object[]{Double.valueOf(item.progress)}) + "%");
            downloadViewHolder.fullSizeText.setVisibility(View.GONE);
        }

        String timeLeft = "";
        // Time left has two sources. On Wi-Fi the speed comes from the link speed AppUtils
        // reports; otherwise it comes from the change between two binds of the same item.
        if (AppUtils.isWifiConnected(context)) {
            speed = AppUtils.getWifiLinkSpeed(context);
            if (speed > 0 && item.totalSize > 0) {
                double timeLeftSeconds = (((item.totalSize / 1024d) - (item.downloadedBytes / 1024d))) / (speed * 16.0);
                // Clamped to at least one second, so a nearly finished download never shows zero
                // time.
                if (timeLeftSeconds < 1) timeLeftSeconds = 1;
                timeLeft = AppUtils.formatDuration((int) timeLeftSeconds) + " left";
            }
        } else {
            // Example: the same item bound at 3000 and then 5000 bytes, 1000 ms apart, gives a
            // speed of 2.0 bytes per millisecond. A different item keeps the old speed and only
            // resets the reference point.
            if (lastId == item.id) {
                speed = (item.downloadedBytes - lastProgress) / (System.currentTimeMillis() - lastTime);
            }
            lastId = item.id;
            lastProgress = item.downloadedBytes;
            lastTime = System.currentTimeMillis();
            if (speed > 0 && item.totalSize > 0) {
                double timeLeftSeconds = (((item.totalSize / 1024d) - (item.downloadedBytes / 1024d))) / speed;
                // Same one-second floor as on the Wi-Fi path.
                if (timeLeftSeconds < 1) timeLeftSeconds = 1;
                timeLeft = AppUtils.formatDuration((int) timeLeftSeconds) + " left";
            }
        }

        // Offline overrides status: every row shows an enabled resume control and the
        // waiting-for-network text.
        if (AppUtils.isNetworkConnected(context)) {
            // Status 2 gets an enabled pause control and the time left, which is empty when no
            // speed or total is known. Statuses other than 0, 2 and 3 show pause, but disabled.
            if (item.status == 2) {
                downloadViewHolder.pauseResumeImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_icons_pause));
                downloadViewHolder.actionText.setText(R.string.action_pause);
                downloadViewHolder.pauseResumeImage.setTag(context.getString(R.string.action_pause));
                downloadViewHolder.pauseResumeImage.setEnabled(true);
                downloadViewHolder.actionText.setEnabled(true);
                downloadViewHolder.timeLeftText.setText(", " + timeLeft);
            } else if (item.status != 3 && item.status != 0) {

                downloadViewHolder.actionText.setText("Downloading..");
                downloadViewHolder.pauseResumeImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_icons_pause));
                downloadViewHolder.actionText.setText(R.string.action_pause);
                downloadViewHolder.pauseResumeImage.setTag(context.getString(R.string.action_pause));
                downloadViewHolder.pauseResumeImage.setEnabled(false);
                downloadViewHolder.actionText.setEnabled(false);
                downloadViewHolder.timeLeftText.setText(", " + timeLeft);

            } else {
                // Statuses 0 and 3 get an enabled resume control, with the tag holding the same
                // label text as the action.
                downloadViewHolder.pauseResumeImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_icons_play_2));
                downloadViewHolder.actionText.setText(R.string.resume);
                downloadViewHolder.pauseResumeImage.setTag(context.getString(R.string.resume));
                downloadViewHolder.pauseResumeImage.setEnabled(true);
                downloadViewHolder.actionText.setEnabled(true);
                // errorMessage must be non-null for status 3. With status 3 and an empty message
                // the time text is left as it was.
                if (item.status == 3 && !item.errorMessage.equals("")) {
                    downloadViewHolder.timeLeftText.setText(", " + item.errorMessage);
                } else if (item.status != 3) {
                    downloadViewHolder.timeLeftText.setText(", Connecting..");
                }
            }
        } else {
            downloadViewHolder.pauseResumeImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_icons_play_2));
            downloadViewHolder.actionText.setText(R.string.resume);
            downloadViewHolder.pauseResumeImage.setTag(context.getString(R.string.resume));
            downloadViewHolder.pauseResumeImage.setEnabled(true);
            downloadViewHolder.actionText.setEnabled(true);
            downloadViewHolder.timeLeftText.setText(", " + context.getString(R.string.waiting_for_network));
        }

        // Picks the icon by lower-cased extension. A null extension sets nothing, leaving the
        // recycled holder's previous icon.
        if (item.extension != null) {
            switch (item.extension.toLowerCase()) {
                case "doc":
                case "docx":
                case "xls":
                case "xlsx":
                    downloadViewHolder.typeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_doc));
                    break;
                case "mp3":
                case "x-wav":
                    downloadViewHolder.typeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_mp_3));
                    break;
                case "pdf":
                    downloadViewHolder.typeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_pdf));
                    break;
                case "zip":
                    downloadViewHolder.typeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_zip));
                    break;
                case "apk":
                    downloadViewHolder.typeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_apk));
                    break;
                case "jpg":
                case "jpeg":
                case "webp":
                    downloadViewHolder.typeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_jpg));
                    break;
                case "png":
                    downloadViewHolder.typeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_png));
                    break;
                case "gif":
                    downloadViewHolder.typeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_gif));
                    break;
                case "txt":
                    downloadViewHolder.typeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_txt));
                    break;
                case "mp4":
                case "3gp":
                case "m3u8":
                    downloadViewHolder.typeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_video));
                    break;
                case "mpeg":
                    downloadViewHolder.typeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_mpg));
                    break;
                default:
                    downloadViewHolder.typeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_default_file));
                    break;
            }
        }
        // New listeners are created on every bind so they hold the item this holder now shows.
        downloadViewHolder.resumeLayout.setOnClickListener(new ResumeOrPauseClickListener(this, downloadViewHolder, item));
        downloadViewHolder.deleteLayout.setOnClickListener(new DeleteItemConfirmListener(this, item));
    }

    /**
     * Returns the live array rather than a copy, so changes made by the caller change the
     * adapter's selection.
     */
    public SparseBooleanArray getSelectedItems() {
        return this.selectedItems;
    }

    /**
     * Throws if setItems hasn't run yet, because items starts as null.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds a row's views, looked up once when the row layout is inflated.
     */
    public final class DownloadingViewHolder extends RecyclerView.ViewHolder {
        public TextView actionText;
        public TextView downloadedSizeText;
        public TextView fullSizeText;
        public LinearLayout itemWrapper;
        public LinearLayout resumeLayout;
        public LinearLayout deleteLayout;
        public TextView titleText;
        public ImageView pauseResumeImage;
        public ImageView typeImage;
        public TextView timeLeftText;
        public ProgressBar progressBar;

        public DownloadingViewHolder(View view) {
            super(view);
            this.titleText = (TextView) view.findViewById(R.id.downloading_file_name);
            this.fullSizeText = view.findViewById(R.id.downloading_file_fullsize);
            this.actionText = view.findViewById(R.id.pause_resume_text);
            this.downloadedSizeText = view.findViewById(R.id.downloading_file_downloaded_size);
            this.pauseResumeImage = view.findViewById(R.id.pause_resume_image);
            this.typeImage = view.findViewById(R.id.downloadingmedia_type);
            this.progressBar = (ProgressBar) view.findViewById(R.id.downloading_progress_bar);
            this.resumeLayout = view.findViewById(R.id.resume_pause_layout);
            this.itemWrapper = view.findViewById(R.id.item_wrapper);
            this.deleteLayout = view.findViewById(R.id.delete_layout);
            this.timeLeftText = view.findViewById(R.id.time_left_text);
        }
    }

    /**
     * performFiltering runs on Filter's worker thread and publishResults on the UI thread. Only
     * the worker side takes the lock.
     */
    public final class ResultFilter extends Filter {
        @Override
        protected final FilterResults performFiltering(CharSequence param) {
            FilterResults results = new FilterResults();
            // The first run snapshots items under the lock, and every later run filters that same
            // snapshot.
            if (backupItems == null) {
                synchronized (lock) {
                    backupItems = new ArrayList(items);
                }
            }



            // Case-insensitive substring match on the title, then on the file name. An item that
            // matches both is added only once, because contains finds it already in matches.
            // Example: the query "MP4" becomes "mp4" and matches the title "clip.mp4".
            if (param != null && param.length() != 0) {
                String query = param.toString().toLowerCase();
                ArrayList allItems;
                // Copied under the lock so the loop works on a private list.
                synchronized (lock) {
                    allItems = new ArrayList(backupItems);
                }

                int itemCount = allItems.size();
                ArrayList matches = new ArrayList<>();
                for (int position = 0; position < itemCount; position++) {
                    String title = ((DownloadItem) allItems.get(position)).title;
                    String fileName = ((DownloadItem) allItems.get((position))).fileName;

                    if (title != null) {
                        String lowerTitle = title.toLowerCase();

                        if(lowerTitle.contains(query)){
                            if (!matches.contains(allItems.get(position))) {
                                matches.add((DownloadItem) allItems.get(position));
                            }
                        } else {

                            // match against the single words of the title
                            String[] words = lowerTitle.split(" ");


                            for (int i = 0, wordCount = words.length; i < wordCount; i++) {
                                if (words[i].contains(query)) {
                                    if (!matches.contains(allItems.get(i))) {
                                        matches.add((DownloadItem) allItems.get(i));
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    if( fileName!= null){
                        String lowerFileName = fileName.toLowerCase();

                        if(lowerFileName.contains(query)){
                            if (!matches.contains(allItems.get(position))) {
                                matches.add((DownloadItem) allItems.get(position));
                            }
                        }  else {

                            // match against the single words of the file name
                            String[] words = lowerFileName.split(" ");


                            for (int i = 0, wordCount = words.length; i < wordCount; i++) {
                                if (words[i].contains(query)) {
                                    if (!matches.contains(allItems.get(i))) {
                                        matches.add((DownloadItem) allItems.get(i));
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }

                matches.size();
                results.values = matches;
                results.count = matches.size();
            } else {
                // An empty or null query publishes a full copy of the snapshot.
                ArrayList allItems;
                synchronized (lock) {
                    allItems = new ArrayList(backupItems);
                }
                results.values = allItems;
                results.count = allItems.size();
            }

            return results;
        }

        @Override
        protected final void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps in the result list without the lock and redraws; selection keys now index this
            // list.
            items = (List<DownloadItem>) results.values;
            notifyDataSetChanged();
        }
    }

}
