/*
 * Backs the history list, where one list mixes day headers, marked by the url "HEAD", with the
 * visited pages under them. Each header title keys a list in sectionItems. An empty list means the
 * section's pages sit inline in items, and a non-empty one holds the pages of a collapsed section;
 * toggleSection moves them between the two. A non-null selectionToolbar means selection mode,
 * where clicks go through toggleItemSelected and deletion gathers selected pages from both places
 * for HistoryFragment. Outside selection mode a page click returns its URL to the calling
 * activity, and a filter swaps items for matches from a saved snapshot.
 */
package com.lorbevel.browser.activity.Sites;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.activity.MultiActionClickListener;
import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.beans.BookmarkHistoryBaseBean;
import com.lorbevel.browser.beans.HistoryBean;
import com.google.android.material.tabs.TabLayout;

import app.speeddial.DismissClickListener;
import app.speeddial.GenericLongClickListener;
import app.speeddial.MultiClickListener;
import app.speeddial.SwitchLongClickListener;

import app.download.ui.DispatchClickListener;

import fastweb.browser.mini.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.handlers.DialogClickListener;

import app.browser.utils.ThemeUtils;

import app.click.ClickDispatcher;
import app.click.DialogActionListener;

import worker.BackgroundExecutor;
import worker.FaviconLoader;

/**
 * The suppressed lint check concerns the full notifyDataSetChanged refreshes that follow each
 * selection change and each published filter result.
 */
