/*
 * Lists status images and videos in a three-column grid and lets the user select, save, share or
 * delete them. loadStatuses fills statusList from a user-granted DocumentFile tree on API 30 and
 * later, or from file paths with fallbacks below that. It then builds a new StatusAdapter over the
 * list. Selection lives in the static selectionMode flag and the static adapter, shared with
 * StatusItemCallback. toggleSelection and setAllSelected keep the action bar and toolbar in step
 * with the selected count, and a refresh empties the adapter and reloads after a 200 ms delay.
 */
package app.statussaver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import storage.document.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorbevel.browser.activity.StatusSaver.StatusInfoActivity;
import com.lorbevel.browser.activity.StatusSaver.StatusSaverMain;
import com.lorbevel.browser.activity.StatusSaver.StatusSaverSplash12;

import app.cache.PreferenceStore;
import app.browser.utils.AppUtils;
import app.browser.utils.FileUtils;
import app.browser.utils.ThemeUtils;

import fastweb.browser.mini.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class StatusSaverFragment extends Fragment implements View.OnClickListener
{
    /**
     * Handed by reference to each new StatusAdapter and to the slider activity; loadStatuses only
     * appends to it, and the delete action removes from it.
     */
    public ArrayList<StatusItem> statusList = new ArrayList<>();
    /**
     * Static, so StatusItemCallback and every instance share it; toggleSelection sets it when the
     * first item is selected and clears it when none is.
     */
    public static boolean selectionMode;
    @SuppressLint("StaticFieldLeak")
    private static StatusAdapter adapter;
    @SuppressLint("StaticFieldLeak")
    public static StatusSaverFragment instance;

    /**
     * Stops the file-path branch from repeating its wrong-path toast on later reloads of this
     * instance.
     */
    private boolean pathErrorShown = false;
    private int accentColor;
    LinearLayout cancelButton;
    LinearLayout deleteButton;
    LinearLayout noItemLoader;
    PreferenceStore prefs;
    LinearLayout saveButton;
    LinearLayout shareButton;
    LinearLayout selectActionsBar;
    LinearLayout selectAllButton;
    RecyclerView statusRecycler;
    SwipeRefreshLayout swipeRefresh;
    private TextView selectedText;
    private Toolbar toolbar;


    /**
     * Splits one spacing value across a three-column grid so every cell gets the same total
     * horizontal inset and the inner gaps match the outer edges.
     */
    public static final class GridSpacingDecoration extends RecyclerView.ItemDecoration
    {
        private boolean includeEdge;
        private int spacing;
        private int spanCount = 3;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
            this.includeEdge = true;
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % this.spanCount;
            if (this.includeEdge) {
                // With spacing 30, columns 0, 1 and 2 get left 30, 20, 10 and right 10, 20, 30.
                // Each inner gap is then 10 + 20 = 30, both outer edges are 30, and every cell
                // loses 40.
                outRect.left = this.spacing - ((this.spacing * column) / this.spanCount);
                outRect.right = ((column + 1) * this.spacing) / this.spanCount;
                // Only the first row gets top spacing; with bottom spacing on every row, rows end
                // up one spacing apart.
                if (position < this.spanCount) {
                    outRect.top = this.spacing;
                }
                outRect.bottom = this.spacing;
                return;
            }
            outRect.left = (column * this.spacing) / this.spanCount;
            outRect.right = this.spacing - (((column + 1) * this.spacing) / this.spanCount);
            if (position >= this.spanCount) {
                outRect.top = this.spacing;
            }
        }
    }


    /**
     * Sets up the grid, fills statusList from a source chosen by platform level, then installs a
     * fresh adapter over it and hides the loader. It runs from a Handler 200 ms after onCreateView
     * or a refresh, after the views it uses have been looked up.
     */
    public static void loadStatuses(StatusSaverFragment fragment)
    {
        fragment.selectActionsBar.setVisibility(View.GONE);
        fragment.statusRecycler.setHasFixedSize(true);
        fragment.statusRecycler.setLayoutManager(new GridLayoutManager(fragment.getActivity(), 3));
        // The spacing is 0 dp converted to pixels, so the decoration adds no gap.
        fragment.statusRecycler.addItemDecoration(new GridSpacingDecoration(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, fragment.getResources().getDisplayMetrics()))));
        fragment.statusRecycler.setItemAnimator(new DefaultItemAnimator());
        // From API 30 the statuses are reached through the DocumentFile tree the user granted, not
        // through File paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            if (fragment.prefs.isScopePermissionGranted())
            {
                String savePath = fragment.prefs.getSavedRoute();
                // An empty saved tree Uri means no folder was granted. After the toast the host
                // activity is finished, and the method returns before any adapter is set.
                if (savePath.equals(""))
                {
                    fragment.pathErrorShown = true;
                    Toast.makeText(fragment.getActivity(), R.string.wrong_path_permission, Toast.LENGTH_SHORT).show();
                    fragment.getActivity().finish();
                    return;
                }
                Context appContext = fragment.getActivity().getApplicationContext();
                // On this branch the folder preference holds a package name, which picks one of
                // two folder chains.
                String packName = fragment.prefs.getWaFolderPath();
                System.out.println("getFilesRWA:" + packName + ":" + savePath);
                DocumentFile[] rootFiles = DocumentFile.fromTreeUri(appContext, Uri.parse(savePath)).listFiles();
                DocumentFile[] statusFiles = null;
                // Descends package folder, app folder, Media, then .Statuses by exact name. A
                // missing or empty level at any step leaves statusFiles null, so nothing is added.
                if (rootFiles.length > 0 && packName.equals("com.whatsapp.w4b"))
                {
                    DocumentFile whatsApp4b = StatusFileUtils.findFileByName(rootFiles, "com.whatsapp.w4b");
                    DocumentFile[] packEntries;
                    if (whatsApp4b != null && (packEntries = whatsApp4b.listFiles()).length > 0)
                    {
                        DocumentFile whatsAppBusiness = StatusFileUtils.findFileByName(packEntries, "WhatsApp Business");
                        DocumentFile[] folderEntries;
                        if (whatsAppBusiness != null && (folderEntries = whatsAppBusiness.listFiles()).length > 0)
                        {
                            DocumentFile media = StatusFileUtils.findFileByName(folderEntries, "Media");
                            DocumentFile[] mediaEntries;
                            if (media != null && (mediaEntries = media.listFiles()).length > 0)
                            {
                                DocumentFile statuses = StatusFileUtils.findFileByName(mediaEntries, ".Statuses");
                                if (statuses != null)
                                {
                                    statusFiles = statuses.listFiles();
                                }
                            }
                        }
                    }
                }
                else if (rootFiles.length > 0)
                {
                    // Any package name other than the business one searches the standard chain
                    // through com.whatsapp.
                    DocumentFile whatsApp = StatusFileUtils.findFileByName(rootFiles, "com.whatsapp");
                    DocumentFile[] packEntries;
                    if (whatsApp != null && (packEntries = whatsApp.listFiles()).length > 0)
                    {
                        DocumentFile whatsAppFolder = StatusFileUtils.findFileByName(packEntries, "WhatsApp");
                        DocumentFile[] folderEntries;
                        if (whatsAppFolder != null && (folderEntries = whatsAppFolder.listFiles()).length > 0)
                        {
                            DocumentFile media = StatusFileUtils.findFileByName(folderEntries, "Media");
                            DocumentFile[] mediaEntries;
                            if (media != null && (mediaEntries = media.listFiles()).length > 0)
                            {
                                DocumentFile statuses = StatusFileUtils.findFileByName(mediaEntries, ".Statuses");
                                if (statuses != null)
                                {
                                    statusFiles = statuses.listFiles();
                                }
                            }
                        }
                    }
                }
                if (statusFiles != null)
                {
                    try
                    {
                        // Newest first, as on the file-path branch below.
                        Arrays.sort(statusFiles, (first, second) -> Long.compare(second.lastModified(), first.lastModified()));
                        for (DocumentFile file : statusFiles)
                        {
                            // Only the name decides image or video; the stored path is the
                            // document Uri string, not a file system path.
                            if (FileUtils.isImageFile(file.getName()) || FileUtils.isVideoFile(file.getName()))
                            {
                                fragment.statusList.add(new StatusItem(file.getUri().toString()));
                            }
                        }
                    }
                    catch (Exception exz)
                    {
                        exz.printStackTrace();
                    }
                }
            }
            else
            {
                // Without the scope permission only a toast appears; the method still installs an
                // adapter over the current list.
                Toast.makeText(fragment.getActivity(), "Wrong Path or Permission Required", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            // Below API 30 the preference is a file path, and the standard statuses path is used
            // when it is empty.
            String statusPath = fragment.prefs.getWaFolderPath();
            if (statusPath.equals(""))
            {
                statusPath = StatusSaverMain.whatsAppStatusesPath;
            }
            // The toast appears at most once per instance, and only when none of the four
            // candidate paths exists; loading goes on regardless.
            if (!FileUtils.fileExists(statusPath) && !FileUtils.fileExists(StatusSaverMain.whatsAppMediaStatusesPath) && !FileUtils.fileExists(StatusSaverMain.whatsAppBusinessStatusesPath) && !FileUtils.fileExists(StatusSaverMain.whatsAppBusinessMediaStatusesPath) && !fragment.pathErrorShown)
            {
                fragment.pathErrorShown = true;
                Toast.makeText(fragment.getActivity(), R.string.wrong_path_permission, Toast.LENGTH_SHORT).show();
            }

            File[] mediaFiles = StatusFileUtils.getMediaFiles(statusPath);


            // When the preferred path yields nothing, only the first existing fallback, in this
            // order, is listed and saved as the new preference. For example, if the media path
            // exists but holds no files, the two business paths are never tried on this load.
            if (mediaFiles.length == 0 && FileUtils.fileExists(StatusSaverMain.whatsAppMediaStatusesPath))
            {
                mediaFiles = StatusFileUtils.getMediaFiles(StatusSaverMain.whatsAppMediaStatusesPath);
                fragment.prefs.setWaFolderPath(StatusSaverMain.whatsAppMediaStatusesPath);
            }
            else if(mediaFiles.length == 0 && FileUtils.fileExists(StatusSaverMain.whatsAppBusinessStatusesPath))
            {
                mediaFiles = StatusFileUtils.getMediaFiles(StatusSaverMain.whatsAppBusinessStatusesPath);
                fragment.prefs.setWaFolderPath(StatusSaverMain.whatsAppBusinessStatusesPath);
            }
            else {
                if (mediaFiles.length == 0 && FileUtils.fileExists(StatusSaverMain.whatsAppBusinessMediaStatusesPath)) {
                    mediaFiles = StatusFileUtils.getMediaFiles(StatusSaverMain.whatsAppBusinessMediaStatusesPath);
                    fragment.prefs.setWaFolderPath(StatusSaverMain.whatsAppBusinessMediaStatusesPath);
                }
            }
            try
            {
                Arrays.sort(mediaFiles, new FileSortComparator(0));
                if(mediaFiles != null) {
                    for (File file : mediaFiles) {
                        if (FileUtils.isImageFile(file.getName()) || FileUtils.isVideoFile(file.getName())) {
                            fragment.statusList.add(new StatusItem(file.getAbsolutePath()));
                        }
                    }
                }
            }
            catch (Exception exz)
            {
                exz.printStackTrace();
            }
        }
        // A new adapter is built on every load over the same statusList, replacing the static
        // reference that selection and the actions use.
        adapter = new StatusAdapter(fragment.getActivity(), fragment.statusList);
        fragment.statusRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The loader made visible in onCreateView is hidden even when no status was found.
        fragment.noItemLoader.setVisibility(View.GONE);
    }

    /**
     * Flips one item in the adapter, then derives the mode from the selected count. The first
     * selection shows the action bar and sets selectionMode, and a count of zero hides it and
     * clears the flag. While selecting, the toolbar text is the count joined directly to the
     * selected_s string, e.g. 3 followed by that string.
     */
    public final void toggleSelection(int pos)
    {
        adapter.toggleSelection(pos);
        boolean selectable = adapter.getSelectedCount() > 0;
        if (selectable && !selectionMode)
        {
            this.selectActionsBar.setVisibility(View.VISIBLE);
            selectionMode = true;
        }
        else
        {
            if (!selectable)
            {
                this.selectActionsBar.setVisibility(View.GONE);
                selectionMode = false;
            }
        }
        if (selectionMode)
        {
            this.toolbar.setVisibility(View.VISIBLE);
            this.selectedText.setText(adapter.getSelectedCount() + this.getContext().getResources().getString(R.string.selected_s));
        }
        else
        {
            this.toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Checks or unchecks every item through the adapter, then applies the same action bar, flag
     * and toolbar updates as toggleSelection from the new selected count.
     */
    public final void setAllSelected(boolean selected)
    {
        adapter.getItemCount();
        adapter.setAllChecked(selected);
        boolean selectable = adapter.getSelectedCount() > 0;
        if (selectable && !selectionMode)
        {
            this.selectActionsBar.setVisibility(View.VISIBLE);
            selectionMode = true;
        }
        else if (!selectable)
        {
            this.selectActionsBar.setVisibility(View.GONE);
            selectionMode = false;
        }
        if (selectionMode)
        {
            this.toolbar.setVisibility(View.VISIBLE);
            this.selectedText.setText(adapter.getSelectedCount() + this.getContext().getResources().getString(R.string.selected_s));
        }
        else
        {
            this.toolbar.setVisibility(View.GONE);
        }
    }


    /**
     * Leaves selection mode, gives the adapter an empty list and reloads 200 ms later through a
     * Handler on the current thread's looper. The swipe spinner is stopped at once, before that
     * reload runs.
     */
    public final void refreshStatuses()
    {
        this.selectActionsBar.setVisibility(View.GONE);
        selectionMode = false;
        adapter.replaceItems(new ArrayList<StatusItem>());
        adapter.notifyItemRemoved(0);
        new Handler().postDelayed(() -> loadStatuses(this), 200L);
        this.swipeRefresh.setRefreshing(false);
        this.selectActionsBar.setVisibility(View.GONE);
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1 with a non-null result intent reloads, whether the result was OK or
        // cancelled.
        if (requestCode == 1 && intent != null && (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED))
        {
            refreshStatuses();
        }
    }

    /**
     * Dispatches the action-bar buttons by view id; every case returns, so one click runs one
     * action.
     */
    @Override
    public final void onClick(View view) {
        int selectedItemsLength;int index;
        ArrayList selectedItems;ArrayList filePaths;
        switch (view.getId()) {
            // This is the id onCreateView looks up in the activity as the selection toolbar; it
            // clears every selection and redraws all rows.
            case R.id.selected_all:
                setAllSelected(false);
                adapter.notifyDataSetChanged();
                return;
            case R.id.action_delete_status:
                selectedItems = adapter.getSelectedItems();
                String.valueOf(selectedItems.size());
                // The first pass deletes the files of checked items that exist as regular files.
                // The entry is still removed from the list below even if delete returns false.
                for (index = selectedItems.size() - 1; index >= 0; index--) {
                    if (((StatusItem) selectedItems.get(index)).isChecked()) {
                        String filePath = adapter.getItem((StatusItem) selectedItems.get(index)).getPath();
                        File file = new File(filePath);
                        try {
                            if (file.exists() && file.isFile()) {
                                file.delete();
                            }
                        } catch (Exception exz) {
                            exz.printStackTrace();
                        }
                    }
                }
                selectedItems = adapter.getSelectedItems();
                // The second pass removes the same checked items from statusList back to front,
                // notifying each index so the grid animates the removal.
                for (index = selectedItems.size() - 1; index >= 0; index--) {
                    if (((StatusItem) selectedItems.get(index)).isChecked()) {
                        int indexx = this.statusList.indexOf(selectedItems.get(index));
                        this.statusList.remove(indexx);
                        adapter.notifyItemRemoved(indexx);
                    }
                }
                Toast.makeText(getActivity(), selectedItems.size() + getString(R.string.f_removed), Toast.LENGTH_SHORT).show();
                this.selectActionsBar.setVisibility(View.GONE);
                selectionMode = false;
                adapter.notifyDataSetChanged();
                return;
            case R.id.action_save:
                selectedItems = adapter.getSelectedItems();
                // Each checked item is copied through StatusFileSaver.saveStatus. Afterwards
                // refreshStatuses is called on StatusSaverFragment2.instance and the selection is
                // cleared.
                for (index = selectedItems.size() - 1; index >= 0; index--) {
                    if (((StatusItem) selectedItems.get(index)).isChecked()) {
                        new StatusFileSaver(getActivity().getApplicationContext());
                        StatusFileSaver.saveStatus(((StatusItem) selectedItems.get(index)).getPath());
                    }
                }
                Toast.makeText(getActivity(), getString(R.string.saved_in) + StatusSaverMain.savedStatusPath, Toast.LENGTH_SHORT).show();
                StatusSaverFragment2.instance.refreshStatuses();
                setAllSelected(false);
                return;
            case R.id.action_share:
                selectedItems = adapter.getSelectedItems();
                // With several selections, every selected item is saved first and the paths
                // saveStatus returns are shared together. With one, only the first selected item
                // is saved and shared.
                if (selectedItems.size() > 1) {
                    filePaths = new ArrayList();
                    for (selectedItemsLength = selectedItems.size() - 1; selectedItemsLength >= 0; selectedItemsLength--) {
                        new StatusFileSaver(getActivity().getApplicationContext());
                        filePaths.add(StatusFileSaver.saveStatus(adapter.getItem((StatusItem) selectedItems.get(selectedItemsLength)).getPath()));
                    }
                    AppUtils.shareFiles(getActivity(), filePaths);
                    return;
                }
                FragmentActivity activity = getActivity();
                new StatusFileSaver(getActivity().getApplicationContext());
                AppUtils.shareFile(activity, StatusFileSaver.saveStatus(adapter.getItem((StatusItem) selectedItems.get(0)).getPath()));
                return;

            case R.id.action_select_all:

                selectedItems = adapter.getSelectedItems();
                // Acts as a toggle: when every status is already selected it clears them,
                // otherwise it selects all.
                if (statusList.size() == selectedItems.size()) {
                    setAllSelected(false);
                    return;
                } else {
                    setAllSelected(true);
                    return;
                }

            case R.id.action_select_cancel:
               setAllSelected(false);
                return;
            default:
                return;
        }
    }


    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.status_info, menu);
        MenuItem changePathItem = menu.findItem(R.id.action_change);
        // The change-path item only acts on API 30 and later, as onOptionsItemSelected shows, so
        // it is hidden below that.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            changePathItem.setVisible(false);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.status_saver, container, false);
        setHasOptionsMenu(true);
        // Published as the static reference that FileSortComparator reads.
        instance = this;
        // The toolbar comes from the host activity's layout, not this fragment's view, so the
        // activity must contain R.id.selected_all with a selected_text child.
        this.toolbar = getActivity().findViewById(R.id.selected_all);
        this.selectedText = this.toolbar.findViewById(R.id.selected_text);
        this.prefs = PreferenceStore.getInstance(getActivity().getApplicationContext());
        // The accent color follows the night-mode preference and tints the first child icon of
        // each action button below.
        this.accentColor = this.prefs.isNightMode() ? ThemeUtils.getNightColor(getActivity()) : ThemeUtils.getDayColor(getActivity());

        this.swipeRefresh = view.findViewById(R.id.statusRefresh);
        this.statusRecycler = view.findViewById(R.id.statusRecyclerviewImage);
        this.selectActionsBar = view.findViewById(R.id.select_actions);
        this.cancelButton = view.findViewById(R.id.action_select_cancel);
        this.cancelButton.setOnClickListener(this);
        ((ImageView) this.cancelButton.getChildAt(0)).setColorFilter(this.accentColor, PorterDuff.Mode.SRC_IN);
        this.selectAllButton = view.findViewById(R.id.action_select_all);
        this.selectAllButton.setOnClickListener(this);
        ((ImageView) this.selectAllButton.getChildAt(0)).setColorFilter(this.accentColor, PorterDuff.Mode.SRC_IN);
        this.saveButton = view.findViewById(R.id.action_save);
        this.saveButton.setOnClickListener(this);
        ((ImageView) this.saveButton.getChildAt(0)).setColorFilter(this.accentColor, PorterDuff.Mode.SRC_IN);
        this.shareButton = view.findViewById(R.id.action_share);
        this.shareButton.setOnClickListener(this);
        ((ImageView) this.shareButton.getChildAt(0)).setColorFilter(this.accentColor, PorterDuff.Mode.SRC_IN);
        this.deleteButton = view.findViewById(R.id.action_delete_status);
        this.deleteButton.setOnClickListener(this);
        // The delete button gets a listener and a tint but starts hidden.
        deleteButton.setVisibility(View.GONE);
        ((ImageView) this.deleteButton.getChildAt(0)).setColorFilter(this.accentColor, PorterDuff.Mode.SRC_IN);
        this.noItemLoader = view.findViewById(R.id.no_item_loader);
        // Row taps and long presses reach StatusItemCallback through RecyclerTouchListener.
        this.statusRecycler.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), this.statusRecycler, new StatusItemCallback(this)));
        // Loading is posted 200 ms later, and the loader made visible below stays up until
        // loadStatuses hides it.
        new Handler().postDelayed(() -> loadStatuses(this), 200L);
        this.swipeRefresh.setColorSchemeResources(R.color.app_color, R.color.notification_title, R.color.primary_color_dark);
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                StatusSaverFragment.this.refreshStatuses();
            }
        });
        this.noItemLoader.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        switch (itemId)
        {
            // Opens the info screen with the main screen's isIncognito flag as the IsIncognito
            // extra and with the enter and exit animations, then returns false.
            case R.id.action_info:
                Intent intent = new Intent(getActivity(), StatusInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean(
                        "IsIncognito",
                        StatusSaverMain.getInstance().isIncognito);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                requireActivity().overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                return false;
            case R.id.action_change:
                // Below API 30 this item falls through to return false without acting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                {
                    Intent intent2 = new Intent(getActivity(), StatusSaverSplash12.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean(
                            "IsIncognito",
                            StatusSaverMain.getInstance().isIncognito);
                    intent2.putExtras(bundle2);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent2);
                    return false;
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return false;
    }

    @Override
    public final void onPause()
    {
        super.onPause();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
    }

    @Override
    public final void onStop()
    {
        super.onStop();
    }
}
