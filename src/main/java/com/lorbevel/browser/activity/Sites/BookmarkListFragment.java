/*
 * Shows the stored bookmarks in a RecyclerView and offers actions on them. onCreateView loads
 * every bookmark from BookmarkManager into a BookmarkAdapter and shows an empty-state panel
 * instead when there are none. The options menu adds search filtering, a confirmed delete-all and
 * a selection mode, and a long press opens a bottom dialog whose clicks go through
 * SitesDialogClickListener. Each removal updates both the store and the adapter's own bookmarks
 * list, then calls updateEmptyView so the panel and list stay in step.
 */
package com.lorbevel.browser.activity.Sites;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lorbevel.browser.activity.BBDownload.DialogActionClickListener;
import com.lorbevel.browser.beans.BookMarkBean;
import com.lorbevel.browser.beans.BookmarkHistoryBaseBean;
import com.lorbevel.browser.view.CustomLinearLayoutManager;

import app.browser.data.BookmarkManager;
import app.click.DialogDismissListener;
import app.gesture.ItemClickCallback;
import app.gesture.RecyclerGestureHandler;
import app.media.BookmarkAdapter;
import app.media.SitesDialogClickListener;

import fastweb.browser.mini.R;

import java.util.List;

public class BookmarkListFragment extends Fragment {

