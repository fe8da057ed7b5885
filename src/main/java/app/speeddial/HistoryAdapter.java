/*
 * Backs a RecyclerView of history rows mixed with section headers. A header is a HistoryBean whose
 * URL is the text "HEAD", and the rows after it, up to the next header, belong to that header.
 * Collapsing a header moves its rows out of items into the sections list stored under the header's
 * title; expanding puts them back, so an empty section means expanded. showAddBookmarkDialog
 * builds a bottom popup whose confirm button calls addBookmark, and addBookmark then replaces
 * items with the result of loadMostVisited. The static helpers take the adapter as their first
 * argument and read its fields directly.
 */
package app.speeddial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.WebViewCallbacks;
import app.browser.data.BookmarkManager;
import app.browser.data.HistoryManager;
import app.browser.utils.BrowserUtils;
import app.browser.utils.ThemeUtils;
import app.dialog.SwitchClickListener;
import app.handlers.DialogClickListener;
import app.handlers.DialogDismissListener;
import worker.BackgroundExecutor;
import worker.FaviconLoader;

import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.beans.BookMarkBean;
import com.lorbevel.browser.beans.HistoryBean;

import fastweb.browser.mini.R;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

@SuppressLint("NotifyDataSetChanged")
public final class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final WebViewCallbacks callbacks;
    private final BookmarkManager bookmarkManager;
    private final HistoryManager historyManager;
    /**
     * Bitmap handed to FaviconLoader for rows that have no stored favicon bytes.
     */
    private final Bitmap defaultIcon;
    /**
     * Rows shown, in display order. Collapsing and expanding remove and insert entries here, so
     * adapter positions shift.
     */
    List<HistoryBean> items;
    /**
     * Rows hidden under a collapsed header, keyed by that header's title.
     */
    HashMap<String, List<HistoryBean>> sections;

    public HistoryAdapter(Activity activity, List<HistoryBean> items) {
        this.items = new ArrayList();
        this.items = items;
        this.activity = activity;
        // The activity must implement WebViewCallbacks, or this cast throws ClassCastException.
        this.callbacks = (WebViewCallbacks) activity;
        this.bookmarkManager = BookmarkManager.getInstance(activity);
        this.historyManager = HistoryManager.getInstance(activity);
        this.defaultIcon = ThemeUtils.getBitmap(activity, R.drawable.ic_webpage, false);
        // Lookups use bean.getTitle(), so a header whose title is not one of these four keys makes
        // toggleSection and onBindViewHolder throw in requireNonNull.
        this.sections = new HashMap();
        this.sections.put("Today", new ArrayList<HistoryBean>());
        this.sections.put("Yesterday", new ArrayList<HistoryBean>());
        this.sections.put("Two Days Ago", new ArrayList<HistoryBean>());
        this.sections.put("Old History", new ArrayList<HistoryBean>());
    }

    public static final class HistoryHeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView arrow;
        /**
         * The bean starts as an empty HistoryBean and is replaced in onBindViewHolder.
         * toggleSection locates the header by this bean, so the holder must be bound first.
         */
        HistoryBean bean = new HistoryBean();
        CheckBox bookmarkCheckbox;
        LinearLayout daysLayout;
        TextView title;

        public HistoryHeaderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.header_title);
            arrow = itemView.findViewById(R.id.btn_expand_toggle);
            daysLayout = itemView.findViewById(R.id.daysLayout);
            bookmarkCheckbox = itemView.findViewById(R.id.bookmark_checkbox);
        }
    }

    public static final class HistoryItemViewHolder extends RecyclerView.ViewHolder {
        ImageView addIcon;
        CheckBox bookmarkCheckbox;
        ImageView icon;
        TextView title;

        public HistoryItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.bookmark_title);
            icon = itemView.findViewById(R.id.bookmark_icon);
            addIcon = itemView.findViewById(R.id.add_bookmark_icon);
            bookmarkCheckbox = itemView.findViewById(R.id.bookmark_checkbox);
        }
    }

    /**
     * Reads the URL and title at the holder's current adapter position, so it must run while the
     * holder is bound. A position of -1 would make get fail.
     */
    public static void showAddBookmarkDialog(HistoryAdapter adapter, HistoryItemViewHolder holder) {
        int position = holder.getAdapterPosition();
        String url = adapter.items.get(position).getUrl();
        String title = adapter.items.get(position).getTitle();
        Activity activity = adapter.activity;
        if (activity != null) {
            Dialog dialog = new Dialog(activity);
            View view = activity.getLayoutInflater().inflate(R.layout.custom_popup_item, null);
            dialog.setContentView(view);
            Button confirmButton = view.findViewById(R.id.confirm_button);
            TextView cancelButton = view.findViewById(R.id.cancel_popup);
            ((TextView) view.findViewById(R.id.message)).setText(activity.getResources().getString(R.string.add_bookmarks_from_most_visit_confirmation));
            // The title and URL are captured now, so confirming bookmarks this row even if items
            // changes while the popup is open.
            confirmButton.setOnClickListener(new PopupConfirmClickListener(
                    adapter,
                    title,
                    url,
                    dialog
            ));
            cancelButton.setOnClickListener(new DialogDismissListener(dialog, 1));
            // The popup is shown only when the dialog has a window. It then spans the full width
            // (-1 is MATCH_PARENT), wraps its height (-2 is WRAP_CONTENT) and sits at the bottom
            // of the screen.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(-1, -2);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.show();
            }

        }
    }

    // Collapses a header by moving its rows into its section, or expands it by putting them back
    public static void toggleSection(HistoryAdapter adapter, HistoryBean bean, HistoryHeaderViewHolder holder) {
        List<HistoryBean> section = adapter.sections.get(bean.getTitle());
        Objects.requireNonNull(section);
        // An empty section means the header is expanded, so this branch collapses it. Example:
        // with items [H, a, b, H2] and H at 0, a and b are each removed from index 1, moved
        // becomes 2, and notifyItemRangeRemoved(1, 2) follows.
        if (section.isEmpty()) {
            int headerIndex = adapter.items.indexOf(holder.bean);
            int firstChild = headerIndex + 1;
            int moved = 0;
            // Each removal at firstChild shifts the next row into that slot. The loop therefore
            // stops at the next "HEAD" row or at the end of the list.
            while (adapter.items.size() > firstChild && !adapter.items.get(firstChild).getUrl().equals("HEAD")) {
                List<HistoryBean> target = adapter.sections.get(bean.getTitle());
                Objects.requireNonNull(target);
                target.add(adapter.items.remove(firstChild));
                ++moved;
            }

            adapter.notifyItemRangeRemoved(firstChild, moved);
            holder.arrow.setImageResource(R.drawable.list_launch_arrow_mtrl);
        } else {
            // Expanding puts the stored rows back, in stored order, right after the header.
            // Example: with the header at 3 and two stored rows, they are inserted at 4 and 5,
            // insertAt ends at 6, and a range of 2 starting at 4 is notified.
            int headerIndex = adapter.items.indexOf(holder.bean);
            int insertAt = headerIndex + 1;
            List<HistoryBean> stored = adapter.sections.get(bean.getTitle());
            Objects.requireNonNull(stored);

            HistoryBean child;
            for (Iterator<HistoryBean> iterator = stored.iterator(); iterator.hasNext(); ++insertAt) {
                child = iterator.next();
                adapter.items.add(insertAt, child);
            }

            adapter.notifyItemRangeInserted(headerIndex + 1, insertAt - headerIndex - 1);
            holder.arrow.setImageResource(R.drawable.list_launch_arrow_mtrl_down);
            stored = adapter.sections.get(bean.getTitle());
            Objects.requireNonNull(stored);
            // Clearing the section last keeps the rule that an expanded header has an empty
            // section, which onBindViewHolder relies on to pick the arrow.
            stored.clear();
        }

    }

    public static void addBookmark(HistoryAdapter adapter, String title, String url, Dialog dialog) {
        BookmarkManager bookmarkManager = adapter.bookmarkManager;
        BookMarkBean bookmark = null;
        // An already bookmarked URL only shows a toast. The dialog is still dismissed at the end
        // in every case.
        boolean alreadyBookmarked = bookmarkManager.containsUrl(url);
        Context context = adapter.activity;
        if (alreadyBookmarked) {
            Toast.makeText(context, context.getResources().getString(R.string.page_already_bookmarked), Toast.LENGTH_LONG).show();
        } else {
            if (!bookmarkManager.containsUrl(url)) {
                bookmark = new BookMarkBean(url, title);
            }

            // If the manager reports failure, nothing is refreshed and no toast appears.
            if (bookmark != null && bookmarkManager.addBookmark(bookmark)) {
                // loadMostVisited skips bookmarked URLs, so the rebuilt list no longer holds the
                // page just bookmarked. An empty result is passed to the activity's clearHistory
                // instead of refreshing the list.
                List<HistoryBean> mostVisited = adapter.loadMostVisited();
                adapter.items = mostVisited;
                if (mostVisited.isEmpty()) {
                    adapter.callbacks.clearHistory();
                } else {
                    adapter.notifyDataSetChanged();
                }

                Toast.makeText(context, context.getResources().getString(R.string.bookmark_added), Toast.LENGTH_LONG).show();
            }
        }
        dialog.dismiss();
    }

    /**
     * Loads the row's URL through the activity's WebViewCallbacks. The holder must still be bound
     * to a valid position.
     */
    public static void openUrl(HistoryAdapter adapter, HistoryItemViewHolder holder) {
        int position = holder.getAdapterPosition();
        String url = adapter.items.get(position).getUrl();
        adapter.callbacks.loadUrl(url);
    }

    /**
     * Puts the URL of the entry at the holder's position into the result under the "URL" key, sets
     * RESULT_OK and finishes the activity, so the caller receives it through its activity result.
     */
    public static void returnUrlResult(HistoryAdapter adapter, HistoryHeaderViewHolder holder) {
        int position = holder.getAdapterPosition();
        Intent intent = new Intent();
        intent.putExtra("URL", adapter.items.get(position).getUrl());
        Activity activity = adapter.activity;
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    // Keeps one unbookmarked history entry per host and returns the top five
    public final List<HistoryBean> loadMostVisited() {
        // Bookmarks and history are read again on each call. When there are no bookmarks, every
        // history entry becomes a candidate.
        List<BookMarkBean> bookmarks = this.bookmarkManager.getAllBookmarks();
        List<HistoryBean> history = this.historyManager.sortedHistory();
        ArrayList candidates = new ArrayList();
        boolean noBookmarks = bookmarks.isEmpty();
        if (noBookmarks) {
            candidates.addAll(history);
        } else {
            Iterator<HistoryBean> historyIterator = history.iterator();

            while (historyIterator.hasNext()) {
                HistoryBean entry = historyIterator.next();
                Iterator<BookMarkBean> bookmarkIterator = bookmarks.iterator();

                boolean notBookmarked;
                // notBookmarked turns false at the first bookmark whose URL equals the entry's
                // URL, ignoring case. An entry is kept only if no bookmark matches.
                while (true) {
                    notBookmarked = true;
                    if (!bookmarkIterator.hasNext()) {
                        break;
                    }

                    if (bookmarkIterator.next().getUrl().equalsIgnoreCase(entry.getUrl())) {
                        notBookmarked = false;
                        break;
                    }
                }

                if (notBookmarked) {
                    candidates.add(entry);
                }
            }
        }

        HashMap byHost = new HashMap();


        for (HistoryBean entry : (ArrayList<HistoryBean>) candidates) {
            String url = entry.getUrl();
            int flag = BrowserUtils.defaultFlag;
            String authority = null;
            URI uri;
            try {
                uri = new URI(url);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                uri = null;
            }

            if (!byHost.containsKey(uri != null ? uri.getAuthority() : null)) {
                String entryUrl = entry.getUrl();
                URI entryUri;
                try {
                    entryUri = new URI(entryUrl);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    entryUri = null;
                }

                if (entryUri != null) {
                    authority = entryUri.getAuthority();
                }
                byHost.put(authority, entry);
            }
        }

        // The kept entries are ordered by VisitCountComparator, and the first five refill items in
        // place. Fewer hosts give a shorter list. The adapter's own list is returned, not a copy.
        ArrayList sorted = new ArrayList(byHost.values());
        Collections.sort(sorted, new HistoryManager.VisitCountComparator());
        this.items.clear();

        for (int index = 0; index < sorted.size() && index < 5; ++index) {
            this.items.add((HistoryBean) sorted.get(index));
        }

        return this.items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HistoryBean bean = this.items.get(position);
        // Nothing is bound for a null entry, and the holder keeps whatever it showed before.
        if (this.sections != null && bean != null) {
            // getItemViewType uses the same "HEAD" test, so the holder cast in each branch matches
            // the type created for this position.
            if (bean.getUrl().equals("HEAD")) {
                HistoryHeaderViewHolder header = (HistoryHeaderViewHolder) viewHolder;
                header.bean = bean;
                header.title.setText(bean.getTitle());
                List<HistoryBean> section = this.sections.get(bean.getTitle());
                Objects.requireNonNull(section);
                // An empty section means expanded, shown by the down arrow. toggleSection sets the
                // same two drawables when it changes state.
                if (section.isEmpty()) {
                    header.arrow.setImageResource(R.drawable.list_launch_arrow_mtrl_down);
                } else {
                    header.arrow.setImageResource(R.drawable.list_launch_arrow_mtrl);
                }

                header.bookmarkCheckbox.setVisibility(View.GONE);
                // New listeners are made on every bind, so each one refers to the holder now
                // showing this row.
                header.itemView.setOnLongClickListener(new SwitchLongClickListener(this, header, 0));
                header.daysLayout.setOnClickListener(new com.lorbevel.browser.activity.BBDownload.DialogButtonClickListener(2, this, bean, header));
                header.itemView.setOnClickListener(new com.lorbevel.browser.activity.BBDownload.DialogActionClickListener(2, this, header));
            } else {
                HistoryItemViewHolder item = (HistoryItemViewHolder) viewHolder;
                Bitmap icon;
                // Stored favicon bytes are decoded on every bind. Without them, FaviconLoader runs
                // on BackgroundExecutor for this icon view and bean, with defaultIcon passed in.
                if (bean.getBitmap() != null) {
                    icon = BitmapFactory.decodeByteArray(bean.getBitmap(), 0, bean.getBitmap().length);
                    item.icon.setImageBitmap(icon);
                } else {
                    icon = this.defaultIcon;
                    ImageView iconView = item.icon;
                    int mode = BrowserApplication.MODE;
                    (new FaviconLoader(
                            iconView,
                            bean,
                            icon,
                            (BrowserApplication) this.activity.getApplicationContext()
                    )).executeOnExecutor(BackgroundExecutor.getInstance(), new Void[0]);
                }

                item.title.setText(bean.getTitle());
                item.bookmarkCheckbox.setVisibility(View.GONE);
                item.itemView.setOnLongClickListener(new BookmarkLongClickListener(this, item));
                item.addIcon.setOnClickListener(new DialogClickListener(2, this, item));
                item.itemView.setOnClickListener(new SwitchClickListener(1, this, item));
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is a URL row and any other type is a header; getItemViewType returns 0 for
        // headers.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.most_visited_item, parent, false);
            return new HistoryItemViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_header, parent, false);
            return new HistoryHeaderViewHolder(itemView);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clearing the long-click listener on recycle drops its reference to this adapter and
        // holder. onBindViewHolder sets a new one.
        holder.itemView.setOnLongClickListener((View.OnLongClickListener) null);
    }

    @Override
    public int getItemCount() {
        // A null items list counts as empty.
        List<HistoryBean> list = this.items;
        return list != null ? list.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {
        return !this.items.get(position).getUrl().equals("HEAD") ? 1 : 0;
    }
}
