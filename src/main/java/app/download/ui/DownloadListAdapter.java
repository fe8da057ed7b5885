/*
 * List adapter for finished downloads that builds each row from a DownloadItem, tracks checkbox
 * selection by position, and filters by title and URL. Selection mode starts with
 * initSelectAllBar, which hides the main toolbar and tabs and binds the select-all bar;
 * toggleSelection, setAllSelected and the delete dialog all use those bar views, so
 * initSelectAllBar must run first. The filter keeps a snapshot in originalItems and publishes a
 * new items list, and setItems replaces both under the shared lock. Deletion collects the selected
 * items, passes them to the owning DownloadedFragment's persistItems, then detaches and reattaches
 * that fragment.
 */
package app.download.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import app.browser.utils.AppUtils;
import app.dialog.DialogHelper;
import fastweb.browser.mini.R;
import app.download.model.DownloadItem;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class DownloadListAdapter extends BaseAdapter {
    /**
     * Guards the copies taken of items and originalItems, since performFiltering runs on the
     * Filter's worker thread while setItems runs on the caller's thread.
     */
    private final Object lock = new Object();
    /**
     * Created lazily by obtainFilter, so each adapter has one filter instance.
     */
    private ItemFilter filter;

    /**
     * Filled on the first filter call and replaced by setItems afterwards. Every later filter,
     * including an empty query, starts from this snapshot, not from items.
     */
    ArrayList<DownloadItem> originalItems;
    /**
     * Null until setItems runs; getCount and getView read it without a check, so setItems must
     * come before the adapter is attached to a list.
     */
    private List<DownloadItem> items = null;
    private String tag = DownloadListAdapter.class.getSimpleName();
    /**
     * Owning fragment: it receives the items to delete and is detached and reattached after a
     * confirmed delete.
     */
    private DownloadedFragment listener;
    private Activity context;
    /**
     * Keys are positions in the current items list. toggleSelection deletes a key instead of
     * storing false, so size() equals the number of selected rows.
     */
    private SparseBooleanArray selectedItems;
    private TextView selectAllText;
    private CheckBox selectAllCheckBox;
    /**
     * Non-null only between initSelectAllBar and a confirmed delete; getView uses this to decide
     * whether row checkboxes are shown.
     */
    private Toolbar selectAllToolbar;
    /**
     * The main toolbar and the tabs are hidden while the select-all bar is shown, and made visible
     * again after a confirmed delete.
     */
    Toolbar toolbar;
    TabLayout tabLayout;

    /**
     * The activity is used for drawables and strings, and to find the toolbars in its own layout.
     */
    public DownloadListAdapter(FragmentActivity activity, DownloadedFragment downloadReceiver) {
        this.context = activity;
        listener = downloadReceiver;
        selectedItems = new SparseBooleanArray();
    }

    /**
     * Maps each selected key to the item at that position in the current, possibly filtered, items
     * list, in ascending key order; for example, keys {1, 3} give items 1 and 3. Values are not
     * read, so this depends on unselected keys having been deleted.
     */
    static void deleteSelected(DownloadListAdapter adapter, SparseBooleanArray items) {
        ArrayList<DownloadItem> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            int key = items.keyAt(i);
            list.add(adapter.items.get(key));
        }
        adapter.listener.persistItems(list);
    }

    /**
     * Day, abbreviated month, four-digit year and 12-hour time with an AM/PM marker, in the
     * default locale and time zone. A new formatter is built on every call. A missing file has a
     * lastModified of 0, which formats as the epoch.
     */
    private static String formatDate(long timeInMillis) {
        final DateFormat format = new SimpleDateFormat("dd MMM yyyy hh:mm aa");
        final Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(timeInMillis);
        return format.format(instance.getTime());
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is the row position, so ids change whenever filtering or setItems reorders the
        // list.
        return position;
    }

    @Override
    public final View getView(final int position, View view, ViewGroup parent) {
        // The recycled view is ignored and a fresh row is inflated on every call; the holder is
        // used only to find the row's child views.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bb_downloaded_list_adapter, parent, false);
        final DownloadViewHolder viewHolder = new DownloadViewHolder(itemView);
        DownloadItem item = items.get(position);
        viewHolder.fileName.setText(item.title);
        // A recorded size is shown with the file's on-disk modification date, joined by " | ".
        if (item.totalSize > 0) {
            viewHolder.fileSize.setText(AppUtils.formatFileSize(item.totalSize) + " | " + formatDate(new File(item.filePath).lastModified()));
        } else if (item.totalSize <= 0 && !item.extension.contains("m3u8")) {
            // A size of zero or less falls back to the on-disk length, except for types containing
            // "m3u8". The check is contains, not equals, and extension must not be null.
            viewHolder.fileSize.setText(AppUtils.formatFileSize(new File(item.filePath).length()) + " | " + formatDate(new File(item.filePath).lastModified()));
        } else {
            // m3u8 items with no recorded size take the size of their segments from
            // androidx.activity.l_2.C, given the folder and file name.
            viewHolder.fileSize.setText(AppUtils.formatFileSize(androidx.activity.l_2.C(item.directory, item.fileName)) + " | " + formatDate(new File(item.filePath).lastModified()));
        }
        // The icon is chosen from the lowercased extension, so "PDF" and "pdf" match the same
        // case; xls and xlsx reuse the doc icon, m3u8 counts as video, and unlisted types get the
        // default icon.
        String extension = item.extension;

        switch (extension.toLowerCase()) {
            case "3gp":
            case "mp4":
            case "m3u8":
                viewHolder.mediaType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_video));
                break;
            case "doc":
            case "docx":
                viewHolder.mediaType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_doc));
                break;
            case "pdf":
                viewHolder.mediaType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_pdf));
                break;
            case "png":
                viewHolder.mediaType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_png));
                break;
            case "jpg":
            case "jpeg":
            case "webp":
                viewHolder.mediaType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_jpg));
                break;
            case "apk":
                viewHolder.mediaType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_apk));
                break;
            case "xls":
            case "xlsx":
                viewHolder.mediaType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_doc));
                break;
            case "txt":
                viewHolder.mediaType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_txt));
                break;
            case "zip":
                viewHolder.mediaType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_zip));
                break;
            case "gif":
                viewHolder.mediaType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_gif));
                break;
            case "mp3":
            case "x-wav":
                viewHolder.mediaType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_mp_3));
                break;
            case "mpeg":
                viewHolder.mediaType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_mpg));
                break;
            default:
                viewHolder.mediaType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icons_default_file));
        }
        // The checkbox state is read by row position, so it follows the position and not the item.
        if (selectAllToolbar != null) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setChecked(selectedItems.get(position));
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        // The per-row menu icon is always hidden in this list.
        viewHolder.menuBar.setVisibility(View.GONE);
        // toggleSelection calls notifyDataSetChanged, so every visible row is rebuilt after each
        // checkbox click.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                toggleSelection(position);
            }
        });
        return itemView;
    }

    public final ItemFilter obtainFilter() {
        if (filter == null) {
            filter = new ItemFilter();
        }
        return filter;
    }

    /**
     * The argument is the select-all checkbox state when the bar is clicked: true means everything
     * is currently selected, so the selection is cleared; false selects positions 0 to size-1. For
     * example, 3 items unchecked give keys 0, 1 and 2 and the text "3" followed by the selected_s
     * string.
     */
    public final void setAllSelected(boolean allChecked) {
        if (allChecked) {
            selectedItems.clear();
            selectAllCheckBox.setChecked(false);
            selectAllText.setText("0" + context.getResources().getString(R.string.selected_s));
        } else {
            selectedItems.clear();
            for (int i = 0; i < items.size(); i++) {
                selectedItems.put(i, true);
            }
            selectAllCheckBox.setChecked(true);
            selectAllText.setText(items.size() + context.getResources().getString(R.string.selected_s));
        }
        // Redraws the bar so that the new checkbox state and count show at once.
        selectAllToolbar.invalidate();
        notifyDataSetChanged();
    }

    /**
     * The new list is a copy, so later changes to the caller's list do not reach the adapter.
     */
    public final void setItems(List<DownloadItem> list) {
        synchronized (lock) {
            if (items != null) {
                // Empties the previous list object before the new copy takes its place.
                items.clear();
            }
            items = new ArrayList<>(list);
            // The snapshot is refreshed only if a filter has already taken one; if none exists,
            // the next filter call snapshots the new items.
            if (originalItems != null) {
                originalItems = new ArrayList<>(list);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a confirmation dialog from popup_item using two fonts from the app's assets;
     * createFromAsset throws if either font file is absent.
     */
    public final void showDeleteDialog() {
        final Dialog dialog = new Dialog(context);
        @SuppressLint("InflateParams") View view = context.getLayoutInflater().inflate(R.layout.popup_item, null);
        dialog.setContentView(view);
        Typeface mediumTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "Roboto-Medium.ttf");
        ((TextView) view.findViewById(butterknife.R.id.title)).setTypeface(mediumTypeface);
        Typeface regularTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "Roboto-Regular.ttf");
        TextView messageView = view.findViewById(R.id.message);
        messageView.setTypeface(regularTypeface);
        TextView confirmButton = view.findViewById(R.id.confirm_button);
        confirmButton.setTypeface(mediumTypeface);
        TextView cancelButton = view.findViewById(R.id.cancel_popup);
        cancelButton.setTypeface(mediumTypeface);
        messageView.setText(R.string.do_you_want_to_delete_downloads_selected);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Deletes, leaves selection mode and restores the main toolbar and tabs, in that
                // order. Clearing selectAllToolbar is what makes getView hide the row checkboxes
                // again.
                deleteSelected(DownloadListAdapter.this, getSelectedItems());
                selectAllText.setText(R.string.activity_sites_select_all_text_message);
                selectAllText.setVisibility(View.GONE);
                selectAllCheckBox.setChecked(false);
                selectAllToolbar.setVisibility(View.GONE);
                selectAllToolbar = null;
                toolbar.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
                // Detaching and reattaching the fragment in one transaction rebuilds its view,
                // which reloads the list after deletion.
                androidx.fragment.app.FragmentTransaction transaction = listener.getParentFragmentManager().beginTransaction();
                transaction.detach(listener);
                transaction.attach(listener);
                transaction.commit();
                dialog.dismiss();
            }
        });
        // Cancel only closes the dialog and leaves the selection as it was.
        cancelButton.setOnClickListener(new DismissClickListener(dialog));
        // A transparent window background lets the popup layout's own background show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        DialogHelper.setDialogWidth(context, dialog);
        dialog.show();
    }

    /**
     * Enters selection mode. All views are looked up in the activity's layout, so it must contain
     * the toolbar, tab_layout and select_all ids. Rows are not refreshed here; the caller must
     * call notifyDataSetChanged.
     */
    public final void initSelectAllBar() {
        toolbar = context.findViewById(R.id.toolbar);
        tabLayout = context.findViewById(R.id.tab_layout);
        toolbar.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        selectAllToolbar = context.findViewById(R.id.select_all);
        selectAllText = selectAllToolbar.findViewById(R.id.select_all_text);
        selectAllCheckBox = selectAllToolbar.findViewById(R.id.select_all_checkbox);
        TextView deleteButton = selectAllToolbar.findViewById(R.id.delete_button);
        selectAllToolbar.setVisibility(View.VISIBLE);
        selectAllText.setVisibility(View.VISIBLE);
        selectAllCheckBox.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        // A click anywhere on the bar selects or clears all rows, based on the checkbox state
        // before the click.
        selectAllToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                setAllSelected(selectAllCheckBox.isChecked());
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showDeleteDialog();
            }
        });
    }

    /**
     * Flips one row: it stores true or deletes the key. For example, with 4 items and rows 0 and 2
     * selected, toggling 1 gives a count of 3 and an unchecked box, and toggling 3 then gives 4,
     * which checks it.
     */
    public final void toggleSelection(int position) {
        boolean selected = !selectedItems.get(position);
        if (selected) {
            this.selectedItems.put(position, selected);
        } else {
            this.selectedItems.delete(position);
        }
        notifyDataSetChanged();
        // Compared with the size of the current list, so under a filter "all" means every visible
        // row.
        if (this.selectedItems.size() == this.items.size()) {
            this.selectAllCheckBox.setChecked(true);
        } else {
            this.selectAllCheckBox.setChecked(false);
        }
        this.selectAllText.setText(this.selectedItems.size() + this.context.getResources().getString(R.string.selected_s));
    }

    /**
     * Returns the adapter's own array, so changes by the caller alter the selection.
     */
    public final SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the UI thread.
     */
    public final class ItemFilter extends Filter {
        @Override
        protected final FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // On the first call the unfiltered list is snapshotted, and every later query filters
            // that snapshot.
            if (originalItems == null) {
                synchronized (lock) {
                    originalItems = new ArrayList<>(items);
                }
            }
            // The query is lowercased and matched as a substring of the lowercased title or URL;
            // an item that matches both is added once because of the contains check.
            if (constraint != null && constraint.length() != 0) {
                String query = constraint.toString().toLowerCase();
                ArrayList list;
                synchronized (lock) {
                    list = new ArrayList<>(originalItems);
                }
                int size = list.size();
                ArrayList matches = new ArrayList();
                for (int i = 0; i < size; i++) {
                    String name = ((DownloadItem) list.get(i)).title;
                    String url = ((DownloadItem) list.get(i)).url;
                    if (name != null) {
                        if (name.toLowerCase().contains(query)) {
                            if (!matches.contains(list.get(i))) {
                                matches.add((DownloadItem) list.get(i));
                            }
                        } else {
                            String[] words = name.toLowerCase().split(" ");
                            int length = words.length;
                            for (int w = 0; w < length; w++) {
                                if (words[w].contains(query)) {
                                    if (!matches.contains(list.get(w))) {
                                        matches.add((DownloadItem) list.get(w));
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    if (url != null) {
                        if (url.toLowerCase().contains(query)) {
                            if (!matches.contains(list.get(i))) {
                                matches.add((DownloadItem) list.get(i));
                            }
                        } else {
                            String[] words = url.toLowerCase().split(" ");
                            int length = words.length;
                            for (int w = 0; w < length; w++) {
                                if (words[w].contains(query)) {
                                    if (!matches.contains(list.get(w))) {
                                        matches.add((DownloadItem) list.get(w));
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                String logTag = tag;
                int matchCount = matches.size();
                // Matches keep the order of the snapshot. For example, the query "PDF" becomes
                // "pdf" and matches a title such as "Report.pdf".
                filterResults.values = matches;
                filterResults.count = matches.size();
            } else {
                // A null or empty query restores a full copy of the snapshot.
                ArrayList list;
                synchronized (lock) {
                    list = new ArrayList<>(originalItems);
                }
                filterResults.values = list;
                filterResults.count = list.size();
            }
            return filterResults;
        }

        @Override
        protected final void publishResults(CharSequence constraint, FilterResults results) {
            // From here getCount, getView and deleteSelected all work on the filtered list.
            items = (List) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Extends RecyclerView.ViewHolder only to keep the child views of one
     * bb_downloaded_list_adapter row together.
     */
    public final class DownloadViewHolder extends RecyclerView.ViewHolder {
        public TextView fileName;
        public TextView fileSize;
        public ImageView mediaType;
        public CheckBox checkBox;
        public ImageView menuBar;


        public DownloadViewHolder(View itemView) {
            super(itemView);
            fileName = itemView.findViewById(R.id.file_name);
            fileSize = itemView.findViewById(R.id.file_size);
            mediaType = itemView.findViewById(R.id.media_type);
            checkBox = itemView.findViewById(R.id.downloaded_checkbox);
            menuBar = itemView.findViewById(R.id.download_menu_bar);
        }
    }
}
