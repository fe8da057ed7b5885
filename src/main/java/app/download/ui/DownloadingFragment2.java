/*
 * Shows the one download chosen through getInstance in a list, keeps that row in step with the
 * shared download manager, and reports progress and results with snackbars and toasts.
 * onCreateView fetches the task for pendingId, wires the list adapter and registers as manager
 * listener and network receiver. onDestroyView and onDestroy undo those two registrations. Every
 * manager callback except the empty onListCleared ends up posting its work through runOnUiThread.
 * The instance, adapter, manager and pendingId are static, so every instance shares them.
 */
package app.download.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.receiver.NetworkReceiver;
import com.lorbevel.browser.videodownloader.VideoDownloaderActivity;
import com.lorbevel.browser.view.CustomLinearLayoutManager;

import ads.AdManager;
import app.cache.PreferenceStore;
import app.browser.utils.AppUtils;
import app.dialog.DialogHelper;
import fastweb.browser.mini.R;
import app.download.model.DownloadItem;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NotifyDataSetChanged")
public class DownloadingFragment2 extends Fragment implements DownloadListener2 {
    /**
     * The one cached fragment that getInstance returns; it is created on the first call and reused
     * after that.
     */
    private static DownloadingFragment2 instance;
    public static final int NO_ID = 0;

    private boolean selectionMode = false;
    /**
     * Raw list of DownloadItem rows handed to the adapter through setItems; the static helpers
     * either replace it with a fresh list or edit its entries in place.
     */
    ArrayList items;
    /**
     * Registered in onCreateView and unregistered in onDestroyView, so each view lifetime pairs
     * one register call with one unregister call.
     */
    private final NetworkReceiver networkReceiver = new NetworkChangeReceiver();
    /**
     * Static so that NetworkChangeReceiver and SearchQueryListener can reach it; each onCreateView
     * replaces it.
     */
    static DownloadingAdapter adapter;
    PreferenceStore settings;
    /**
     * Set in onCreateView; the static helpers call getTask on it, so they expect a view to have
     * been created first.
     */
    private static DownloadManagerHolder downloadManager;
    /**
     * Taken from the pending task in onCreateView and read only by the completion snackbar.
     */
    private String fileName;
    private String filePath;
    /**
     * Id of the task to show, overwritten by every getInstance call; the rebuild helpers look it
     * up only when it is above 0.
     */
    private static int pendingId;
    /**
     * Title of the last task matched by refreshItem, appended to the deletion snackbar texts; it
     * stays empty until then.
     */
    private String title = "";

    /**
     * Fetches the task from the manager, finds the row with the same id, and copies title and
     * downloadedBytes only when a row matches. It then shows the downloading snackbar even if no
     * row matched. If the manager has no such task, it returns before doing anything.
     */
    public static void refreshItem(@NonNull DownloadingFragment2 downloadingFragment2, long id) {
        int position=-1;
        DownloadItem downloadItem = downloadManager.getTask((int) id);
        if(downloadItem==null){
            return;
        }
        // Linear scan that stops at the first row whose id equals the task's, so with duplicate
        // ids only the first row is updated.
        for (int i = 0; i < downloadingFragment2.items.size(); i++) {
            if (((DownloadItem) downloadingFragment2.items.get(i)).id == downloadItem.id) {
                position = i;
                break;
            }
        }

        // refresh the matching item
        if (downloadingFragment2.items != null && !downloadingFragment2.items.isEmpty() && position!=-1) {
            downloadingFragment2.title = downloadItem.title;
            ((DownloadItem) downloadingFragment2.items.get(position)).downloadedBytes = downloadItem.downloadedBytes;
            // Rebinds only that one row rather than the whole list.
            adapter.notifyItemChanged(position);

        }

        downloadingFragment2.showIndicator(true);
    }