    /**
     * Package-private so SitesActivity and the static helpers below can reach the adapter and its
     * bookmarks list directly.
     */
    BookmarkAdapter adapter;
    BookmarkManager bookmarkStore;
    LinearLayout emptyLayout;
    TextView emptyMessage;
    ImageView emptyImage;
    private RecyclerView recyclerView;
    /**
     * Cached host activity; the static helpers use it for dialogs, resources and toasts, so they
     * rely on onCreateView having run.
     */
    private FragmentActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_bookmark, container, false);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        activity = getActivity();
        recyclerView = rootView.findViewById(R.id.bookmark_list);
        emptyLayout = rootView.findViewById(R.id.no_item);
        emptyMessage = rootView.findViewById(R.id.no_history_msg);
        emptyImage = rootView.findViewById(R.id.empty_status_image);
        bookmarkStore = BookmarkManager.getInstance(activity);

        // setting layout to recycler view
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        emptyImage.setImageResource(R.drawable.empty_status_bookmark);
        emptyMessage.setText(activity.getResources().getString(R.string.activity_bookmark_no_history_msg));

        // The adapter also gets this fragment, and its bookmarks list is changed directly by the
        // delete paths below.
        adapter = new BookmarkAdapter(bookmarkStore.getAllBookmarks(), activity, this);

        // Set the adapter
        recyclerView.setAdapter(adapter);

        // register the list for context menus
        registerForContextMenu(recyclerView);

        // Chooses the first state: zero items hides the list and shows the empty panel.
        updateEmptyView(adapter.getItemCount() == 0);

        // A plain tap does nothing here; a long press opens the context dialog, whose actions
        // later read the target row from adapter.getPosition().
        recyclerView.addOnItemTouchListener(new RecyclerGestureHandler(activity, recyclerView, new ItemClickCallback() {
            @Override
            public void onItemClick() {

            }

            @Override
            public void onItemLongClick() {
                showContextMenu(BookmarkListFragment.this);
            }
        }));

        return rootView;
    }

    @SuppressLint({"NonConstantResourceId", "NotifyDataSetChanged"})
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Delete-all asks for confirmation only when the list has items; an empty list just shows
        // the no-bookmarks toast.
        if (itemId == R.id.action_delete) {
            // Handle item selection
            if (adapter != null && adapter.getItemCount() > 0) {
                if (activity != null) {

                    //Instantiate the dialog box
                    final Dialog dialog = new Dialog(activity);

                    View popupView = activity.getLayoutInflater().inflate(R.layout.custom_popup_item, null);
                    dialog.setContentView(popupView);

                    TextView ok = popupView.findViewById(R.id.confirm_button);
                    TextView cancel = popupView.findViewById(R.id.cancel_popup);

                    //set text
                    TextView message = popupView.findViewById(R.id.message);
                    message.setText(activity.getResources().getString(R.string.delete_bookmark_confirm_message));

                    // The confirm button is handed to DialogActionClickListener with code 5 and
                    // this fragment; cancel only dismisses the dialog.
                    ok.setOnClickListener(new DialogActionClickListener(5, this, dialog));
                    cancel.setOnClickListener(new DialogDismissListener(dialog, 2));

                    // Full width, a transparent background and bottom gravity make the dialog sit
                    // along the bottom edge; it is shown only when a window exists.
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.getWindow().setGravity(Gravity.BOTTOM);
                        dialog.show();
                    }
                }
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.activity_bookmark_no_history_msg), Toast.LENGTH_SHORT).show();
            }
        } else if (itemId == R.id.action_select) {
            // Selection mode switches on the adapter's selection toolbar and redraws every row in
            // its selection state.
            if (adapter != null && adapter.getItemCount() > 0) {
                adapter.setupSelectionToolbar();
                adapter.notifyDataSetChanged();
                // Swiping the ViewPager2 is disabled so a horizontal gesture cannot switch tabs
                // during selection; SitesActivity.onBackPressed turns it back on. The cast sits in
                // a try so any other host only logs the error.
                try {
                    ViewPager2 viewPager = ((SitesActivity) activity).viewPager;
                    if (viewPager != null) {
                        viewPager.setUserInputEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.activity_bookmark_no_history_msg), Toast.LENGTH_SHORT).show();
            }
        }


        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the shared sites menu; BookmarkEditFragment clears and replaces these items while
        // the editor is open.
        inflater.inflate(R.menu.sites_menu_item, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            // Restyles the SearchView's own close button, text field and plate, looked up by their
            // AppCompat ids.
            SearchView searchView = (SearchView) searchItem.getActionView();
            EditText searchText = searchView.findViewById(R.id.search_src_text);

            ImageView backbtn = searchView.findViewById(R.id.search_close_btn);
            backbtn.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icons_cancel_toolbar));

            searchText.setHint(activity.getResources().getString(R.string.search_bookmarks));
            searchText.setTextColor(getResources().getColor(R.color.main_text_color));
            searchText.setTextAppearance(activity, R.style.FullScreenTitleTextStyle);
            // Accessing the root element of the search
            View searchPlate = searchView.findViewById(R.id.search_plate);
            if (activity != null) {
                int color = ContextCompat.getColor(activity, android.R.color.transparent);
                searchPlate.setBackgroundColor(color);
            }
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String s) {
                    if (adapter != null) {
                        // Each keystroke re-filters the adapter; returning false keeps
                        // SearchView's default handling.
                        adapter.getFilter().filter(s);
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String s) {
                    return false;
                }
            });

            if (activity != null) {
                SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
                // Uses null searchable info when the search service is unavailable.
                SearchableInfo info = searchManager != null ? searchManager.getSearchableInfo(activity.getComponentName()) : null;
                searchView.setSearchableInfo(info);
            }

        }
    }


    @SuppressLint("NotifyDataSetChanged")
    void updateEmptyView(boolean emptyView) {
        if (emptyView) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    // Show a context menu
    static void showContextMenu(BookmarkListFragment fragment) {
        try {
            if (fragment.activity != null) {
                Dialog dialog = new Dialog(fragment.activity);
                dialog.setContentView(fragment.activity.getLayoutInflater().inflate(R.layout.contextmenu_popup, null));
                ListView listView = dialog.findViewById(R.id.listView);
                ArrayAdapter<String> menuAdapter = new ArrayAdapter<>(fragment.activity, android.R.layout.simple_list_item_1);
                menuAdapter.add(fragment.activity.getResources().getString(R.string.action_edit));
                menuAdapter.add(fragment.activity.getResources().getString(R.string.action_delete_txt));
                menuAdapter.add(fragment.activity.getResources().getString(R.string.action_share));
                menuAdapter.add(fragment.activity.getResources().getString(R.string.action_select));
                listView.setAdapter(menuAdapter);
                // Row clicks go to SitesDialogClickListener, which also receives the dialog;
                // handleContextAction dismisses the dialog it is given.
                listView.setOnItemClickListener(new SitesDialogClickListener(fragment, dialog));
                dialog.setCanceledOnTouchOutside(true);

                if (dialog.getWindow() != null) {
                    WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                    wmlp.windowAnimations = R.style.DialogAnimation;
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.getWindow().setGravity(Gravity.BOTTOM);
                    dialog.show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Handle the selected item in the context menu
    public static void handleContextAction(BookmarkListFragment fragment, Dialog dialog, int itemID) {
        // To obtain relevant data of selected items
        int position = 0;
        // Runs the action chosen by itemID on the row the adapter reports; if reading that
        // position throws, position becomes -1. The dialog is dismissed after every case,
        // including an itemID with no case.
        try {
            position = fragment.adapter.getPosition();
        } catch (Exception ex) {
            ex.getLocalizedMessage();
            position = -1;
        }
        switch (itemID) {

            // Edit: the host activity, which must implement BookmarkEditCallback, opens the editor
            // on this bookmark.
            case 0:
                // This section is responsible for editing bookmarks//
                ((BookmarkEditFragment.BookmarkEditCallback) fragment.activity).showEditor(fragment.adapter.getItem(position));
                break;

            case 1: {

                // This section is responsible for deleting bookmarks //

                fragment.bookmarkStore.removeBookmark(fragment.adapter.getItem(position));

                // The bookmark is removed from the store first, and from the adapter's list only
                // when the position is within its size, so an out-of-range index skips the list
                // removal.
                List<BookMarkBean> bookmarks = fragment.adapter.bookmarks;
                if (bookmarks != null && bookmarks.size() > position) {
                    fragment.adapter.bookmarks.remove(position);
                }
                // Re-checks emptiness so deleting the last bookmark switches to the empty panel.
                fragment.updateEmptyView(fragment.adapter.getItemCount() == 0);
                Toast.makeText(fragment.activity, fragment.activity.getResources().getString(R.string.selected_bookmark_deleted), Toast.LENGTH_SHORT).show();
                break;
            }

            case 2: {
                // This section is responsible for sharing links//
                BookmarkHistoryBaseBean bookmarkItem = fragment.adapter.getItem(position);
                // share the bookmark's url
                if (bookmarkItem != null) {
                    // Shares the URL as plain text with the title as subject through a system
                    // chooser; FLAG_ACTIVITY_NEW_DOCUMENT opens the share target as a separate
                    // document in recents.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    intent.putExtra(Intent.EXTRA_SUBJECT, bookmarkItem.getTitle());
                    intent.putExtra(Intent.EXTRA_TEXT, bookmarkItem.getUrl());

                    fragment.startActivity(Intent.createChooser(intent, fragment.activity.getResources().getString(R.string.share_link)));
                    fragment.updateEmptyView(fragment.adapter.getItemCount() == 0);
                }
                break;
            }

            // Select: turns on selection mode, toggles the long-pressed row's selection and
            // redraws all rows.
            case 3: {
                fragment.adapter.setupSelectionToolbar();
                fragment.adapter.toggleSelection(position);
                fragment.adapter.notifyDataSetChanged();
                break;
            }

        }
        dialog.dismiss();
    }

    /**
     * Clears every bookmark from the store, then detaches and reattaches the fragment, which
     * destroys and recreates its view so onCreateView reloads from the now empty store. The commit
     * runs asynchronously, so the adapter list is also cleared and the empty panel shown right
     * away.
     */
    public static void deleteAllItems(BookmarkListFragment fragment, Dialog dialog) {
        fragment.bookmarkStore.clearAll();
        FragmentTransaction fragmentTransaction = fragment.requireActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.detach(fragment);
        fragmentTransaction.attach(fragment);
        fragmentTransaction.commit();

        try {
            Toast.makeText(fragment.activity, fragment.activity.getResources().getString(R.string.items_deleted), Toast.LENGTH_SHORT).show();
            fragment.adapter.bookmarks.clear();
            fragment.adapter.notifyDataSetChanged();
            fragment.updateEmptyView(fragment.adapter.getItemCount() == 0);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        dialog.dismiss();
    }

    //Handle selected items for deletion
    public void deleteSelected(SparseBooleanArray checkedItemPositions) {
        // Removes in descending key order: a SparseBooleanArray keeps keys sorted ascending, so
        // walking from the last index deletes higher positions first and lower ones stay valid.
        // Example: positions 1 and 3 checked in a list of five; removing 3 first leaves 1 on the
        // same bookmark, while removing 1 first would shift the old 3 down to 2.
        int size = checkedItemPositions.size();
        for (int index = size - 1; index >= 0; --index) {
            // Entries whose value is false, such as rows toggled off again, are skipped.
            if (checkedItemPositions.valueAt(index)) {
                bookmarkStore.removeBookmark(adapter.getItem(checkedItemPositions.keyAt(index)));
                int position = checkedItemPositions.keyAt(index);
                List<BookMarkBean> bookmarks = adapter.bookmarks;
                if (bookmarks != null && bookmarks.size() > position) {
                    adapter.bookmarks.remove(position);
                }
            }
        }
        // One empty-state check and one toast follow the whole batch rather than each removal.
        updateEmptyView(adapter.getItemCount() == 0);
        Toast.makeText(activity, activity.getResources().getString(R.string.items_deleted), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    public static final int DEFAULT_POSITION = 0;
}
