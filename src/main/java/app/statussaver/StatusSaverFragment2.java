/*
 * Shows saved statuses as a three-column grid with multi-select actions to share, delete, save,
 * select all and cancel. onCreateView wires the views and the touch listener, then posts a
 * DispatchRunnable after 200 ms. loadStatuses appends image and video files newest first to
 * statusList and builds the adapter on that same list. Selection state is split between the
 * adapter, the static inSelectionMode flag, the action bar and the activity's toolbar counter.
 * Taps, actions and refreshes change it only through toggleItemSelection, setAllSelected or
 * refreshStatuses, which keep these in step. Pull-to-refresh and a returning request code 1 empty
 * the list and post the delayed task again.
 */
package app.statussaver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.cache.PreferenceStore;
import com.lorbevel.browser.activity.StatusSaver.StatusInfoActivity;
import com.lorbevel.browser.activity.StatusSaver.StatusSaverMain;
import com.lorbevel.browser.activity.StatusSaver.StatusSaverSplash12;

import fastweb.browser.mini.R;

import app.download.ui.DispatchRunnable;
import app.browser.utils.AppUtils;
import app.browser.utils.FileUtils;
import app.browser.utils.ThemeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class StatusSaverFragment2 extends Fragment implements View.OnClickListener {
    @SuppressLint("StaticFieldLeak")
    private static StatusAdapter adapter;
    @SuppressLint("StaticFieldLeak")
    public static StatusSaverFragment2 instance;
    /**
     * True while at least one item is checked and the action bar shows. StatusItemListener reads
     * it to decide whether a tap selects an item or opens the slider.
     */
    public static boolean inSelectionMode;
    private int iconColor;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    LinearLayout selectActions;
    LinearLayout selectCancel;
    LinearLayout selectAll;
    LinearLayout saveAction;
    LinearLayout shareAction;
    LinearLayout deleteAction;
    /**
     * Created once in the constructor and handed to the adapter, which keeps this same object. Any
     * removal here must be followed by an adapter notification.
     */
    public ArrayList<StatusItem> statusList;
    LinearLayout noItemLoader;
    private TextView selectedText;
    private Toolbar toolbar;

    public StatusSaverFragment2() {
        super();
        statusList = new ArrayList<>();
    }

    /**
     * Sets up a three-column grid and fills statusList from the saved-status folder. It appends
     * without clearing first, so a reload must empty the list beforehand, as refreshStatuses does
     * through replaceItems.
     */
    public static void loadStatuses(StatusSaverFragment2 statusFrag) {

        statusFrag.selectActions.setVisibility(View.GONE);
        statusFrag.recyclerView.setHasFixedSize(true);
        statusFrag.recyclerView.setLayoutManager(new GridLayoutManager(statusFrag.getActivity(), 3));
        // 0 dp converts to 0px of spacing.
        statusFrag.recyclerView.addItemDecoration(new StatusSaverFragment.GridSpacingDecoration(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, statusFrag.getResources().getDisplayMetrics()))));
        statusFrag.recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        File statusDirectory = new File(StatusSaverMain.savedStatusPath);
        // mkdir creates only the last folder level. If a parent is missing, the folder stays
        // absent and the listing below is null.
        if (!statusDirectory.exists() || !statusDirectory.isDirectory()) {
            statusDirectory.mkdir();
        }

        File[] fileArr = new File(StatusSaverMain.savedStatusPath).listFiles();
        try {
            // A null listing, from a missing or unreadable folder, makes Arrays.sort throw. The
            // catch logs it, and the grid is built with no items.
            Arrays.sort(fileArr, new FileDateComparator());
            if (fileArr != null) {
                for (File file : fileArr) {
                    // Only names that FileUtils accepts as images or videos become items. The
                    // newest-first order from the sort is kept.
                    if (FileUtils.isImageFile(file.getName()) || FileUtils.isVideoFile(file.getName())) {
                        StatusItem statusItem = new StatusItem(file.getAbsolutePath());
                        statusFrag.statusList.add(statusItem);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter receives statusList itself, so later edits to statusList show in the grid
        // once notified.
        adapter = new StatusAdapter(statusFrag.getActivity(), statusFrag.statusList);
        statusFrag.recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Hides the loading view that onCreateView left visible.
        statusFrag.noItemLoader.setVisibility(View.GONE);
    }

    /**
     * Toggles one item, then derives the mode from the selected count. The first check shows the
     * action bar and enters selection mode, and unchecking the last item leaves it. For example,
     * with nothing selected, toggling position 2 gives a count of 1, shows both bars and sets the
     * toolbar text to 1 followed by the selected_s string.
     */
    public final void toggleItemSelection(int pos) {
        adapter.toggleSelection(pos);
        boolean containsCount = adapter.getSelectedCount() > 0;
        if (containsCount && !inSelectionMode) {
            selectActions.setVisibility(View.VISIBLE);
            inSelectionMode = true;
        } else if (!containsCount) {
            selectActions.setVisibility(View.GONE);
            inSelectionMode = false;
        }

        if (inSelectionMode) {
            toolbar.setVisibility(View.VISIBLE);
            selectedText.setText(adapter.getSelectedCount() + this.getContext().getResources().getString(R.string.selected_s));
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }


    /**
     * Same mode bookkeeping as toggleItemSelection, but after checking or unchecking every item.
     * With an empty list, checking all still gives a count of 0 and leaves selection mode.
     */
    public final void setAllSelected(boolean isSelected) {
        int itemCount = adapter.getItemCount();
        adapter.setAllChecked(isSelected);
        boolean containsCount = adapter.getSelectedCount() > 0;
        if (containsCount && !inSelectionMode) {
            selectActions.setVisibility(View.VISIBLE);
            inSelectionMode = true;
        } else if (!containsCount) {
            selectActions.setVisibility(View.GONE);
            inSelectionMode = false;
        }

        if (inSelectionMode) {
            toolbar.setVisibility(View.VISIBLE);
            selectedText.setText(adapter.getSelectedCount() + this.getContext().getResources().getString(R.string.selected_s));
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }


    /**
     * Leaves selection mode and empties the shared list through the adapter. It then posts the
     * same DispatchRunnable as onCreateView after 200 ms, and stops the refresh spinner at once
     * rather than when loading ends.
     */
    public final void refreshStatuses() {
        this.selectActions.setVisibility(View.GONE);
        inSelectionMode = false;
        adapter.replaceItems(new ArrayList<>());
        adapter.notifyItemRemoved(0);
        new Handler().postDelayed(new DispatchRunnable(this, 4), 200L);
        refreshLayout.setRefreshing(false);
        this.selectActions.setVisibility(View.GONE);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 triggers a reload on both OK and cancel, but only when a result Intent
        // came back.
        if (requestCode == 1 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                refreshStatuses();
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                refreshStatuses();
            }
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.status_info, menu);
        MenuItem item = menu.findItem(R.id.action_change);
        // The change entry only acts on Android 11 and later, so it is hidden below that.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            item.setVisible(false);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_change) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Intent intent = new Intent(getActivity(), StatusSaverSplash12.class);
                Bundle bundle = new Bundle();
                // Both screens opened from the menu receive the main screen's IsIncognito flag in
                // their extras.
                bundle.putBoolean("IsIncognito", StatusSaverMain.getInstance().isIncognito);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            return false;
        } else if (id == R.id.action_info) {
            Intent intent2 = new Intent(getActivity(), StatusInfoActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle2 = new Bundle();
            bundle2.putBoolean("IsIncognito", StatusSaverMain.getInstance().isIncognito);
            intent2.putExtras(bundle2);
            startActivity(intent2);
            requireActivity().overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            return false;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }


    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Wires everything that loadStatuses and the selection code later read. These fields are null
     * until this runs.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.status_saver, container, false);
        setHasOptionsMenu(true);
        // Publishes this fragment before any loading, so code reaching it through instance finds
        // this view's fields.
        instance = this;
        // The selection toolbar belongs to the host activity's layout, not this fragment's, so it
        // is looked up on the activity.
        this.toolbar = getActivity().findViewById(R.id.selected_all);
        this.selectedText = this.toolbar.findViewById(R.id.selected_text);
        // Every action icon is tinted with the inverted or the default theme colour, depending on
        // the invert-colors preference.
        this.iconColor = PreferenceStore.getInstance(getActivity().getApplicationContext()).isInvertColors() ? ThemeUtils.getInvertedColor(getActivity()) : ThemeUtils.getDefaultColor(getActivity());
        this.refreshLayout = rootView.findViewById(R.id.statusRefresh);
        this.recyclerView = rootView.findViewById(R.id.statusRecyclerviewImage);
        this.selectActions = rootView.findViewById(R.id.select_actions);
        this.selectCancel = rootView.findViewById(R.id.action_select_cancel);
        this.selectCancel.setOnClickListener(this);
        ((ImageView) selectCancel.getChildAt(0)).setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        this.selectAll = rootView.findViewById(R.id.action_select_all);
        this.selectAll.setOnClickListener(this);
        ((ImageView) selectAll.getChildAt(0)).setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        this.saveAction = rootView.findViewById(R.id.action_save);
        this.saveAction.setOnClickListener(this);
        // The save action starts hidden in this fragment.
        this.saveAction.setVisibility(View.GONE);
        ((ImageView) saveAction.getChildAt(0)).setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        this.shareAction = rootView.findViewById(R.id.action_share);
        this.shareAction.setOnClickListener(this);
        ((ImageView) shareAction.getChildAt(0)).setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        this.deleteAction = rootView.findViewById(R.id.action_delete_status);
        this.deleteAction.setOnClickListener(this);
        ((ImageView) deleteAction.getChildAt(0)).setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        this.noItemLoader = rootView.findViewById(R.id.no_item_loader);
        // Taps and long presses on grid cells go through RecyclerTouchListener to
        // StatusItemListener.
        this.recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new StatusItemListener(this)));
        new Handler().postDelayed(new DispatchRunnable(this, 4), 200);
        this.refreshLayout.setColorSchemeResources(R.color.app_color, R.color.notification_title, R.color.primary_color_dark);
        SwipeRefreshLayout.OnRefreshListener refreshListener;
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
            public final void onRefresh() {
                refreshStatuses();
            }
        };
        this.refreshLayout.setOnRefreshListener(refreshListener);
        // The loading view stays visible until loadStatuses hides it.
        this.noItemLoader.setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    public final void onClick(View v) {
        ArrayList list;
        // Each action works on the checked items as returned by the adapter.
        switch (v.getId()) {
            case R.id.action_delete_status: {
                list = adapter.getSelectedItems();
                String s = String.valueOf(list.size());
                // On Android 11 and later, each selected file is first removed through MediaStore
                // by matching its data path, trying the general files collection and then
                // Downloads. Errors from either call are swallowed.
                for (int k = list.size() - 1; k >= 0; --k) {
                    if (((StatusItem) list.get(k)).isChecked()) {
                        String pathFull = adapter.getItem((StatusItem) list.get(k)).getPath();
                        File imgFile = new File(pathFull);

                        boolean uriDeleted = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            ContentResolver contentResolver = getContext().getContentResolver();
                            try {
                                contentResolver.delete(MediaStore.Files.getContentUri("external"), MediaStore.Images.ImageColumns.DATA + "=?", new String[]{pathFull});
                            } catch (IllegalArgumentException | SecurityException ise) {
                            }

                            try {
                                int result = contentResolver.delete(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL), MediaStore.Images.ImageColumns.DATA + "=?", new String[]{pathFull});
                                if (result > 0) uriDeleted = true;
                            } catch (IllegalArgumentException | SecurityException ise) {
                                uriDeleted = false;
                            }
                        }

                        // A row removed from Downloads counts as deleted; otherwise the file
                        // itself is deleted if it still exists.
                        if (imgFile.exists() && !uriDeleted) {
                            imgFile.delete();
                        }
                    }
                }
                list = adapter.getSelectedItems();

                int k1 = list.size();
                // Removes the same objects from the shared list from last to first, so earlier
                // positions stay valid. For example, with positions 1 and 4 selected, 4 goes first
                // and 1 still points at the right item.
                while (--k1 >= 0) {
                    if (((StatusItem) list.get(k1)).isChecked()) {
                        int pos = statusList.indexOf(list.get(k1));
                        statusList.remove(pos);
                        adapter.notifyItemRemoved(pos);
                    }
                }
                Toast.makeText(getActivity(), list.size() + getString(R.string.f_removed), Toast.LENGTH_SHORT).show();
                selectActions.setVisibility(View.GONE);
                inSelectionMode = false;
                // Clears the flags of the remaining items and hides the toolbar, after the action
                // bar is already hidden.
                setAllSelected(false);
                adapter.notifyDataSetChanged();
                break;
            }

            case R.id.action_save: {
                list = adapter.getSelectedItems();
                int k1 = list.size() - 1;
                while (k1 >= 0) {
                    if (((StatusItem) list.get(k1)).isChecked()) {
                        // A new saver is built for each file, which also sets the context that the
                        // static saveStatus reads.
                        StatusFileSaver saver = new StatusFileSaver(getActivity().getApplicationContext());
                        String savedPath = saver.saveStatus(((StatusItem) list.get(k1)).getPath());
                    }
                    k1--;
                }
                Toast.makeText(getActivity(), getString(R.string.saved_in) + PreferenceStore.getInstance(getActivity()).getDownloadPath(), Toast.LENGTH_SHORT).show();
                // Reloads the grid through the shared instance so the new copies appear, then
                // leaves selection mode.
                StatusSaverFragment2.instance.refreshStatuses();
                setAllSelected(false);
                break;
            }
            case R.id.action_share:
                ArrayList selected = adapter.getSelectedItems();
                // Several items are shared as a list of paths in reverse list order. Otherwise
                // only the first item is shared, which needs at least one item selected.
                if (selected.size() > 1) {
                    ArrayList shareArray = new ArrayList();
                    int k = selected.size() - 1;
                    while (k >= 0) {
                        String pathShare = adapter.getItem((StatusItem) selected.get(k)).getPath();
                        shareArray.add(pathShare);
                        k--;
                    }
                    AppUtils.shareFiles(getActivity(), shareArray);
                } else {
                    String pathShare = adapter.getItem((StatusItem) selected.get(0)).getPath();
                    AppUtils.shareFile(getActivity(), pathShare);
                }
                break;
            case R.id.action_select_cancel:
                setAllSelected(false);
                break;
            case R.id.action_select_all:
                ArrayList selectedStatus = adapter.getSelectedItems();
                // Select all acts as a toggle: when every item is already checked, it unchecks
                // them all.
                if (statusList.size() == selectedStatus.size()) {
                    setAllSelected(false);
                } else {
                    setAllSelected(true);
                }
                break;
            // selected_all is the toolbar's id from onCreateView; a click reaching this listener
            // from that view clears the selection.
            case R.id.selected_all:
                setAllSelected(false);
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