    /**
     * Rebuilds the list after one task is deleted. The new list holds the pending task only when
     * pendingId is positive, differs from the deleted id, and the manager still returns it.
     * Example: with pendingId 5, deleting id 5 leaves the list empty, while deleting id 3 keeps
     * task 5.
     */
    public static void handleFileDeleted(@NonNull DownloadingFragment2 downloadingFragment2, long id) {

        // refresh all list
        downloadingFragment2.items = new ArrayList();
        if (pendingId > 0) {
            if (id != pendingId) {
                DownloadItem downloadItem = downloadManager.getTask(pendingId);
                if (downloadItem != null) {
                    downloadingFragment2.items.add(downloadItem);
                }
            }
        }



        // The snackbar is skipped when the list is empty or the host is VideoDownloaderActivity;
        // the toast below is shown in every case.
        if (downloadingFragment2.items != null && !downloadingFragment2.items.isEmpty()) {
            final Activity activit = downloadingFragment2.getActivity();
            if(!(activit instanceof VideoDownloaderActivity))
            AppUtils.showStatusSnackbar(downloadingFragment2.getActivity(), downloadingFragment2.getActivity().getString(R.string.file_deleted)
                    + " " + downloadingFragment2.title, Boolean.TRUE);
        }


        adapter.setItems(downloadingFragment2.items);
        adapter.notifyDataSetChanged();

        Toast.makeText(downloadingFragment2.getActivity(), R.string.file_deleted, Toast.LENGTH_SHORT).show();
    }
    /**
     * Like refreshItem, but copies status, speed, totalSize and downloadedBytes, and never shows
     * an indicator.
     */
    public static void applyUpdate(@NonNull DownloadingFragment2 downloadingFragment2, long id) {
        int position=-1;
        DownloadItem downloadItem = downloadManager.getTask((int) id);
        if(downloadItem==null){
            return;
        }
        for (int i = 0; i < downloadingFragment2.items.size(); i++) {
            if (((DownloadItem) downloadingFragment2.items.get(i)).id == downloadItem.id) {
                position = i;
                break;
            }
        }

        // Changes fields on the existing row object instead of replacing it, so the list keeps the
        // same entries.
        if (downloadingFragment2.items != null && !downloadingFragment2.items.isEmpty() && position!=-1) {

            ((DownloadItem) downloadingFragment2.items.get(position)).status = downloadItem.status;
            ((DownloadItem) downloadingFragment2.items.get(position)).speed = downloadItem.speed;
            ((DownloadItem) downloadingFragment2.items.get(position)).totalSize = downloadItem.totalSize;
            ((DownloadItem) downloadingFragment2.items.get(position)).downloadedBytes = downloadItem.downloadedBytes;
            adapter.notifyItemChanged(position);
        }


    }
    /**
     * Builds the same one-item list as handleFileDeleted and pushes it to the adapter. Unless the
     * rating flag is already set, it then posts TaskRunnable kind 0 to the main looper to run 2000
     * ms later.
     */
    public static void reloadItems(@NonNull DownloadingFragment2 downloadingFragment2, long id) {
        // refresh all list
        downloadingFragment2.items = new ArrayList();
        if (pendingId > 0) {
            if (id != pendingId) {
                DownloadItem downloadItem = downloadManager.getTask(pendingId);
                if (downloadItem != null) {
                    downloadingFragment2.items.add(downloadItem);
                }
            }
        }
        // Both inner branches call showIndicator(false), so an empty list always brings up the
        // completion snackbar, whatever the host activity.
        if (downloadingFragment2.items == null || downloadingFragment2.items.isEmpty()) {
            if (downloadingFragment2.items.isEmpty()&&!(downloadingFragment2.getActivity() instanceof VideoDownloaderActivity)) {
                downloadingFragment2.showIndicator(false);
            }else if (downloadingFragment2.getActivity() instanceof VideoDownloaderActivity) {
                downloadingFragment2.showIndicator(false);
            }

        }


        adapter.setItems(downloadingFragment2.items);
        adapter.notifyDataSetChanged();

        // Errors from reading preferences or posting are printed and ignored, and the list refresh
        // above still stands.
        try {
            PreferenceStore preferenceStore = PreferenceStore.getInstance(downloadingFragment2.getActivity());
            if(!preferenceStore.isRatingStatus()) {
                Handler mHandler = new Handler(Looper.getMainLooper());
                // When kind 0 runs, it shows an ad only if the video-as-status preference is set
                // at that moment.
                mHandler.postDelayed(new TaskRunnable(0, downloadingFragment2, preferenceStore), 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Delete-all variant: it keeps the pending task whenever the manager still returns it, with no
     * id comparison, and uses the plural files_deleted text.
     */
    public static void handleAllDeleted(@NonNull DownloadingFragment2 downloadingFragment2) {

        // refresh all list
        downloadingFragment2.items = new ArrayList();
        if (pendingId > 0) {
            DownloadItem downloadItem = downloadManager.getTask(pendingId);
            if (downloadItem != null) {
                downloadingFragment2.items.add(downloadItem);
            }
        }



        if (downloadingFragment2.items != null && !downloadingFragment2.items.isEmpty()) {
            final Activity activit = downloadingFragment2.getActivity();
            if(!(activit instanceof VideoDownloaderActivity))
            AppUtils.showStatusSnackbar(downloadingFragment2.getActivity(), downloadingFragment2.getActivity().getString(R.string.files_deleted)
                    + " " + downloadingFragment2.title, Boolean.TRUE);
        }


        adapter.setItems(downloadingFragment2.items);
        adapter.notifyDataSetChanged();

        Toast.makeText(downloadingFragment2.getActivity(), R.string.files_deleted, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the shared fragment and stores id as pendingId on every call. A later call with
     * another id therefore changes what the next onCreateView and the static helpers look up, even
     * for a fragment already on screen.
     */
    public static DownloadingFragment2 getInstance(int id) {
        if (instance == null) {
            instance = new DownloadingFragment2();
        }
        pendingId = id;
        return instance;
    }

    /**
     * Passing true shows the in-progress snackbar with the current title and, 2000 ms later, an ad
     * if the video-as-status preference is on. Passing false shows the completion snackbar with
     * fileName and filePath. Exceptions thrown while building either snackbar are printed and
     * swallowed.
     */
    private void showIndicator(boolean z) {

        try {
            if (z) {
                AppUtils.showDownloadProgressSnackbar(
                        (ViewGroup) getActivity().findViewById(android.R.id.content),
                        getActivity(),
                        requireActivity().getString(R.string.downloading_indicator_text), title);


                // A Handler built with no arguments binds to the calling thread's looper, so this
                // call needs a thread that has one, such as the UI thread.
                new Handler().postDelayed(() -> {
                    if (settings.isVideoDownloadAsStatus()) {
                        AdManager.showAd(getActivity());
                    }
                }, 2000);

            } else {
                AppUtils.showDownloadCompleteSnackbar((ViewGroup) getActivity().findViewById(android.R.id.content), getActivity(), requireActivity().getString(R.string.download_competed), fileName, filePath, filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.download_menu, menu);
        // Get the SearchView and set the searchable configuration
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            SearchView searchView = (SearchView) searchItem.getActionView();

            // Restyles the SearchView's inner text field and plate: a hint, black text, and a
            // transparent background.
            EditText editTextView = searchView.findViewById(R.id.search_src_text);
            editTextView.setHint("Search Downloads");
            editTextView.setTextColor(Color.parseColor("#000000"));
            searchView.findViewById(R.id.search_plate).setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));

            // Each text change runs the shared adapter's Filter; submitting adds nothing.
            searchView.setOnQueryTextListener(new SearchQueryListener());
            // Assumes current activity is the searchable activity
            searchView.setSearchableInfo(((SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE)).getSearchableInfo(getActivity().getComponentName()));

        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {

        View dv = inflater.inflate(R.layout.fragment_downloading, viewGroup, false);

        RecyclerView recyclerView = dv.findViewById(R.id.downloading_recyclerView );


        // Sets the static manager that the static helpers also use, then subscribes this fragment
        // for callbacks until onDestroy.
        downloadManager = DownloadManagerHolder.getInstance(getActivity());

        downloadManager.addListener(this);
        settings = PreferenceStore.getInstance(getActivity());

        recyclerView.setVisibility(View.GONE);

        // register network receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(networkReceiver, intentFilter);
        items = new ArrayList();
        // pendingId is not checked here; with no matching task the list stays empty and fileName
        // and filePath keep their earlier values.
        DownloadItem downloadItem = downloadManager.getTask(pendingId);
        if (downloadItem != null) {
            fileName = downloadItem.fileName;
            filePath = downloadItem.filePath;

            items.add(downloadItem);

        }
        // Each new view gets a new adapter, which replaces the static one.
        adapter = new DownloadingAdapter(getActivity(), this);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity().getApplicationContext()));
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return dv;
    }

    @Override
    public void onDestroy() {
        downloadManager.removeListener(this);
        super.onDestroy();
    }

    @SuppressLint({"NonConstantResourceId", "NotifyDataSetChanaged"})
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        // action_select toggles selection mode, retitles the item and redraws every row.
        // action_delete opens a confirm dialog and returns false. Any other id goes to the
        // superclass.
        switch (menuItem.getItemId()) {


            case R.id.action_select:
                if (!selectionMode) {
                    adapter.showSelectAllBar();
                    selectionMode = true;
                    menuItem.setTitle(R.string.un_select);
                } else {
                    adapter.hideSelectAllBar();
                    selectionMode = false;
                    menuItem.setTitle("Select");
                }
                adapter.notifyDataSetChanged();
                return true;

            case R.id.action_delete:
                Dialog dialog = new Dialog(getActivity());
                View popupView = getActivity().getLayoutInflater().inflate(R.layout.popup_item, null);
                dialog.setContentView(popupView);


                TextView confirmText = popupView.findViewById(R.id.confirm_button);
                TextView cancelText = popupView.findViewById(R.id.cancel_popup);
                TextView mgs = popupView.findViewById(R.id.message);

                mgs.setText(R.string.do_you_want_to_delete_all_downloaded_items);

                confirmText.setOnClickListener(new ConfirmDeleteListener(this, dialog));
                cancelText.setOnClickListener(new DismissClickListener2(dialog));

                // The transparent window background lets the popup layout draw its own shape;
                // DialogHelper then sets the width.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                DialogHelper.setDialogWidth(getActivity(), dialog);

                dialog.show();
                return false;


            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Like the other posting callbacks, this calls getActivity() directly, so the fragment must be
     * attached when the manager fires.
     */
    @Override
    public void onItemInserted(long id) {
        getActivity().runOnUiThread(new DelayedFragmentAction(this, id, 1));

    }

    @Override
    public void onListCleared() {

    }

    @Override
    public void onItemDeleted(long id) {

        getActivity().runOnUiThread(new DelayedFragmentTask(this, id, 1));
    }

    @Override
    public void onListUpdated() {
        // Treats a list-wide update as a status change of the pending task only.
        onItemStatusChanged(pendingId);
    }


    @Override
    public void onProgressChanged(double d, long id) {
        getActivity().runOnUiThread(new DelayedFragmentJob(this, id, 1));
    }

    
    /**
     * Hands the given list to the manager's saveTasks; ConfirmDeleteListener passes the fragment's
     * raw items list.
     */
    public void persistItems(List<DownloadItem> list) {
        downloadManager.saveTasks(list);
    }

    
    public void removeItem(long id) {
        downloadManager.deleteTask(id);
    }

    
    public void pauseDownload(long j) {
        downloadManager.stopTask(j, Boolean.TRUE);
    }


    @Override
    public void onItemCompleted(long id) {
        getActivity().runOnUiThread(new DelayedFragmentCall(this, id, 1));

    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(networkReceiver);
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onPause() {

        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Same lookup as refreshItem, but also copies the status, leaves title alone and shows no
     * indicator.
     */
    @Override
    public void onItemStatusChanged(long id) {

        // Runs on the UI thread because it edits items and notifies the adapter; the lookup is the
        // same first-match scan by id.
        getActivity().runOnUiThread(() -> {
            int position=-1;
            DownloadItem downloadItem = downloadManager.getTask((int) id);
            if(downloadItem==null){
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                if (((DownloadItem) items.get(i)).id == downloadItem.id) {
                    position = i;
                    break;
                }
            }

            if (items != null && !items.isEmpty() && position!=-1) {
                ((DownloadItem) items.get(position)).downloadedBytes = downloadItem.downloadedBytes;
                ((DownloadItem) items.get(position)).status = downloadItem.status;
                adapter.notifyItemChanged(position);
            }



        });
    }

    
    public void resumeDownload(long id) {
        downloadManager.resumeTask(id);
    }

    @Override
    public void onDataSetChanged() {
        // A whole-list change is handled as delete-all: the list is rebuilt around the pending
        // task and the files_deleted toast appears.
        getActivity().runOnUiThread(() -> handleAllDeleted(this));

    }

}
