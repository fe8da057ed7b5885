/*
 * Shows active downloads in a RecyclerView and mirrors the download manager's task state into it.
 * The manager and the adapter are static, so the static nested search and connectivity listeners
 * and the static update helpers reach them without an instance; getInstance caches one fragment.
 * initList runs from onCreateView and again from onResume: it registers the manager listener and a
 * connectivity receiver, fetches tasks and binds a new adapter. onPause and onDestroy unregister
 * both listeners. Manager callbacks are posted to the main thread, where they either reload the
 * whole list or find one item by id and redraw only its position.
 */
package app.download.ui;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.click.DownloadedListFragment;
import app.dialog.DialogHelper;
import app.download.model.DownloadItem;

import com.lorbevel.browser.receiver.NetworkReceiver;
import com.lorbevel.browser.view.CustomLinearLayoutManager;

import fastweb.browser.mini.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadingFragment extends Fragment implements DownloadListener2 {
    /**
     * Filled lazily by getInstance and never cleared here, so later calls return the same fragment
     * object.
     */
    private static DownloadingFragment instance;
    public static final int DEFAULT_VALUE = 0;
    private static DownloadManagerHolder downloadManager;
    private RecyclerView recyclerView;
    /**
     * Raw list of DownloadItem taken from getTasks; the code below casts each entry when it reads
     * it.
     */
    private ArrayList items;
    /**
     * Static so the static nested listeners can use it. onDestroy sets it to null, which is why
     * those listeners check for null.
     */
    static DownloadListAdapter2 adapter;
    /**
     * Records whether the selection bar is shown, so the select menu item toggles the bar and
     * relabels itself.
     */
    private boolean selectMode = false;
    /**
     * One receiver object per fragment, registered in initList and unregistered in onPause and
     * onDestroy.
     */
    private final NetworkReceiver connectivityReceiver = new ConnectivityReceiver();

    /**
     * Filters the adapter as the query text changes. Returning false leaves submit and suggestions
     * to the SearchView.
     */
    static final class SearchQueryListener implements SearchView.OnQueryTextListener {
        @Override
        public final boolean onQueryTextChange(String query) {
            if (adapter != null) {
                adapter.getFilter().filter(query);
            }
            return false;
        }

        @Override
        public final boolean onQueryTextSubmit(String query) {
            return false;
        }
    }

    /**
     * Redraws every row on each connectivity change, and does nothing once onDestroy has cleared
     * the adapter.
     */
    static final class ConnectivityReceiver extends NetworkReceiver {
        @Override
        public final void onConnectivityChanged(boolean state) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Not synchronized: the first call creates the fragment and later calls reuse it, which holds
     * when calls come from a single thread.
     */
    public static DownloadingFragment getInstance() {
        if (instance == null) {
            instance = new DownloadingFragment();
        }
        return instance;
    }

    /**
     * Same search wiring as the completed list, but with a fixed hint, black text and a nested
     * listener that filters through the static adapter.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.download_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            SearchView searchView = (SearchView) searchItem.getActionView();
            EditText searchEditText = searchView.findViewById(R.id.search_src_text);
            searchEditText.setHint("Search Downloads");
            searchEditText.setTextColor(Color.parseColor("#000000"));
            View searchPlate = searchView.findViewById(R.id.search_plate);
            int backgroundColor = ContextCompat.getColor(getActivity(), android.R.color.transparent);
            searchPlate.setBackgroundColor(backgroundColor);
            searchView.setOnQueryTextListener(new SearchQueryListener());
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_downloading, viewGroup, false);
        recyclerView = rootView.findViewById(R.id.downloading_recyclerView);
        // Its own search/select/delete-all menu as a page of the pro screen; embedded in the
        // downloads screen, that screen's menu serves.
        setHasOptionsMenu(getParentFragment() == null);
        initList();
        updateBadge(items.isEmpty());
        return rootView;
    }

    @Override
    public final void onDestroy() {
        // Cleared first so the static listeners stop touching this fragment's adapter.
        adapter = null;
        downloadManager.removeListener(this);
        // onPause has normally already unregistered the receiver, and unregistering one that is
        // not registered throws, hence the ignored exception.
        try {
            getActivity().unregisterReceiver(connectivityReceiver);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    /**
     * Delete opens a confirm dialog whose buttons use handlers built with the argument 1. Select
     * toggles the adapter's selection bar and switches the item title between the un_select text
     * and Select.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.action_delete) {
            Dialog dialog = new Dialog(getActivity());
            View inflate = getActivity().getLayoutInflater(). 
                inflate(R.layout.popup_item, null);
            dialog.setContentView(inflate);
            TextView confirmButton = inflate.findViewById(R.id.confirm_button);
            TextView cancelButton = inflate.findViewById(R.id.cancel_popup);
            TextView message = inflate.findViewById(R.id.message);
            int deleteAllResId = R.string.do_you_want_to_delete_all_downloaded_items;
            message.setText(deleteAllResId);
            confirmButton.setOnClickListener(new SwitchClickListener(1, this, dialog));
            cancelButton.setOnClickListener(new com.lorbevel.browser.activity.Download.DownloadClickHandler(dialog, 1));
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            DialogHelper.setDialogWidth(getActivity(), dialog);
            dialog.show();
            // Returns false even though the dialog is shown, leaving the event unconsumed.
            return false;
        } else if (id == R.id.action_select) {
            if (!selectMode) {
                adapter.showSelectionBar();
                selectMode = true;
                menuItem.setTitle(R.string.un_select);
            } else {
                adapter.hideSelectionBar();
                selectMode = false;
                menuItem.setTitle("Select");
            }
            // Redraws so every row picks up the shown or hidden selection bar.
            DownloadListAdapter2 setAdapter = adapter;
            setAdapter.notifyDataSetChanged();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause() {
        // Stops manager callbacks and connectivity updates while paused; onResume registers both
        // again through initList.
        downloadManager.removeListener(this);
        try {
            getActivity().unregisterReceiver(connectivityReceiver);
        } catch (Exception e2) {}
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebuilds the adapter and reloads the tasks each time, so changes made while paused
        // appear.
        initList();
        updateBadge(items.isEmpty());
    }

    /**
     * Acts only when the list has items. It tells the DownloadedListFragment singleton the row
     * count (3 tasks gives updateListHeight(3)) and then redraws; an empty list changes nothing.
     */
    final void updateBadge(boolean empty) {
        if (!empty) {
            DownloadedListFragment.getInstance().updateListHeight(items.size());
            DownloadListAdapter2 setAdapter = adapter;
            setAdapter.notifyDataSetChanged();
        }
    }

    private void initList() {
        // Runs on every create and resume. The manager is fetched and listened to, the receiver is
        // registered, then the tasks are read and a new adapter replaces the static one.
        downloadManager = DownloadManagerHolder.getInstance(getActivity());
        downloadManager.addListener(this);
        IntentFilter intentFilter = new IntentFilter();
        // Listens for the platform connectivity broadcast so ConnectivityReceiver can redraw the
        // rows.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(connectivityReceiver, intentFilter);
        items = downloadManager.getTasks();
        adapter = new DownloadListAdapter2(getActivity(), this);
        CustomLinearLayoutManager layoutManager = 
            new CustomLinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        DownloadListAdapter2 setAdapter = adapter;
        setAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onItemInserted(long downloadId) {
        // Views may only be changed on the main thread, so the work is posted there;
        // DispatchRunnable gets this fragment and the argument 0.
        getActivity().runOnUiThread(new DispatchRunnable(this, 0));
    }

    @Override
    public final void onItemDeleted(long downloadId) {
        // A deletion reloads the whole list without a toast.
        getActivity().runOnUiThread(() -> reloadItems(this));
    }

    @Override
    public final void onListCleared() {}

    @Override
    public final void onListUpdated() {}

    @Override
    public final void onProgressChanged(double progress, long downloadId) {
        // Progress updates are posted with the task id and the argument 0.
        getActivity().runOnUiThread(new HostRunnable(this, downloadId, 0));
    }

    @Override
    public final void onItemCompleted(long downloadId) {
        // Completion and status changes both post a DownloadRunnable with the task id and the
        // argument 1.
        getActivity().runOnUiThread(new DownloadRunnable(this, downloadId, 1));
    }

    @Override
    public final void onItemStatusChanged(long downloadId) {
        getActivity().runOnUiThread(new DownloadRunnable(this, downloadId, 1));
    }

    @Override
    public final void onDataSetChanged() {
        // A bulk change reloads the list and shows the files_deleted toast.
        getActivity().runOnUiThread(() -> reloadAfterDeleteAll(this));
    }

    public final void persistItems(List<DownloadItem> list) {
        downloadManager.saveTasks(list);
    }

    public final void removeItem(long id) {
        // Only asks the manager to delete; items changes when a callback reloads it.
        downloadManager.deleteTask(id);
    }

    public final void pauseDownload(long downloadId) {
        downloadManager.stopTask(downloadId, Boolean.TRUE);
    }

    public final void resumeDownload(long downloadId) {
        downloadManager.resumeTask(downloadId);
    }

    /**
     * Fetches all tasks again, rebinds the static adapter and resizes the parent list before a
     * full redraw. These are the same steps as reloadAfterDelete, without the toast.
     */
    public static void reloadItems(DownloadingFragment fragment) {
        fragment.items = downloadManager.getTasks();
        adapter.setItems(fragment.items);
        fragment.updateBadge(fragment.items.isEmpty());
        DownloadListAdapter2 setAdapter = adapter;
        setAdapter.notifyDataSetChanged();
    }

    /**
     * Finds the row whose id matches the manager's current task, copies its state (status, message,
     * progress) into it and redraws that position. If the task is missing or not in items, nothing
     * happens.
     */
    public static void updateItemState(DownloadingFragment fragment, long downloadId) {
        // getTask takes the id narrowed to int, so ids past Integer.MAX_VALUE wrap before the
        // lookup.
        DownloadItem downloadTask = downloadManager.getTask((int) downloadId);
        if (downloadTask != null) {
            int index = 0;
            // Linear search by id. With item ids [7, 9, 12], task id 9 gives index 1, while task
            // id 5 runs off the end and gives -1.
            while (true) {
                if (index < fragment.items.size()) {
                    if (((DownloadItem) fragment.items.get(index)).id == downloadTask.id) {
                        break;
                    }
                    index++;
                } else {
                    index = -1;
                    break;
                }
            }
            // Only a found row is changed, in place, and only its position is redrawn.
            if (fragment.items != null && !fragment.items.isEmpty() && index != -1) {
                ((DownloadItem) fragment.items.get(index)).status = downloadTask.status;
                ((DownloadItem) fragment.items.get(index)).errorMessage = downloadTask.errorMessage;
                ((DownloadItem) fragment.items.get(index)).progress = downloadTask.progress;
                adapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Same lookup as updateItemState, but copies only progress and leaves status and the error
     * message as they were.
     */
    public static void updateItemProgress(DownloadingFragment fragment, long downloadId) {
        DownloadItem downloadTask = downloadManager.getTask((int) downloadId);
        if (downloadTask != null) {
            int index = 0;
            while (true) {
                if (index < fragment.items.size()) {
                    if (((DownloadItem) fragment.items.get(index)).id == downloadTask.id) {
                        break;
                    }
                    index++;
                } else {
                    index = -1;
                    break;
                }
            }
            if (fragment.items != null && !fragment.items.isEmpty() && index != -1) {
                ((DownloadItem) fragment.items.get(index)).progress = downloadTask.progress;
                adapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Copies status, speed, lastSizeRate, progress and the byte counts before redrawing the row.
     */
    public static void updateItemDetails(DownloadingFragment fragment, long downloadId) {
        DownloadItem downloadTask = downloadManager.getTask((int) downloadId);
        if (downloadTask != null) {
            int index = 0;
            while (true) {
                if (index < fragment.items.size()) {
                    if (((DownloadItem) fragment.items.get(index)).id == downloadTask.id) {
                        break;
                    }
                    index++;
                } else {
                    index = -1;
                    break;
                }
            }
            if (fragment.items != null && !fragment.items.isEmpty() && index != -1) {
                ((DownloadItem) fragment.items.get(index)).status = downloadTask.status;
                ((DownloadItem) fragment.items.get(index)).speed = downloadTask.speed;
                ((DownloadItem) fragment.items.get(index)).lastSizeRate = downloadTask.lastSizeRate;
                ((DownloadItem) fragment.items.get(index)).progress = downloadTask.progress;
                ((DownloadItem) fragment.items.get(index)).downloadedBytes = downloadTask.downloadedBytes;
                ((DownloadItem) fragment.items.get(index)).totalSize = downloadTask.totalSize;
                // Redrawing one position rather than the whole list keeps the other rows from
                // rebinding on each update.
                adapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Full reload followed by the file_deleted toast. It redraws before updateBadge, the opposite
     * order to reloadItems.
     */
    public static void reloadAfterDelete(DownloadingFragment fragment) {
        fragment.items = downloadManager.getTasks();
        adapter.setItems(fragment.items);
        DownloadListAdapter2 setAdapter = adapter;
        setAdapter.notifyDataSetChanged();
        fragment.updateBadge(fragment.items.isEmpty());
        Toast.makeText(fragment.getActivity(), R.string.file_deleted, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same steps as reloadAfterDelete, but with the files_deleted toast.
     */
    public static void reloadAfterDeleteAll(DownloadingFragment fragment) {
        fragment.items = downloadManager.getTasks();
        adapter.setItems(fragment.items);
        DownloadListAdapter2 setAdapter = adapter;
        setAdapter.notifyDataSetChanged();
        fragment.updateBadge(fragment.items.isEmpty());
        Toast.makeText(fragment.getActivity(), R.string.files_deleted, Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves the current items through the manager, then detaches and reattaches this fragment in
     * one transaction. That tears down and recreates its view, so onCreateView runs initList
     * again; the dialog is closed last.
     */
    public static void deleteAllAndClose(DownloadingFragment fragment, Dialog dialog) {
        fragment.persistItems(fragment.items);
        androidx.fragment.app.FragmentTransaction t = fragment.getParentFragmentManager().beginTransaction();
        t.detach(fragment);
        t.attach(fragment);
        t.commit();
        dialog.dismiss();
    }

    /**
     * The remaining lifecycle overrides only call through to Fragment.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
