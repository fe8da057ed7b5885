/*
 * Lists finished downloads in a ListView and keeps that list in step with the shared download
 * manager. onCreateView fetches the completed tasks, reverses them and hands the same list to the
 * adapter; onDestroy removes the listener registered there. Manager callbacks reload the list on
 * the main thread and switch between the list and an empty placeholder. Long-pressing a row opens
 * a Delete/Share/Select menu and tapping it opens the file. The toolbar search filters the rows,
 * and delete-all and selection are reached from the options menu.
 */
package app.download.ui;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import app.browser.utils.BrowserUtils;
import app.dialog.DialogHelper;
import app.download.model.DownloadItem;

import fastweb.browser.mini.R;

import java.util.Collections;
import java.util.List;

public class DownloadedFragment extends Fragment implements DownloadListener2 {
    public static final int DEFAULT_VALUE = 0;
    private DownloadManagerHolder downloadManager;
    /**
     * Kept in display order, because the row click handlers index it by ListView position. Every
     * reload must therefore reverse it the same way before the adapter gets it.
     */
    List<DownloadItem> items;
    private ListView listView;
    private LinearLayout emptyView;
    private SearchView searchView;
    /**
     * Package-visible so DeleteAllClickListener can rebind and redraw it.
     */
    DownloadListAdapter adapter;