@SuppressLint({"NotifyDataSetChanged"})
public final class HistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private HistoryFilter filter;
    private final HistoryFragment fragment;
    // Adapter position of the last long-pressed header or row, read back through
    // getLongClickPosition.
    private int longClickPosition;
    Toolbar mainToolbar;
    private CheckBox selectAllCheckBox;
    private TextView selectAllText;
    // Non-null only while selection mode is on. Binding, clicks and clearSelectionMode all test
    // it, and deleteSelectedItems sets it back to null.
    private Toolbar selectionToolbar;
    TabLayout tabLayout;
    // Displayed list, mixing header beans (url "HEAD") with page rows; publishResults replaces it,
    // and toggleSection removes and inserts rows in place.
    List<HistoryBean> items;
    private final Bitmap defaultIcon;
    // Copy of items taken on the first filter run; later queries filter this copy rather than the
    // current items.
    ArrayList unfilteredItems;
    // Guards the creation and copying of unfilteredItems, since performFiltering runs off the main
    // thread.
    private final Object lock = new Object();
    // Maps a section title to the rows hidden while that section is collapsed; an empty list means
    // the section is expanded. Every header title must be a key here, or requireNonNull throws
    // wherever the header is looked up.
    HashMap<String, List<HistoryBean>> sectionItems = new HashMap<>();

    // Holds a day header; bindedBean keeps the bound header bean so toggleSection can find the
    // header's current index with indexOf.
    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        LinearLayout daysLayout;
        ImageView expandToggle;
        HistoryBean bindedBean = new HistoryBean();
        CheckBox checkBox;

        public HeaderViewHolder(View inflate) {
            super(inflate);
            this.titleText = (TextView) inflate.findViewById(R.id.header_title);
            this.expandToggle = inflate.findViewById(R.id.btn_expand_toggle);
            LinearLayout linearLayout = inflate.findViewById(R.id.daysLayout);
            this.daysLayout = linearLayout;
            this.checkBox = inflate.findViewById(R.id.bookmark_checkbox);
        }
    }

    // Holds one page row with its icon, title, url and selection checkbox.
    public static final class BookmarkViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView iconView;
        TextView urlText;
        CheckBox checkBox;

        public BookmarkViewHolder(View inflate) {
            super(inflate);
            this.titleText = (TextView) inflate.findViewById(R.id.bookmark_title);
            this.iconView = inflate.findViewById(R.id.bookmark_icon);
            this.urlText = (TextView) inflate.findViewById(R.id.bookmark_url);
            this.checkBox = inflate.findViewById(R.id.bookmark_checkbox);
        }
    }

    // Starts with all four section keys mapped to empty lists, so every section begins expanded.
    // The first key comes from a string resource and the other three are fixed English titles that
    // header beans must match.
    public HistoryListAdapter(ArrayList arrayList, Activity activity, HistoryFragment historyFragment) {
        this.items = arrayList;
        this.activity = activity;
        this.fragment = historyFragment;
        this.defaultIcon = ThemeUtils.loadIcon(activity, R.drawable.ic_webpage, false);
        this.sectionItems.put(activity.getString(R.string.history_header_header_title_message), new ArrayList());
        this.sectionItems.put("Yesterday", new ArrayList());
        this.sectionItems.put("Two Days Ago", new ArrayList());
        this.sectionItems.put("Old History", new ArrayList());
    }

    // Returns null when there is no list or the index is at or past its end; a negative index
    // still throws from List.get.
    public final HistoryBean getItem(int i) {
        List<HistoryBean> list = this.items;
        if (list == null || list.size() <= i) {
            return null;
        }
        return this.items.get(i);
    }

    // Replaces the displayed list and resets every section to expanded, discarding any rows stored
    // for collapsed sections. It makes no notify call itself.
    public final void setItems(List<HistoryBean> list) {
        this.items = list;
        this.sectionItems.clear();
        this.sectionItems.put(this.activity.getString(R.string.history_header_header_title_message), new ArrayList());
        this.sectionItems.put("Yesterday", new ArrayList());
        this.sectionItems.put("Two Days Ago", new ArrayList());
        this.sectionItems.put("Old History", new ArrayList());
    }

    // Looks the selection views up again, then clears every selection through
    // setAllSelected(true), which needs these views to be set.
    public final void resetSelectionViews() {
        this.selectionToolbar = this.activity.findViewById(R.id.select_all);
        TextView textView = this.selectionToolbar.findViewById(R.id.select_all_text);
        this.selectAllText = textView;
        this.selectAllCheckBox = this.selectionToolbar.findViewById(R.id.select_all_checkbox);
        this.mainToolbar = this.activity.findViewById(R.id.toolbar);
        this.tabLayout = this.activity.findViewById(R.id.tab_layout);
        setAllSelected(true);
    }

    /** Leaves selection mode: clears every selection and hides the row checkboxes. */
    public final void clearSelectionMode() {
        // Only acts while selection mode is on. Selections are cleared while selectionToolbar is
        // still set, because setAllSelected invalidates that view, and only then is the field
        // nulled.
        if (this.selectionToolbar != null) {
            resetSelectionViews();
            this.selectionToolbar = null;
        }
    }

    // Looks up the selection views and the delete button from the activity layout. Setting
    // selectionToolbar is what turns selection mode on for binding and clicks.
    public final void enterSelectionMode() {
        this.selectionToolbar = this.activity.findViewById(R.id.select_all);
        this.selectAllText = this.selectionToolbar.findViewById(R.id.select_all_text);
        this.selectAllCheckBox = this.selectionToolbar.findViewById(R.id.select_all_checkbox);
        TextView textView = this.selectionToolbar.findViewById(R.id.delete_button);
        this.mainToolbar = this.activity.findViewById(R.id.toolbar);
        this.tabLayout = this.activity.findViewById(R.id.tab_layout);
        // The selection toolbar takes the place of the main toolbar and the tabs.
        this.mainToolbar.setVisibility(View.GONE);
        this.tabLayout.setVisibility(View.GONE);
        this.selectionToolbar.setVisibility(View.VISIBLE);
        this.selectionToolbar.setOnClickListener(new DispatchClickListener(this, 4));
        textView.setOnClickListener(new MultiActionClickListener(this, 4));
    }

    // As with android.widget.Filter, performFiltering runs on a worker thread and publishResults
    // on the main thread. Matching is a case-insensitive substring test on the title or the url.
    public final class HistoryFilter extends Filter {
        @Override // android.widget.Filter
        protected final Filter.FilterResults performFiltering(CharSequence charSequence) {
            ArrayList strResult;
            Filter.FilterResults filterResults = new Filter.FilterResults();
            HistoryListAdapter historyListAdapter = HistoryListAdapter.this;
            // The snapshot is made only once, under the lock, from whatever items held at the
            // first query.
            if (historyListAdapter.unfilteredItems == null) {
                synchronized (historyListAdapter.lock) {
                    historyListAdapter.unfilteredItems = new ArrayList(HistoryListAdapter.this.items);
                }
            }

            // Example: the query "News" becomes "news" and keeps a page titled "Daily News".
            // Headers are tested too, so "hea" keeps every header through its lowercased "head"
            // url.
            if (charSequence != null && charSequence.length() != 0) {
                String charSequence2 = charSequence.toString().toLowerCase();
                synchronized (HistoryListAdapter.this.lock) {
                    strResult = new ArrayList(HistoryListAdapter.this.unfilteredItems);
                }
                int size = strResult.size();
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < size; i++) {
                    String title = ((HistoryBean) strResult.get(i)).getTitle();
                    String url = ((HistoryBean) strResult.get(i)).getUrl();
                    String lowerCase = title.toLowerCase();
                    if (lowerCase.contains(charSequence2)) {
                        // The contains check keeps each entry at most once, even when both its
                        // title and its url match.
                        if (!arrayList.contains(strResult.get(i))) {
                            arrayList.add((HistoryBean) strResult.get(i));
                        }
                    } else {
                        String[] split = lowerCase.split(" ");
                        int length = split.length;
                        for (int i2 = 0; i2 < length; i2++) {
                            if (split[i2].contains(charSequence2)) {
                                if (!arrayList.contains(strResult.get(i2))) {
                                    arrayList.add((HistoryBean) strResult.get(i2));
                                }
                                break;
                            }
                        }
                    }
                    String lowerCase2 = url.toLowerCase();
                    if (lowerCase2.contains(charSequence2)) {
                        if (!arrayList.contains(strResult.get(i))) {
                            arrayList.add((HistoryBean) strResult.get(i));
                        }
                    } else {
                        String[] split2 = lowerCase2.split(" ");
                        int length2 = split2.length;
                        for (int i3 = 0; i3 < length2; i3++) {
                            if (split2[i3].contains(charSequence2)) {
                                if (!arrayList.contains(strResult.get(i3))) {
                                    arrayList.add((HistoryBean) strResult.get(i3));
                                }
                                break;
                            }
                        }
                    }
                }
                arrayList.size();
                filterResults.values = arrayList;
                filterResults.count = arrayList.size();
            } else {
                synchronized (HistoryListAdapter.this.lock) {
                    strResult = new ArrayList(HistoryListAdapter.this.unfilteredItems);
                }
                filterResults.values = strResult;
                filterResults.count = strResult.size();
            }
            return filterResults;
        }

        @Override // android.widget.Filter
        protected final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            // Swaps in the result list and redraws everything; rows collapsed into sectionItems
            // are left where they are.
            List strResult = (List) filterResults.values;
            HistoryListAdapter historyListAdapter = HistoryListAdapter.this;
            historyListAdapter.items = strResult;
            historyListAdapter.notifyDataSetChanged();
        }
    }

    // Creates the filter lazily and reuses the same instance for every query.
    public final Filter getFilter() {
        if (this.filter == null) {
            this.filter = new HistoryFilter();
        }
        return this.filter;
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty.
        List<HistoryBean> vVal = this.items;
        return vVal != null ? vVal.size() : 0;
    }

    // Passes the checkbox state to setAllSelected, whose flag means clear. A checked box clears
    // all and ends unchecked, and an unchecked one selects all and ends checked.
    public static void toggleSelectAll(HistoryListAdapter historyListAdapter) {
        historyListAdapter.setAllSelected(historyListAdapter.selectAllCheckBox.isChecked());
    }

    @Override
    public final int getItemViewType(int i) {
        // Header beans carry the url "HEAD" and get view type 0; every other bean is a page row of
        // type 1, matching onCreateViewHolder.
        return !this.items.get(i).getUrl().equals("HEAD") ? 1 : 0;
    }

    public static void showDeleteDialog(HistoryListAdapter historyListAdapter) {
        // Counts top-level selections, so a selected header counts once even if it stands for
        // several collapsed rows. With none selected, only a toast is shown.
        int iCountTopLevelSelected = historyListAdapter.countTopLevelSelected();
        Activity activity = historyListAdapter.activity;
        if (iCountTopLevelSelected == 0) {
            Toast.makeText(activity, activity.getResources().getString(R.string.select_items_to_delete), Toast.LENGTH_SHORT).show();
            return;
        }
        Dialog dialog = new Dialog(activity);
        View inflate = activity.getLayoutInflater().inflate(R.layout.custom_popup_item, null);
        dialog.setContentView(inflate);
        TextView textView = inflate.findViewById(R.id.message);
        TextView textView2 = inflate.findViewById(R.id.confirm_button);
        TextView textView3 = inflate.findViewById(R.id.cancel_popup);
        // The message follows the select-all checkbox, which toggleItemSelected checks only when
        // every top-level item is selected.
        if (historyListAdapter.selectAllCheckBox.isChecked()) {
            textView.setText(R.string.popup_item_message);
        } else {
            textView.setText(R.string.popup_selected_item_message);
        }
        textView2.setOnClickListener(new MultiClickListener(2, historyListAdapter, dialog));
        textView3.setOnClickListener(new DismissClickListener(dialog, 1));
        // The dialog is shown only when it has a window.
        if (dialog.getWindow() != null) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width, content-height
            // dialog pinned to the bottom over a transparent background.
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }
    }

    // Counts selected page rows, looking inside collapsed sections; header beans themselves are
    // never counted. Example: an expanded section with one selected row, plus a collapsed section
    // holding two selected rows of three, gives 3.
    private int countSelectedItems() {
        Iterator it = this.items.iterator();
        int selectedCount = 0;
        while (it.hasNext()) {
            HistoryBean bookmarkHistoryBaseBean = (HistoryBean) it.next();
            if (bookmarkHistoryBaseBean.getUrl().equals("HEAD")) {
                List history = this.sectionItems.get(bookmarkHistoryBaseBean.getTitle());
                Objects.requireNonNull(history);
                Iterator iterator2 = history.iterator();
                while (iterator2.hasNext()) {
                    if (((HistoryBean) iterator2.next()).isIsSelected()) {
                        selectedCount++;
                    }
                }
            } else if (bookmarkHistoryBaseBean.isIsSelected()) {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    // Counts selected beans in items only, headers included, without looking into collapsed
    // sections. Used for the nothing-to-delete check and the select-all checkbox.
    public final int countTopLevelSelected() {
        int selectedCount = 0;
        Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            if (((HistoryBean) iterator.next()).isIsSelected()) selectedCount++;
        }
        return selectedCount;
    }

    // In selection mode the click toggles the row and retitles the toolbar with the selected
    // count. Otherwise the row's URL goes back to the caller as the "URL" extra with RESULT_OK,
    // and the activity finishes.
    public static void onItemClick(HistoryListAdapter historyListAdapter, BookmarkViewHolder bookmarkViewHolder) {
        Toolbar selectionToolbar = historyListAdapter.selectionToolbar;
        Activity activity = historyListAdapter.activity;
        if (selectionToolbar != null) {
            historyListAdapter.toggleItemSelected(bookmarkViewHolder.getAdapterPosition());
            historyListAdapter.selectionToolbar.setTitle(historyListAdapter.countSelectedItems() + " " + activity.getResources().getString(R.string.selected));
            historyListAdapter.selectionToolbar.invalidate();
            historyListAdapter.notifyDataSetChanged();
            return;
        }
        int position = bookmarkViewHolder.getAdapterPosition();
        String url = historyListAdapter.items.get(position).getUrl();
        Intent intent = new Intent();
        intent.putExtra("URL", url);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    // Clears every selection when z is true, selects everything otherwise
    @SuppressLint("SetTextI18n")
    public final void setAllSelected(boolean z) {
        // Rows stored in collapsed sections change too, so they match once expanded. Needs
        // selectAllCheckBox, selectAllText and selectionToolbar to be set first, or this throws.
        if (z) {
            for (HistoryBean bookmarkHistoryBaseBean : this.items) {
                bookmarkHistoryBaseBean.setIsSelected(false);
                if (bookmarkHistoryBaseBean.getUrl().equals("HEAD")) {
                    List history = this.sectionItems.get(bookmarkHistoryBaseBean.getTitle());
                    Objects.requireNonNull(history);
                    Iterator it2 = history.iterator();
                    while (it2.hasNext()) {
                        ((HistoryBean) it2.next()).setIsSelected(false);
                    }
                }
            }
            this.selectAllCheckBox.setChecked(false);
        } else {
            Iterator it3 = this.items.iterator();
            while (it3.hasNext()) {
                HistoryBean bookmarkHistoryBaseBean2 = (HistoryBean) it3.next();
                bookmarkHistoryBaseBean2.setIsSelected(true);
                if (bookmarkHistoryBaseBean2.getUrl().equals("HEAD")) {
                    List<HistoryBean> bookmarkHistoryBaseBean = this.sectionItems.get(bookmarkHistoryBaseBean2.getTitle());
                    Objects.requireNonNull(bookmarkHistoryBaseBean);
                    Iterator it4 = bookmarkHistoryBaseBean.iterator();
                    while (it4.hasNext()) {
                        ((HistoryBean) it4.next()).setIsSelected(true);
                    }
                }
            }
            this.selectAllCheckBox.setChecked(true);
        }
        // The label shows the select-all prompt when nothing is selected and otherwise "N
        // selected", where N counts page rows only, not headers.
        if (countSelectedItems() == 0) {
            this.selectAllText.setText(this.activity.getResources().getString(R.string.activity_sites_select_all_text_message));
        } else {
            this.selectAllText.setText(countSelectedItems() + " " + this.activity.getResources().getString(R.string.selected));
        }
        this.selectionToolbar.invalidate();
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    public final void toggleItemSelected(int i) {
        boolean isSelected = this.items.get(i).isIsSelected();
        int i2 = 0;
        boolean z = true;
        if (!isSelected) {
            if (this.items.get(i).getUrl().equals("HEAD")) {
                List history = this.sectionItems.get(this.items.get(i).getTitle());
                Objects.requireNonNull(history);
                if (history.isEmpty()) {
                    for (int i3 = i + 1; i3 < this.items.size(); i3++) {
                        if (this.items.get(i3).getUrl().equals("HEAD")) {
                            break;
                        }
                        this.items.get(i3).setIsSelected(true);
                    }
                } else {
                    List<HistoryBean> bookmarkHistoryBaseBean = this.sectionItems.get(this.items.get(i).getTitle());
                    Objects.requireNonNull(bookmarkHistoryBaseBean);
                    Iterator it = bookmarkHistoryBaseBean.iterator();
                    while (it.hasNext()) {
                        ((HistoryBean) it.next()).setIsSelected(true);
                    }
                    this.items.get(i).setIsSelected(true);
                }
            } else {
                this.items.get(i).setIsSelected(true);
            }
        } else {
            if (this.items.get(i).getUrl().equals("HEAD")) {
                List history2 = this.sectionItems.get(this.items.get(i).getTitle());
                Objects.requireNonNull(history2);
                if (history2.isEmpty()) {
                    for (int i4 = i + 1; i4 < this.items.size(); i4++) {
                        if (this.items.get(i4).getUrl().equals("HEAD")) {
                            break;
                        }
                        this.items.get(i4).setIsSelected(false);
                    }
                } else {
                    List history3 = this.sectionItems.get(this.items.get(i).getTitle());
                    Objects.requireNonNull(history3);
                    Iterator it2 = history3.iterator();
                    while (it2.hasNext()) {
                        ((HistoryBean) it2.next()).setIsSelected(false);
                    }
                    this.items.get(i).setIsSelected(false);
                }
            } else {
                this.items.get(i).setIsSelected(false);
            }
        }
        // Each header takes the selection state of the last entry in its section
        try {
            // A missing section key throws inside this try, which ends the pass early and only
            // prints the stack trace.
            for (; i2 < this.items.size(); i2++) {
                if (this.items.get(i2).getUrl().equals("HEAD")) {
                    List history4 = this.sectionItems.get(this.items.get(i2).getTitle());
                    Objects.requireNonNull(history4);
                    boolean sectionSelected = false;
                    boolean hasEntries = false;
                    if (history4.isEmpty()) {
                        for (int i6 = i2 + 1; i6 < this.items.size(); i6++) {
                            if (this.items.get(i6).getUrl().equals("HEAD")) {
                                break;
                            }
                            sectionSelected = this.items.get(i6).isIsSelected();
                            hasEntries = true;
                        }
                    } else {
                        List history5 = this.sectionItems.get(this.items.get(i2).getTitle());
                        Objects.requireNonNull(history5);
                        Iterator it3 = history5.iterator();
                        while (it3.hasNext()) {
                            sectionSelected = ((HistoryBean) it3.next()).isIsSelected();
                            hasEntries = true;
                        }
                    }
                    // Sections with no entries leave their header unchanged. Example: rows
                    // selected, selected, unselected under an expanded header leave that header
                    // unselected.
                    if (hasEntries) {
                        this.items.get(i2).setIsSelected(sectionSelected);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
        CheckBox checkBox = this.selectAllCheckBox;
        List<HistoryBean> bookmarkHistoryBaseBean2 = this.items;
        // Select-all ends checked only when every top-level item, headers included, is selected.
        if (countTopLevelSelected() != bookmarkHistoryBaseBean2.size()) {
            z = false;
        }
        checkBox.setChecked(z);
        this.selectAllText.setText(countSelectedItems() + " " + this.activity.getResources().getString(R.string.selected));
    }

    public final int getLongClickPosition() {
        return this.longClickPosition;
    }

    // Stores the long-pressed header's position for getLongClickPosition.
    public static void onHeaderLongClick(HistoryListAdapter historyListAdapter, HeaderViewHolder headerViewHolder) {
        historyListAdapter.longClickPosition = headerViewHolder.getAdapterPosition();
    }

    // In selection mode the click toggles the header and its section. Outside it a header click
    // does nothing; the URL branch is reached only when the position holds a page row.
    public static void onHeaderClick(HistoryListAdapter historyListAdapter, HeaderViewHolder headerViewHolder) {
        Toolbar selectionToolbar = historyListAdapter.selectionToolbar;
        Activity activity = historyListAdapter.activity;
        if (selectionToolbar != null) {
            historyListAdapter.toggleItemSelected(headerViewHolder.getAdapterPosition());
            historyListAdapter.selectionToolbar.setTitle(historyListAdapter.countSelectedItems() + " " + activity.getResources().getString(R.string.selected));
            historyListAdapter.selectionToolbar.invalidate();
            historyListAdapter.notifyDataSetChanged();
            return;
        }
        int position = headerViewHolder.getAdapterPosition();
        if (historyListAdapter.items.get(position).getUrl().equals("HEAD")) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("URL", historyListAdapter.items.get(position).getUrl());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final HistoryBean bookmarkHistoryBaseBean = this.items.get(position);
        HashMap<String, List<HistoryBean>> map = this.sectionItems;
        // A null bean at this position leaves the holder as it was.
        if (map == null || bookmarkHistoryBaseBean == null) {
            return;
        }
        // getItemViewType tests the same "HEAD" url, so the holder cast below matches the type
        // created for this position.
        if (bookmarkHistoryBaseBean.getUrl().equals("HEAD")) {
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
            headerViewHolder.bindedBean = bookmarkHistoryBaseBean;
            headerViewHolder.titleText.setText(bookmarkHistoryBaseBean.getTitle());
            List<HistoryBean> history = this.sectionItems.get(bookmarkHistoryBaseBean.getTitle());
            Objects.requireNonNull(history);
            // The arrow shows the section state: an empty stored list means expanded (down arrow),
            // and a non-empty one means collapsed.
            if (history.isEmpty()) {
                headerViewHolder.expandToggle.setImageResource(R.drawable.list_launch_arrow_mtrl_down);
            } else {
                headerViewHolder.expandToggle.setImageResource(R.drawable.list_launch_arrow_mtrl);
            }
            // Checkboxes show only in selection mode. Each bind sets visibility again because
            // holders are reused across positions.
            if (this.selectionToolbar != null) {
                headerViewHolder.checkBox.setVisibility(View.VISIBLE);
                headerViewHolder.checkBox.setChecked(bookmarkHistoryBaseBean.isIsSelected());
            } else {
                headerViewHolder.checkBox.setVisibility(View.GONE);
            }
            // Listeners are rebuilt on each bind so they capture this holder and bean;
            // onViewRecycled clears the long-click one.
            headerViewHolder.itemView.setOnLongClickListener(new SwitchLongClickListener(this, headerViewHolder, 1));
            headerViewHolder.daysLayout.setOnClickListener(new ClickDispatcher(this, bookmarkHistoryBaseBean, headerViewHolder, 2));
            headerViewHolder.itemView.setOnClickListener(new DialogClickListener(6, this, headerViewHolder));
            return;
        }
        BookmarkViewHolder bookmarkViewHolder = (BookmarkViewHolder) viewHolder;
        // A stored icon is decoded from its bytes on the main thread. Otherwise FaviconLoader runs
        // on the shared background executor, with the default webpage icon as fallback.
        if (bookmarkHistoryBaseBean.getBitmap() != null) {
            Bitmap bitmapDecodeByteArray = BitmapFactory.decodeByteArray(bookmarkHistoryBaseBean.getBitmap(), 0, bookmarkHistoryBaseBean.getBitmap().length);
            bookmarkViewHolder.iconView.setImageBitmap(bitmapDecodeByteArray);
        } else if (!bookmarkViewHolder.urlText.equals("HEAD")) {
            FaviconLoader faviconLoader = new FaviconLoader(bookmarkViewHolder.iconView, bookmarkHistoryBaseBean, this.defaultIcon, (BrowserApplication) this.activity.getApplicationContext());
            faviconLoader.executeOnExecutor(BackgroundExecutor.getInstance(), new Void[0]);
        }
        bookmarkViewHolder.titleText.setText(bookmarkHistoryBaseBean.getTitle());
        bookmarkViewHolder.urlText.setText(bookmarkHistoryBaseBean.getUrl());
        if (this.selectionToolbar != null) {
            bookmarkViewHolder.checkBox.setVisibility(View.VISIBLE);
            bookmarkViewHolder.checkBox.setChecked(bookmarkHistoryBaseBean.isIsSelected());
        } else {
            bookmarkViewHolder.checkBox.setVisibility(View.GONE);
        }
        bookmarkViewHolder.itemView.setOnLongClickListener(new GenericLongClickListener(this, bookmarkViewHolder, 2));
        bookmarkViewHolder.itemView.setOnClickListener(new DialogActionListener(8, this, bookmarkViewHolder));
    }

    // Collapses the section into sectionItems when it is shown, expands it back otherwise
    public static void toggleSection(HistoryListAdapter historyListAdapter, HistoryBean bean, HeaderViewHolder headerViewHolder) {
        List<HistoryBean> sectionList = historyListAdapter.sectionItems.get(bean.getTitle());
        Objects.requireNonNull(sectionList);
        // Collapse example: header at 3, rows at 4 to 6, next header at 7. Index 4 is removed
        // three times while nextIndex stays 4, so notifyItemRangeRemoved(4, 3) is sent.
        if (sectionList.isEmpty()) {
            int iIndexOf = historyListAdapter.items.indexOf(headerViewHolder.bindedBean);
            int removedCount = 0;
            int nextIndex;
            while (true) {
                int size = historyListAdapter.items.size();
                nextIndex = iIndexOf + 1;
                // Stops at the end of the list or at the next header.
                if (size <= nextIndex || historyListAdapter.items.get(nextIndex).getUrl().equals("HEAD")) {
                    break;
                }
                List<HistoryBean> sectionList2 = historyListAdapter.sectionItems.get(bean.getTitle());
                Objects.requireNonNull(sectionList2);
                sectionList2.add(historyListAdapter.items.remove(nextIndex));
                removedCount++;
            }
            historyListAdapter.notifyItemRangeRemoved(nextIndex, removedCount);
            headerViewHolder.expandToggle.setImageResource(R.drawable.list_launch_arrow_mtrl);
            return;
        }
        // Expanding re-inserts the stored rows right after the header in their saved order;
        // insertIndex minus the header index minus 1 equals the number inserted.
        int iIndexOf2 = historyListAdapter.items.indexOf(headerViewHolder.bindedBean);
        int firstIndex = iIndexOf2 + 1;
        List<HistoryBean> sectionList3 = historyListAdapter.sectionItems.get(bean.getTitle());
        Objects.requireNonNull(sectionList3);
        int insertIndex = firstIndex;
        for (HistoryBean bookmarkHistoryBaseBean : sectionList3) {
            historyListAdapter.items.add(insertIndex, bookmarkHistoryBaseBean);
            insertIndex++;
        }
        historyListAdapter.notifyItemRangeInserted(firstIndex, insertIndex - iIndexOf2 - 1);
        headerViewHolder.expandToggle.setImageResource(R.drawable.list_launch_arrow_mtrl_down);
        // Clearing the stored list afterwards marks the section as expanded again.
        List<HistoryBean> sectionList4 = historyListAdapter.sectionItems.get(bean.getTitle());
        Objects.requireNonNull(sectionList4);
        sectionList4.clear();
    }

    // Collects selected page rows from items and from collapsed sections; header beans are never
    // included, even when selected. The list goes to HistoryFragment.deleteItems, and then
    // selection mode ends.
    public static void deleteSelectedItems(HistoryListAdapter historyListAdapter, Dialog dialog) {
        ArrayList history = new ArrayList();
        for (HistoryBean bookmarkHistoryBaseBean : historyListAdapter.items) {
            if (bookmarkHistoryBaseBean.getUrl().equals("HEAD")) {
                List history2 = historyListAdapter.sectionItems.get(bookmarkHistoryBaseBean.getTitle());
                Objects.requireNonNull(history2);
                Iterator it = history2.iterator();
                while (it.hasNext()) {
                    BookmarkHistoryBaseBean bookmarkHistoryBaseBean2 = (HistoryBean) it.next();
                    if (bookmarkHistoryBaseBean2.isIsSelected()) {
                        history.add(bookmarkHistoryBaseBean2);
                    }
                }
            } else if (bookmarkHistoryBaseBean.isIsSelected()) {
                history.add(bookmarkHistoryBaseBean);
            }
        }
        HistoryFragment historyFragment = historyListAdapter.fragment;
        historyFragment.deleteItems(history);
        historyListAdapter.selectAllText.setText(historyListAdapter.activity.getResources().getString(R.string.activity_sites_select_all_text_message));
        // Restores the main toolbar and tabs. setAllSelected must run while selectionToolbar is
        // still set, since it invalidates that view; only then is the field nulled.
        historyListAdapter.selectionToolbar.setVisibility(View.GONE);
        historyListAdapter.mainToolbar.setVisibility(View.VISIBLE);
        historyListAdapter.tabLayout.setVisibility(View.VISIBLE);
        historyListAdapter.setAllSelected(true);
        historyListAdapter.selectionToolbar = null;

        // Detaching and reattaching the fragment makes it recreate its view after the deletion.
        FragmentTransaction fragmentTransaction = historyFragment.requireActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.detach(historyFragment);
        fragmentTransaction.attach(historyFragment);
        fragmentTransaction.commit();
        dialog.dismiss();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup viewGroup, int i) {
        // Type 1 inflates a page row; any other type inflates a header.
        if (i == 1) {
            return new BookmarkViewHolder(android.view.LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bookmark_item, viewGroup, false));
        }
        return new HeaderViewHolder(android.view.LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history_header, viewGroup, false));
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // Drops the recycled holder's long-click listener; onBindViewHolder installs a fresh one
        // on the next bind.
        viewHolder.itemView.setOnLongClickListener(null);
    }

    // Stores the long-pressed row's position for getLongClickPosition.
    public static void onItemLongClick(HistoryListAdapter historyListAdapter, BookmarkViewHolder bookmarkViewHolder) {
        historyListAdapter.longClickPosition = bookmarkViewHolder.getAdapterPosition();
    }
}
