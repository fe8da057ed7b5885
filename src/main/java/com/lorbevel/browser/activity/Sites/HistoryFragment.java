/*
 * Shows the browser's visit history as a list grouped under date headers, and lets the user
 * delete, share, select and search entries. onCreateView wires the list, the empty-state views and
 * a gesture handler, then calls reloadHistory. reloadHistory reads every entry from
 * HistoryManager, reverses the order, inserts header rows and hands the result to
 * HistoryListAdapter. A long press opens a bottom dialog whose choice comes back through the
 * static onContextMenuItemClick. The toolbar delete action opens a confirm dialog that leads to
 * onDeleteAllConfirmed. Both delete paths end in reloadHistory, so historyList and the adapter's
 * rows are rebuilt from storage rather than patched.
 */
package com.lorbevel.browser.activity.Sites;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.handlers.DialogClickListener;
import app.handlers.DialogCloseListener;
import app.browser.data.HistoryManager;
import app.browser.utils.DateUtils;
import app.gesture.ItemClickCallback;
import app.gesture.RecyclerGestureHandler;
import app.media.SitesPopupClickListener;

import com.lorbevel.browser.beans.HistoryBean;
import com.lorbevel.browser.view.CustomLinearLayoutManager;

import fastweb.browser.mini.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The class-wide suppression covers the whole-list notifyDataSetChanged calls made after each
 * change.
 */
@SuppressLint("NotifyDataSetChanged")
public class HistoryFragment extends Fragment {

    public static final int DEFAULT_POSITION = 0;

