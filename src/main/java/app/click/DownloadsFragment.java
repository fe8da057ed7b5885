/*
 * Shows in-progress downloads in a RecyclerView with a search box and delete-all and select
 * actions in the toolbar. onCreateView registers a connectivity receiver, loads the list from the
 * DownloadTracker singleton, and publishes a new adapter in the static field. onDestroyView undoes
 * each of these. onResume relies on onCreateView having run, because it reads downloads and
 * emptyView. The select action toggles selectMode and swaps the adapter between its toolbar and
 * plain modes.
 */
package app.click;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.receiver.NetworkReceiver;
import com.lorbevel.browser.view.CustomLinearLayoutManager;

import fastweb.browser.mini.R;

import java.util.ArrayList;

import app.browser.data.DownloadTracker;
import app.dialog.DialogHelper;

/**
 * Lists downloads from DownloadTracker and reacts to connectivity changes. adapter is static so
 * the receiver and the search listener can reach it without a fragment reference; it is cleared
 * when the fragment's view is destroyed.
 */
public class DownloadsFragment extends Fragment {

    /**
     * Filled in onCreateView and given to the adapter; DeleteAllConfirmListener reads it to delete
     * every entry.
     */
    ArrayList downloads;
    private DownloadTracker manager;
    /**
     * Tracks which of the two select-action states is shown; it flips on each tap of the select
     * item.
     */
    private boolean selectMode = false;
    /**
     * One receiver per fragment instance; it is registered in each onCreateView and unregistered
     * in onDestroyView.
     */
    private final NetworkReceiver networkReceiver = new DownloadsNetworkReceiver();
    private LinearLayout emptyView;
    static DownloadingAdapter adapter;

    public DownloadsFragment() {
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.download_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Guards against a menu that has no search item; in that case the rest of the search setup
        // is skipped.
        if (searchItem != null) {
            SearchView searchView = (SearchView) searchItem.getActionView();
            EditText editText = searchView.findViewById(R.id.search_src_text);
            ((ImageView) searchView.findViewById(R.id.search_close_btn)).setImageDrawable(ContextCompat.getDrawable(this.requireActivity(), R.drawable.icons_cancel_toolbar));
            editText.setHint(this.requireActivity().getResources().getString(R.string.search_downloads));
            editText.setTextColor(this.getResources().getColor(R.color.main_text_color));
            editText.setTextAppearance(this.getActivity(), R.style.FullScreenTitleTextStyle);
            View searchPlate = searchView.findViewById(R.id.search_plate);
            // Making the search plate transparent removes the default underline and background of
            // the SearchView field.
            int transparentColor = ContextCompat.getColor(this.getActivity(), android.R.color.transparent);
            searchPlate.setBackgroundColor(transparentColor);
            SearchQueryListener searchListener = new SearchQueryListener();
            searchView.setOnQueryTextListener(searchListener);
            SearchManager searchManager = (SearchManager) this.getActivity().getSystemService(Context.SEARCH_SERVICE);
            ComponentName componentName = this.getActivity().getComponentName();
            // The searchable configuration comes from the hosting activity's component name.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName));
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bb_downloading_list_fragment, container, false);
        this.setHasOptionsMenu(true);
        RecyclerView recycler = view.findViewById(R.id.downloading_recyclerView);
        this.emptyView = view.findViewById(R.id.no_item);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The receiver is registered on the activity, so it must be unregistered from the same
        // activity in onDestroyView, or the activity keeps a reference to it.
        this.getActivity().registerReceiver(this.networkReceiver, filter);
        this.manager = DownloadTracker.getInstance(this.getActivity());
        // The list is reloaded on every view creation; that is how a detach and reattach picks up
        // deletions.
        this.downloads = this.manager.loadDownloads();
        // Replacing the static field points the receiver and the search listener at this new
        // view's adapter.
        adapter = new DownloadingAdapter(this.getActivity(), this);
        recycler.setLayoutManager(new CustomLinearLayoutManager(this.getActivity().getApplicationContext()));
        adapter.setDownloads(this.downloads);
        recycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens the shared popup layout with its message set for deleting all; the confirm and
            // cancel buttons get their own listeners.
            case R.id.action_delete: {
                final Dialog dialog = new Dialog(this.getActivity());
                View popupView = this.getActivity().getLayoutInflater().inflate(R.layout.popup_item, null);
                dialog.setContentView(popupView);
                TextView tvConfirm = popupView.findViewById(R.id.confirm_button);
                TextView tvCancel = popupView.findViewById(R.id.cancel_popup);
                ((TextView) popupView.findViewById(R.id.message)).setText(R.string.do_you_want_to_delete_all_downloaded_items);
                tvConfirm.setOnClickListener(new DeleteAllConfirmListener(this, dialog));
                tvCancel.setOnClickListener(new CancelClickListener(dialog));
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                DialogHelper.setDialogWidth(this.getActivity(), dialog);
                dialog.show();
                // Breaking here leads to the final return false, even though the dialog has been
                // shown.
                break;
            }
            case R.id.action_select: {
                // The first tap turns on the adapter's toolbar mode and changes the title to
                // un-select; the next tap hides it and restores the literal title.
                if (!selectMode) {
                    adapter.bindToolbar();
                    selectMode = true;
                    item.setTitle(R.string.un_select);
                } else {
                    adapter.hideToolbar();
                    selectMode = false;
                    item.setTitle("Select");
                }

                // A full refresh is needed so every row redraws for the new mode.
                adapter.notifyDataSetChanged();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);

        }
        return false;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        // Registered again by the next onCreateView.
        this.getActivity().unregisterReceiver(this.networkReceiver);
        // Clearing the static field makes the network receiver and the search listener skip
        // updates until a new view exists.
        adapter = null;
        // DownloadTracker is a singleton that outlives this view, so its progress listener is
        // cleared here.
        this.manager.setProgressListener(null);
        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // With an empty list only the placeholder is shown and the adapter is not refreshed;
        // otherwise the placeholder is hidden and the rows are redrawn.
        if (this.downloads.isEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Called from the single-download delete popup after the transfer is cancelled; it drops the
     * record from the tracker.
     */
    public final void removeDownload(int downloadId) {
        this.manager.removeDownload(downloadId);
    }
}