    /**
     * True shows the placeholder and hides the list. False does the reverse and also redraws the
     * adapter, which is the only redraw that onItemDeleted gets.
     */
    final void showEmptyState(boolean state) {
        if (state) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
        if (state) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the downloads menu and, when it has a search action, restyles the SearchView's text
     * field, close icon and plate. Each change to the search text is then routed to the adapter's
     * filter.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.download_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            EditText searchEditText = searchView.findViewById(R.id.search_src_text);
            ImageView searchView2 = searchView.findViewById(R.id.search_close_btn);
            searchView2.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.icons_cancel_toolbar));
            Resources resources2 = requireActivity().getResources();
            int searchHintResId = R.string.search_downloads;
            String searchHint = resources2.getString(searchHintResId);
            searchEditText.setHint(searchHint);
            searchEditText.setTextColor(getResources().getColor(R.color.main_text_color));
            searchEditText.setTextAppearance(getActivity(), R.style.FullScreenTitleTextStyle);
            View searchPlate = searchView.findViewById(R.id.search_plate);
            int openToColor = ContextCompat.getColor(requireActivity(), android.R.color.transparent);
            searchPlate.setBackgroundColor(openToColor);
            SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public final boolean onQueryTextChange(String query) {
                    DownloadListAdapter adapter = DownloadedFragment.this.adapter;
                    // A null adapter skips filtering. Returning false leaves the SearchView's
                    // default handling in place.
                    if (adapter != null) {
                        adapter.obtainFilter().filter(query);
                    }
                    return false;
                }
                @Override
                public final boolean onQueryTextSubmit(String query) {
                    return false;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            // Links the view to the activity's searchable configuration, so a submitted query that
            // the listener leaves unhandled goes through the system search flow.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_downloaded, viewGroup, false);
        // Must be set for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
        listView = rootView.findViewById(R.id.downloaded_listview);
        emptyView = rootView.findViewById(R.id.no_item);
        downloadManager = DownloadManagerHolder.getInstance(getActivity());
        // Registers for manager callbacks; onDestroy removes this listener.
        downloadManager.addListener(this);
        items = downloadManager.getCompletedTasks();
        // Reverses in place the list the manager returned, so [a, b, c] becomes [c, b, a]. The
        // callbacks below repeat this step so positions stay consistent.
        Collections.reverse(items);
        adapter = new DownloadListAdapter(getActivity(), this);
        adapter.setItems(items);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setDivider((Drawable) null);
        // A long press opens a menu dialog for the pressed row. ItemClickListener receives the
        // fragment, the row's item and the dialog so it can act on the item and then dismiss.
        AdapterView.OnItemLongClickListener itemLongClickListener = (adapterView, view, position, index) -> {
            DownloadItem itemClick = items.get(position);
            // Any failure while building or showing the dialog is printed and ignored, and the
            // long press still counts as handled.
            try {
                Dialog startContent = new Dialog(getActivity());
                startContent.setContentView(R.layout.contextmenu_popup);
                ListView listData = startContent.findViewById(R.id.listView);
                ArrayAdapter sendData = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1);
                sendData.add("Delete");
                sendData.add("Share");
                sendData.add("Select");
                listData.setAdapter(sendData);
                listData.setOnItemClickListener(new ItemClickListener(this, itemClick, startContent));
                startContent.setCanceledOnTouchOutside(true);
                DialogHelper.setDialogWidth(getActivity(), startContent);
                startContent.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                startContent.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true consumes the long press, so the plain click handler below does not
            // also open the file.
            return true;
        };
        listView.setOnItemLongClickListener(itemLongClickListener);
        // A tap opens the file at items[row].filePath, using the application context.
        listView.setOnItemClickListener((adapterView, view, row, col) -> {
            FragmentActivity activity = getActivity();
            BrowserUtils.openFile(activity.getApplicationContext(), items.get(row).filePath);
        });
        return rootView;
    }

    @Override
    public final void onDestroy() {
        downloadManager.removeListener(this);
        super.onDestroy();
    }

    /**
     * Delete shows a confirm dialog whose confirm button runs DeleteAllClickListener and whose
     * cancel button just closes it. Select turns on the adapter's select-all bar. Any other id
     * goes to Fragment.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.action_delete) {
            Dialog dialog = new Dialog(getActivity());
            View inflate = getActivity().getLayoutInflater().inflate(R.layout.popup_item, null);
            dialog.setContentView(inflate);
            TextView confirmButton = inflate.findViewById(R.id.confirm_button);
            TextView cancelButton = inflate.findViewById(R.id.cancel_popup);
            TextView message = inflate.findViewById(R.id.message);
            message.setText(R.string.do_you_want_to_delete_all_downloaded_items);
            confirmButton.setOnClickListener(new DeleteAllClickListener(this, dialog));
            cancelButton.setOnClickListener(new DismissClickListener(dialog));
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            DialogHelper.setDialogWidth(getActivity(), dialog);
            dialog.show();
            // Returns false after showing the dialog, so the selection is not reported as
            // consumed.
            return false;
        }
        if (id == R.id.action_select) {
            adapter.initSelectAllBar();
            adapter.notifyDataSetChanged();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-evaluates the placeholder each time the fragment returns, using the list it last
        // loaded.
        showEmptyState(items.isEmpty());
    }

    @Override
    public final void onItemInserted(long downloadId) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                items = downloadManager.getCompletedTasks();
                Collections.reverse(items);
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                showEmptyState(items.isEmpty());
                Toast.makeText(getActivity(), R.string.file_deleted, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public final void onProgressChanged(double downloadProgress, long downloadId) {}

    @Override
    public final void onItemCompleted(long downloadId) {}

    @Override
    public final void onItemStatusChanged(long downloadId) {}

    @Override
    public final void onItemDeleted(long downloadId) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                items = downloadManager.getCompletedTasks();
                Collections.reverse(items);
                adapter.setItems(items);
                showEmptyState(items.isEmpty());
            }
        });
    }

    @Override
    public final void onListUpdated() {}

    @Override
    public final void onListCleared() {}

    @Override
    public final void onDataSetChanged() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                items = downloadManager.getCompletedTasks();
                Collections.reverse(items);
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                showEmptyState(items.isEmpty());
                Toast.makeText(getActivity(), R.string.files_deleted, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hands the list to the manager's saveTasks; DeleteAllClickListener calls this with the
     * fragment's own items.
     */
    public final void persistItems(List<DownloadItem> list) {
        downloadManager.saveTasks(list);
    }

    /**
     * Asks the manager to delete one task by id. items is left unchanged until a manager callback
     * reloads it.
     */
    public final void removeItem(long id) {
        downloadManager.deleteTask(id);
    }

    /**
     * The lifecycle overrides from here on only delegate to Fragment.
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
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