    HistoryListAdapter adapter;
    /**
     * Raw list of rows given to the adapter: HistoryBean entries in reversed load order, with
     * header beans (first argument "HEAD") in front of each date group. reloadHistory replaces it
     * with a new list each time.
     */
    ArrayList historyList;
    ImageView emptyImage;
    TextView emptyMessage;
    LinearLayout emptyView;
    private FragmentActivity activity;
    private HistoryManager historyDatabase;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.activity_bookmark, container, false);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        activity = getActivity();

        recyclerView = rootView.findViewById(R.id.bookmark_list);
        emptyView = rootView.findViewById(R.id.no_item);
        emptyMessage = rootView.findViewById(R.id.no_history_msg);
        emptyImage = rootView.findViewById(R.id.empty_status_image);

        historyDatabase = HistoryManager.getInstance(activity);
        CustomLinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(activity);

        recyclerView.setLayoutManager(mLayoutManager);
        emptyView = rootView.findViewById(R.id.no_item);
        emptyImage.setImageResource(R.drawable.empty_status_history);
        // historyList is still null at this point; the adapter gets its real rows from setItems
        // inside reloadHistory, which runs just below.
        adapter = new HistoryListAdapter(historyList, activity, this);
        recyclerView.setAdapter(adapter);
        registerForContextMenu(recyclerView);
        reloadHistory();

        // Only long presses act here: they open the action dialog, whose handler later reads the
        // pressed row from adapter.getLongClickPosition.
        recyclerView.addOnItemTouchListener(new RecyclerGestureHandler(activity, recyclerView, new ItemClickCallback() {
            @Override
            public void onItemClick() {
            }

            @Override
            public void onItemLongClick() {
                showContextMenu();
            }
        }));
        return rootView;
    }

    void showContextMenu() {
        // Any exception while building the dialog is only printed, so a failed long press shows
        // nothing.
        try {
            if (activity != null) {
                int id_dialog_context_menu = R.layout.contextmenu_popup;
                final Dialog dialog = new Dialog(activity);
                View v = activity.getLayoutInflater().inflate(id_dialog_context_menu, null);
                dialog.setContentView(v);

                ListView listView = dialog.findViewById(R.id.listView);

                ArrayAdapter<String> adapter =
                        new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
                // The order of these three adds sets the position codes handled in
                // onContextMenuItemClick; reordering them would make a tap run a different action.
                adapter.add(activity.getResources().getString(R.string.action_delete_txt));
                adapter.add(activity.getResources().getString(R.string.action_share));
                adapter.add(activity.getResources().getString(R.string.action_select));
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new SitesPopupClickListener(HistoryFragment.this, dialog));
                dialog.setCanceledOnTouchOutside(true);
                // The dialog is shown only when it has a window; without one, nothing appears and
                // no error is raised.
                if (dialog.getWindow() != null) {
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.getWindow().setGravity(Gravity.BOTTOM);
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Handles a click in the long-press menu: 0 deletes, 1 shares, 2 starts selection mode
    public static void onContextMenuItemClick(HistoryFragment fragment, Dialog dialog, int position) {
        int selected;
        try {
            // If this lookup throws, selected becomes -1, and the branches below then pass -1 to
            // getItem and toggleItemSelected.
            selected = fragment.adapter.getLongClickPosition();
        } catch (Exception e) {
            e.getLocalizedMessage();
            selected = -1;
        }
        if (position == 0) {
            // Deletes the entry from storage by URL and drops the row from the adapter's list.
            // reloadHistory then rebuilds all rows and headers from storage anyway.
            if (fragment.historyDatabase != null && fragment.adapter.getItem(selected) != null) {
                fragment.historyDatabase.deleteHistory(fragment.adapter.getItem(selected).getUrl());
                HistoryListAdapter adapter = fragment.adapter;
                List<HistoryBean> items = adapter.items;
                // The size check skips an index past the end; for example, selected 5 with 5 items
                // leaves the list untouched.
                if (items != null && items.size() > selected) {
                    adapter.items.remove(selected);
                }
                fragment.reloadHistory();
                Context context = fragment.activity;
                Toast.makeText(context, context.getResources().getString(R.string.selected_history_deleted), Toast.LENGTH_SHORT).show();
            }
        } else if (position == 1) {
            HistoryBean item = fragment.adapter.getItem(selected);
            if (item != null) {
                // Sends the page title as subject and the URL as text through a system chooser
                // titled with the share_link string.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                intent.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
                intent.putExtra(Intent.EXTRA_TEXT, item.getUrl());
                fragment.startActivity(Intent.createChooser(intent, fragment.activity.getResources().getString(R.string.share_link)));
                fragment.adapter.notifyDataSetChanged();
            }
        } else if (position == 2) {
            // Enters multi-select with the long-pressed row already marked, so the user starts
            // from that row.
            fragment.adapter.enterSelectionMode();
            fragment.adapter.toggleItemSelected(selected);
            fragment.adapter.notifyDataSetChanged();
        }
        // The dialog closes for every position, including codes that match no branch.
        dialog.dismiss();
    }

    public static void onDeleteAllConfirmed(HistoryFragment fragment, Dialog dialog) {
        // Passes the whole current row list, header beans included, to deleteItems.
        fragment.deleteItems(fragment.historyList);
        fragment.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_delete) {
            // Confirmation is offered only when the adapter has rows; otherwise a no-history toast
            // is shown instead.
            if (adapter != null && adapter.getItemCount() > 0) {
                if (activity != null) {
                    final Dialog dialog = new Dialog(activity);
                    final View view = activity.getLayoutInflater().inflate(R.layout.custom_popup_item, null);
                    dialog.setContentView(view);
                    TextView confirm = view.findViewById(R.id.confirm_button);
                    TextView cancel = view.findViewById(R.id.cancel_popup);
                    TextView message = view.findViewById(R.id.message);
                    message.setText(activity.getResources().getString(R.string.popup_item_message));

                    // Confirm hands this fragment and the dialog to DialogClickListener with code
                    // 5, and cancel closes through DialogCloseListener with code 4.
                    confirm.setOnClickListener(new DialogClickListener(5, this, dialog));

                    cancel.setOnClickListener(new DialogCloseListener(dialog, 4));
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.getWindow().setGravity(Gravity.BOTTOM);
                        dialog.show();
                    }
                }
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.no_history_message), Toast.LENGTH_SHORT).show();
            }

        }
        if (itemId == R.id.action_select) {
            if (adapter != null && adapter.getItemCount() > 0) {
                adapter.enterSelectionMode();
                adapter.notifyDataSetChanged();
                try {
                    // Turning off pager swipes stops horizontal drags from changing pages during
                    // selection. The cast sits inside the try, so a host that is not SitesActivity
                    // only logs the ClassCastException.
                    ViewPager2 pager = ((SitesActivity) activity).viewPager;
                    if (pager != null) {
                        pager.setUserInputEnabled(false);// Disable swipe
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.no_history_message), Toast.LENGTH_SHORT).show();
            }
        }
        // Both handled actions still return whatever the base implementation returns.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sites_menu_item, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        if (searchMenuItem != null) {
            SearchView searchView = (SearchView) searchMenuItem.getActionView();

            EditText searchEditText = searchView.findViewById(R.id.search_src_text);
            ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
            closeButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icons_cancel_toolbar));

            // Set the hint text
            if (activity != null) {
                searchEditText.setHint(activity.getResources().getString(R.string.search_history));
            }
            searchEditText.setTextColor(getResources().getColor(R.color.main_text_color));
            searchEditText.setTextAppearance(activity, R.style.FullScreenTitleTextStyle);
            View searchPlate = searchView.findViewById(R.id.search_plate);
            if (activity != null) {
                searchPlate.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
            }

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String query) {
                    if (adapter != null) {
                        // Each keystroke re-filters the adapter's rows, and returning false keeps
                        // the SearchView's own handling.
                        adapter.getFilter().filter(query);
                    }

                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

            });

            if (activity != null) {
                // Links the SearchView to the activity's searchable configuration; when there is
                // no SearchManager, null is set.
                SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);

                SearchableInfo info = searchManager != null
                        ? searchManager.getSearchableInfo(activity.getComponentName()) : null;
                searchView.setSearchableInfo(info);
            }
        }
    }

    public final void deleteItems(ArrayList list) {
        // Each element is cast to HistoryBean, so the list must hold only HistoryBean objects;
        // null entries are skipped. One reload and one toast follow the whole loop, not each
        // deletion.
        for (Object o : list) {
            HistoryBean item = (HistoryBean) o;
            if (item != null) {
                historyDatabase.deleteHistory(item.getUrl());
            }
        }
        reloadHistory();
        Toast.makeText(activity, activity.getResources().getString(R.string.items_deleted), Toast.LENGTH_SHORT).show();
    }

    final void reloadHistory() {
        List<HistoryBean> history = historyDatabase.loadHistory();
        historyList = new ArrayList<>();

        // Copies the storage results in reverse, so the last entry returned by loadHistory becomes
        // the first row; the header pass below expects rows to run from newest to oldest.
        for (int s = history.size() - 1; s >= 0; s--) {
            historyList.add(history.get(s));
        }

        // headerFlag records the most recent group already headed: 0 none, 1 today, 2 yesterday, 3
        // two days ago. A header goes in only for a group later in that order than the flag, so
        // each header appears at most once.
        int headerFlag = 0;
        for (int position = 0; position < historyList.size(); position++) {

            // Inserting a header at position shifts the current item to position+1. The next pass
            // reads that same item again, and the raised flag stops a second header.
            HistoryBean item = (HistoryBean) historyList.get(position);
            HistoryBean header;
            if (item.getVisitedTime() < DateUtils.startOfTwoDaysAgo()) {
                if (headerFlag < 4) {
                    header = new HistoryBean("HEAD", "Old History");
                    historyList.add(position, header);
                    // Once an item is older than the start of two days ago, one Old History header
                    // is inserted and the loop ends, so the rows after it get no further header
                    // checks.
                    break;
                }
            } else if (item.getVisitedTime() > DateUtils.startOfTwoDaysAgo() && item.getVisitedTime() < DateUtils.startOfYesterday()) {
                if (headerFlag < 3) {
                    header = new HistoryBean("HEAD", "Two Days Ago");
                    historyList.add(position, header);
                    headerFlag = 3;
                }
            } else if (item.getVisitedTime() > DateUtils.startOfYesterday() && item.getVisitedTime() < DateUtils.startOfToday()) {
                if (headerFlag < 2) {
                    header = new HistoryBean("HEAD", "Yesterday");
                    historyList.add(position, header);
                    headerFlag = 2;
                }
            } else if (item.getVisitedTime() > DateUtils.startOfToday()) {
                if (headerFlag < 1) {
                    header = new HistoryBean("HEAD", getString(R.string.history_header_header_title_message));
                    historyList.add(position, header);
                    headerFlag = 1;
                }
            }
        }
        adapter.setItems(historyList);
        // Empty history hides the list and shows the empty-state image and message; otherwise the
        // list is shown and redrawn.
        if (historyList == null || historyList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyMessage.setText(activity.getResources().getString(R.string.no_history_message));
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }
}
