/*
 * Lists finished downloads found on disk, in a fragment that also hosts the in-progress downloads
 * fragment and a row of per-type counters and filters. loadDownloads scans the configured download
 * folder and its Status subfolder into the shared items list, sorts it newest first, recounts each
 * file category and updates the empty-state views; the adapter is then given that list.
 * Download-manager callbacks, deletions and reloads all go back through loadDownloads, posted on
 * the fragment's Handler. Category rows toggle a checkbox and build a space-separated filter
 * string for the adapter's filter, while typing in the search box filters by the raw query and
 * clears that string. loadDownloads touches the adapter and the bound views, so it can run only
 * after onCreateView has created both.
 */
package app.click;

import android.app.Dialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.DialogHelper;
import app.download.ui.DownloadListener2;
import app.download.ui.DownloadManagerHolder;
import app.download.ui.DownloadingFragment;
import app.cache.PreferenceStore;
import app.download.model.DownloadItem;
import app.browser.utils.AppUtils;

import com.lorbevel.browser.beans.DownloadBean;

import fastweb.browser.mini.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DownloadedListFragment extends Fragment implements DownloadListener2 {
   /**
    * Shared instance returned by getInstance; onCreateView overwrites it with whichever fragment
    * last built its view.
    */
   private static DownloadedListFragment instance;
   public static final int DEFAULT_FLAG = 0;
   DownloadAdapter adapter;
   private SearchView searchView;
   private TextView titleText;
   private LinearLayout noItemLayout;
   private ScrollView contentScroll;
   private FrameLayout fragmentContainer;
   private ImageView downloadingToggle;
   private ImageView downloadedToggle;
   private ImageView helpIcon;
   private ListView listView;
   /**
    * Backing list for the adapter, rebuilt in place by loadDownloads; deleteItems and
    * confirmDeleteAll work on this same list object.
    */
   private ArrayList<DownloadBean> items;
   private DownloadManagerHolder downloadManager;
   private RelativeLayout helpLayout;
   /**
    * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
    * posted reloads run on that thread.
    */
   private final Handler handler = new Handler();
   private RelativeLayout musicLayout;
   private RelativeLayout documentsLayout;
   private RelativeLayout imagesLayout;
   private RelativeLayout zippedLayout;
   private RelativeLayout appsLayout;

   private RelativeLayout videosLayout;
   private RelativeLayout othersLayout;
   private CheckBox musicCheckBox;
   private CheckBox documentsCheckBox;
   private CheckBox imagesCheckBox;
   private CheckBox zippedCheckBox;
   private CheckBox appsCheckBox;

   private CheckBox videosCheckBox;
   private CheckBox othersCheckBox;
   private TextView musicCount;
   private TextView documentsCount;
   private TextView imagesCount;
   private TextView zippedCount;
   private TextView appsCount;

   private TextView videosCount;
   private TextView othersCount;
   /**
    * Current type filter, either empty or "postfix" followed by the selected extension groups; see
    * applyFilter.
    */
   private String filterText = "";

   public DownloadedListFragment() {
      this.items = new ArrayList();
   }

   /**
    * Rebuilds items from disk and recounts the categories. It needs the count views, checkboxes
    * and adapter to be set, which onCreateView does before its first call.
    */
   private void loadDownloads() {
      String downloadPath = PreferenceStore.getInstance(this.getActivity()).getDownloadLocation();
      // listFiles returns null when the path is not a readable directory, in which case the
      // main-folder pass is skipped entirely.
      File[] fileList = (new File(downloadPath)).listFiles();
      int i;
      File file;
      DownloadBean dg;
      // The list is cleared only inside this branch, so the main folder's listing decides whether
      // earlier entries are dropped.
      if (fileList != null) {
         this.items.clear();
         for(i = 0; i < fileList.length; ++i) {
            file = fileList[i];
            // Skips names containing "temp" anywhere (for example "clip_temp.mp4"), the Status
            // subfolder itself, and dot-prefixed hidden files.
            if (!file.getName().contains("temp") && !file.getName().equals("Status") && !file.getName().startsWith(".")) {
               dg = new DownloadBean();
               dg.setFileName(file.getName());
               dg.setTotalFile_size(file.length());
               dg.setFile_path(file.getPath());
               dg.setMimeType(AppUtils.getFileExtension(file.getName()));
               dg.setModifiedTime(file.lastModified());
               // m3u8 playlists report the size of their downloaded segments
               if (dg.getMimeType() != null && dg.getMimeType().toLowerCase().contains("m3u8")) {
                  // The parent folder is derived by removing the file name from the full path;
                  // only a positive result replaces the on-disk length.
                  long s = androidx.activity.l_2.C(dg.getFile_path().replace(dg.getFileName(), ""), dg.getFileName());
                  if (s > 0L) {
                     dg.setTotalFile_size(s);
                  }
               }

               // Zero-length entries never reach the list, so empty files are not shown.
               if (dg.getTotalFile_size() > 0L) {
                  this.items.add(dg);
               }
            }
         }
      }

      // Files in the Status subfolder are listed without the name filters used for the main
      // folder.
      fileList = (new File(downloadPath + "/Status")).listFiles();
      if (fileList != null) {
         for(i = 0; i < fileList.length; ++i) {
            file = fileList[i];
            dg = new DownloadBean();
            dg.setFileName(file.getName());
            dg.setTotalFile_size(file.length());
            dg.setFile_path(file.getPath());
            dg.setMimeType(AppUtils.getFileExtension(file.getName()));
            dg.setModifiedTime(file.lastModified());
            if (dg.getMimeType() != null && dg.getMimeType().toLowerCase().contains("m3u8")) {
               // Unlike the main-folder pass, the result here is used even when it is zero, and
               // the size check below then drops the entry.
               dg.setTotalFile_size(androidx.activity.l_2.C(dg.getFile_path().replace(dg.getFileName(), ""), dg.getFileName()));
            }

            if (dg.getTotalFile_size() > 0L) {
               this.items.add(dg);
            }
         }
      }

      // newest first
      Collections.sort(this.items, new ModifiedTimeComparator());
      // The sort is stable, so after reversing, entries with equal modified times end up in the
      // opposite order from the directory listing.
      Collections.reverse(this.items);
      // Counters are kept as text in the views themselves, so each one is reset to a plain "0"
      // before counting.
      this.othersCount.setText("0");
      this.appsCount.setText("0");
      this.zippedCount.setText("0");
      this.imagesCount.setText("0");
      this.documentsCount.setText("0");
      this.musicCount.setText("0");
      this.videosCount.setText("0");
      // Rescanning drops any type filter, so every category checkbox is hidden and filterText
      // cleared to match.
      this.musicCheckBox.setVisibility(View.GONE);
      this.documentsCheckBox.setVisibility(View.GONE);
      this.imagesCheckBox.setVisibility(View.GONE);
      this.videosCheckBox.setVisibility(View.GONE);
      this.zippedCheckBox.setVisibility(View.GONE);
      this.appsCheckBox.setVisibility(View.GONE);
      this.othersCheckBox.setVisibility(View.GONE);
      this.filterText = "";
      Iterator iterator = this.items.iterator();

      while(iterator.hasNext()) {
         DownloadBean value = (DownloadBean)iterator.next();
         if (value.getMimeType() != null) {
            // Matching uses the lowercased file extension.
            switch(value.getMimeType().toLowerCase()) {
               case "3gp":
               case "m3u8":
               case "mpeg":
               case "mp4":
                  // The parentheses are stripped before parsing so the text can be read whether or
                  // not it has been wrapped; for example, two mp4 files take the text from "0" to
                  // "1" to "2".
                  this.videosCount.setText(String.valueOf(Integer.parseInt(this.videosCount.getText().toString().replace("(", "").replace(")", "")) + 1));
                  break;
               case "mp3":
               case "wav":
               case "x-wav":
                  this.musicCount.setText(String.valueOf(Integer.parseInt(this.musicCount.getText().toString().replace("(", "").replace(")", "")) + 1));
                  break;
               case "txt":
               case "xls":
               case "doc":
               case "pdf":
               case "docx":
               case "xlsx":
                  this.documentsCount.setText(String.valueOf(Integer.parseInt(this.documentsCount.getText().toString().replace("(", "").replace(")", "")) + 1));
                  break;
               case "gif":
               case "jpg":
               case "png":
               case "jpeg":
               case "webp":
                  this.imagesCount.setText(String.valueOf(Integer.parseInt(this.imagesCount.getText().toString().replace("(", "").replace(")", "")) + 1));
                  break;
               case "apk":
                  this.appsCount.setText(String.valueOf(Integer.parseInt(this.appsCount.getText().toString().replace("(", "").replace(")", "")) + 1));
                  break;
               case "zip":
                  this.zippedCount.setText(String.valueOf(Integer.parseInt(this.zippedCount.getText().toString().replace("(", "").replace(")", "")) + 1));
                  break;
               default:
                  this.othersCount.setText(String.valueOf(Integer.parseInt(this.othersCount.getText().toString().replace("(", "").replace(")", "")) + 1));
            }
         } else {
            // Entries whose extension could not be determined are counted as others.
            this.othersCount.setText(String.valueOf(Integer.parseInt(this.othersCount.getText().toString().replace("(", "").replace(")", "")) + 1));
         }
      }

      // Wrapping happens only after all counting, so "2" becomes "(2)" for display.
      this.othersCount.setText("(" + this.othersCount.getText().toString() + ")");
      this.appsCount.setText("(" + this.appsCount.getText().toString() + ")");
      this.zippedCount.setText("(" + this.zippedCount.getText().toString() + ")");
      this.imagesCount.setText("(" + this.imagesCount.getText().toString() + ")");
      this.documentsCount.setText("(" + this.documentsCount.getText().toString() + ")");
      this.musicCount.setText("(" + this.musicCount.getText().toString() + ")");
      this.videosCount.setText("(" + this.videosCount.getText().toString() + ")");
      // Also clears any adapter selection, because the items it referred to may have been replaced
      // by this rescan.
      this.updateEmptyState(this.items.isEmpty());
      this.adapter.selectedItems.clear();
   }

   /**
    * Lazily creates an instance only when none exists; after a view has been built, the fragment
    * that built it is returned.
    */
   public static DownloadedListFragment getInstance() {
      if (instance == null) {
         instance = new DownloadedListFragment();
      }

      return instance;
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      // The search box is styled by finding the SearchView's internal views by id; if
      // action_search is missing from the menu, no search listener is installed.
      inflater.inflate(R.menu.download_menu, menu);
      MenuItem searchItem = menu.findItem(R.id.action_search);
      SearchManager searchManager;
      if (searchItem != null) {
         this.searchView = (SearchView)searchItem.getActionView();
         EditText searchBox = this.searchView.findViewById(R.id.search_src_text);
         ImageView voiceButton = this.searchView.findViewById(R.id.search_close_btn);
         Drawable drawable = ContextCompat.getDrawable(this.requireActivity(), R.drawable.icons_cancel_toolbar);
         voiceButton.setImageDrawable(drawable);
         searchBox.setHint(this.requireActivity().getResources().getString(R.string.search_downloads));
         searchBox.setTextColor(this.getResources().getColor(R.color.main_text_color));
         searchBox.setTextAppearance(this.getActivity(), R.style.FullScreenTitleTextStyle);
         View searchPlate = this.searchView.findViewById(R.id.search_plate);
         searchPlate.setBackgroundColor(ContextCompat.getColor(this.getActivity(), android.R.color.transparent));
         this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public final boolean onQueryTextChange(String query) {
               if (DownloadedListFragment.this.adapter != null) {
                  DownloadedListFragment.this.adapter.getFilter().filter(query);
               }

               DownloadedListFragment.this.musicCheckBox.setVisibility(View.GONE);
               DownloadedListFragment.this.documentsCheckBox.setVisibility(View.GONE);
               DownloadedListFragment.this.imagesCheckBox.setVisibility(View.GONE);
               DownloadedListFragment.this.videosCheckBox.setVisibility(View.GONE);
               DownloadedListFragment.this.zippedCheckBox.setVisibility(View.GONE);
               DownloadedListFragment.this.appsCheckBox.setVisibility(View.GONE);
               DownloadedListFragment.this.othersCheckBox.setVisibility(View.GONE);
               DownloadedListFragment.this.filterText = "";
               return false;
            }

            @Override
            public final boolean onQueryTextSubmit(String query) {
               // Returning false leaves submit handling to the SearchView itself.
               return false;
            }
         });
         // Connects the SearchView to the searchable configuration of the hosting activity's
         // component.
         searchManager = (SearchManager)this.getActivity().getSystemService(Context.SEARCH_SERVICE);
         SearchableInfo searchableInfo = searchManager.getSearchableInfo(this.getActivity().getComponentName());
         this.searchView.setSearchableInfo(searchableInfo);
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Order matters below: views are bound first, the adapter is created, and only then does
      // loadDownloads run, because it writes to those views and clears the adapter's selection.
      View view = inflater.inflate(R.layout.bb_downloaded_list_fragment, container, false);
      this.setHasOptionsMenu(true);
      // Makes getInstance return this fragment from now on.
      instance = this;
      this.downloadManager = DownloadManagerHolder.getInstance(this.getActivity());
      // Registers for download-manager callbacks; onDestroyView removes it again.
      this.downloadManager.addListener(this);
      this.listView = view.findViewById(R.id.downloaded_listview);
      this.fragmentContainer = view.findViewById(R.id.fcView);
      this.contentScroll = view.findViewById(R.id.fcViewParent);
      this.noItemLayout = view.findViewById(R.id.no_item);
      this.helpLayout = view.findViewById(R.id.helplayout);
      this.helpLayout.setClickable(true);
      // Each clickable view gets a listener object holding this fragment and a small integer tag.
      this.helpLayout.setOnClickListener(new StartDownloadHelperListener(this, 0));
      this.titleText = (TextView)view.findViewById(R.id.downloaded_title_text);
      this.downloadingToggle = view.findViewById(R.id.downloading_hide_show);
      this.downloadedToggle = view.findViewById(R.id.downloaded_hide_show);
      this.helpIcon = view.findViewById(R.id.how_to_downloads_help);
      this.downloadingToggle.setClickable(true);
      this.downloadedToggle.setClickable(true);
      this.helpIcon.setClickable(true);
      this.downloadingToggle.setOnClickListener(new FragmentPairListener(this, 1));
      this.downloadedToggle.setOnClickListener(new FragmentDialogListener(this, 1));
      this.helpIcon.setClickable(true);
      this.helpIcon.setOnClickListener(new DownloadHelperClickListener(this, 1));


      this.othersLayout = view.findViewById(R.id.ic_others);
      this.appsLayout = view.findViewById(R.id.ic_apps);
      this.zippedLayout = view.findViewById(R.id.ic_zipped);
      this.imagesLayout = view.findViewById(R.id.ic_images);
      this.documentsLayout = view.findViewById(R.id.ic_documents);
      this.musicLayout = view.findViewById(R.id.ic_music);
      this.videosLayout = view.findViewById(R.id.ic_videos);

      this.othersCheckBox = view.findViewById(R.id.ic_others_checkBox);
      this.appsCheckBox = view.findViewById(R.id.ic_apps_checkBox);
      this.zippedCheckBox = view.findViewById(R.id.ic_zipped_checkBox);
      this.imagesCheckBox = view.findViewById(R.id.ic_images_checkBox);
      this.documentsCheckBox = view.findViewById(R.id.ic_documents_checkBox);
      this.musicCheckBox = view.findViewById(R.id.ic_music_checkBox);
      this.videosCheckBox = view.findViewById(R.id.ic_videos_checkBox);

      this.othersCount = view.findViewById(R.id.ic_text_others);
      this.appsCount = view.findViewById(R.id.ic_text_apps);
      this.zippedCount = view.findViewById(R.id.ic_text_zipped);
      this.imagesCount = view.findViewById(R.id.ic_text_images);
      this.documentsCount = view.findViewById(R.id.ic_text_documents);
      this.musicCount = view.findViewById(R.id.ic_text_music);
      this.videosCount = view.findViewById(R.id.ic_text_videos);
      // Every category has a listener on both its row and its checkbox.
      this.videosLayout.setOnClickListener(new FragmentSwitchListener(this, 1));
      this.videosCheckBox.setOnClickListener(new FragmentToggleListener(this, 1));
      this.musicLayout.setOnClickListener(new StartDownloadHelperListener(this, 2));
      this.musicCheckBox.setOnClickListener(new FragmentActionListener(this, 2));
      this.documentsLayout.setOnClickListener(new FragmentPairListener(this, 2));
      this.documentsCheckBox.setOnClickListener(new FragmentDialogListener(this, 2));
      this.imagesLayout.setOnClickListener(new FragmentActionListener(this, 0));
      this.imagesCheckBox.setOnClickListener(new FragmentPairListener(this, 0));
      this.zippedLayout.setOnClickListener(new FragmentDialogListener(this, 0));
      this.zippedCheckBox.setOnClickListener(new DownloadHelperClickListener(this, 0));
      this.appsLayout.setOnClickListener(new FragmentSwitchListener(this, 0));
      this.appsCheckBox.setOnClickListener(new FragmentToggleListener(this, 0));
      this.othersLayout.setOnClickListener(new StartDownloadHelperListener(this, 1));
      this.othersCheckBox.setOnClickListener(new FragmentActionListener(this, 1));


      // The adapter receives this fragment as well as the activity.
      this.adapter = new DownloadAdapter(this.getActivity(), this);
      this.loadDownloads();
      // The adapter is given the items list that loadDownloads just filled.
      this.adapter.setItems(this.items);
      this.listView.setDivider((Drawable)null);
      this.listView.setAdapter(this.adapter);
      this.adapter.notifyDataSetChanged();
      // Hosts the shared DownloadingFragment in the fcView container through the child fragment
      // manager.
      FragmentManager fm = this.getChildFragmentManager();
      DownloadingFragment fragment = DownloadingFragment.getInstance();

      try {
         Fragment existingFragment = fm.findFragmentById(R.id.fcView);
         // The replace is skipped when that fragment is already in the container, so recreating
         // the view does not add it twice; the container is made visible only when a replace is
         // committed.
         if (fragment != null && existingFragment != fragment) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.fcView, fragment, fragment.getClass().getSimpleName());
            transaction.commit();
            this.fragmentContainer.setVisibility(View.VISIBLE);
         }
      } catch (Exception e) {
      }

      return view;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int itemId = item.getItemId();
      // Delete-all only opens a confirmation popup here; the confirm button's listener holds this
      // fragment and the popup.
      if (itemId == R.id.action_delete) {
         final Dialog popup = new Dialog(this.getActivity());
         View view = this.getActivity().getLayoutInflater().inflate(R.layout.popup_item, (ViewGroup)null);
         popup.setContentView(view);
         TextView confirmText = view.findViewById(R.id.confirm_button);
         TextView cancelText = view.findViewById(R.id.cancel_popup);
         TextView message = view.findViewById(R.id.message);
         message.setText(R.string.do_you_want_to_delete_all_downloaded_items);
         confirmText.setOnClickListener(new ActionClickListener(0, this, popup));
         cancelText.setOnClickListener(new DismissDialogListener(popup, 0));
         popup.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
         DialogHelper.setDialogWidth(this.getActivity(), popup);
         popup.show();
         // Returns false after showing the popup, so the menu event is not reported as consumed.
         return false;
      } else if (itemId == R.id.action_select) {
         // Switches the adapter into selection mode and redraws the rows.
         this.adapter.enterSelectionMode();
         this.adapter.notifyDataSetChanged();
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      this.adapter.notifyDataSetChanged();
      this.updateEmptyState(this.items.isEmpty());
   }

   /**
    * Full refresh: rescans, leaves selection mode, rebinds and redraws. Any exception is printed
    * rather than thrown.
    */
   public void reloadItems() {
      try {
         this.loadDownloads();
         this.adapter.exitSelectionMode();
         this.adapter.setItems(this.items);
         this.adapter.notifyDataSetChanged();
         this.updateEmptyState(this.items.isEmpty());
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Deletes one file from disk and then updates the download manager's tasks whose file name
    * matches. Nothing happens on disk if the file no longer exists.
    */
   public void deleteItem(DownloadBean task) {
      File file = new File(task.getFile_path());
      ArrayList<DownloadItem> downloadingTasks = new ArrayList<>();
      if (file.exists()) {
         // Tasks are matched by file name only.
         ArrayList foundTasks = this.downloadManager.searchTasks(task.getFileName());
         if (foundTasks.size() > 0) {
            Iterator iterator = foundTasks.iterator();

            while(iterator.hasNext()) {
               DownloadItem df = (DownloadItem)iterator.next();
               downloadingTasks.add(df);
            }
         } else if (task.getFileName().endsWith(".m3u8")) {
            String downloadPath = task.getFile_path().replace(task.getFileName(), "");
            String fileName = task.getFileName();
            androidx.activity.l_2.q(new File(androidx.activity.l_2.e(downloadPath, fileName)));
         }

         String path = task.getFile_path();

         // The file itself is deleted whether or not any tasks matched.
         try {
            (new File(path)).delete();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      // With several matching tasks the list goes to saveTasks; with exactly one, that task's id
      // goes to deleteTask.
      if (downloadingTasks.size() > 1) {
         this.downloadManager.saveTasks(downloadingTasks);
      } else if (downloadingTasks.size() > 0) {
         this.downloadManager.deleteTask(downloadingTasks.get(0).id);
      }
   }

   /**
    * Deletes every entry in the given list, then rescans. The loop always takes index 0 and
    * removes it, so the caller's list is empty on return.
    */
   public static void deleteItems(DownloadedListFragment fragment, List<DownloadBean> items) {
      ArrayList downloadedTasks = new ArrayList();

      while(items.size() > 0) {
         DownloadBean task = items.get(0);
         items.size();
         task.getFileName();
         File file = new File(task.getFile_path());
         ArrayList downloadingTasks = new ArrayList();
         if (file.exists()) {
            // Each entry's matching tasks are gathered the same way as in deleteItem, but here
            // they are pooled across all entries.
            ArrayList foundTasks = fragment.downloadManager.searchTasks(task.getFileName());
            if (foundTasks.size() > 0) {
               Iterator foundIterator = foundTasks.iterator();

               while(foundIterator.hasNext()) {
                  DownloadItem df = (DownloadItem)foundIterator.next();
                  downloadingTasks.add(df);
               }
            } else if (task.getFileName().endsWith(".m3u8")) {
               String downloadPath = task.getFile_path().replace(task.getFileName(), "");
               String fileName = task.getFileName();
               File path = new File(androidx.activity.l_2.e(downloadPath, fileName));
               androidx.activity.l_2.q(path);
            }

            String path1 = task.getFile_path();

            try {
               (new File(path1)).delete();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         // Matches from this entry are added to the pooled list, so the manager is called once
         // after the loop.
         if (downloadingTasks.size() > 0) {
            Iterator taskIterator = downloadingTasks.iterator();

            while(taskIterator.hasNext()) {
               DownloadItem df = (DownloadItem)taskIterator.next();
               downloadedTasks.add(df);
            }
         }

         // when the whole list is being deleted, removing from items below already removes it here
         if (fragment.items.size() != items.size()) {
            fragment.items.remove(task);
         }

         // Removing the processed entry is what moves the loop forward; without it, index 0 would
         // repeat forever.
         items.remove(task);
      }

      // The pooled tasks follow the same rule as deleteItem: more than one goes to saveTasks, a
      // single one goes to deleteTask.
      if (downloadedTasks.size() > 1) {
         fragment.downloadManager.saveTasks(downloadedTasks);
      } else if (downloadedTasks.size() > 0) {
         fragment.downloadManager.deleteTask(((DownloadItem)downloadedTasks.get(0)).id);
      }

      // The rescan rebuilds items from disk, so the list reflects the folder regardless of the
      // removals above.
      fragment.loadDownloads();
      fragment.adapter.exitSelectionMode();
      fragment.adapter.setItems(fragment.items);
      fragment.adapter.notifyDataSetChanged();
   }

   @Override
   public void onDataSetChanged() {
   }

   @Override
   public void onListUpdated() {
      // The callback may arrive off the Handler's thread, so the reload is posted rather than run
      // here.
      this.handler.post(new Runnable() {
         @Override
         public void run() {
            DownloadedListFragment.this.loadDownloads();
            DownloadedListFragment.this.adapter.setItems(DownloadedListFragment.this.items);
            DownloadedListFragment.this.adapter.notifyDataSetChanged();
         }
      });
   }

   @Override
   public void onItemInserted(long id) {
      // A newly inserted task triggers the same full rescan as a list update.
      this.handler.post(new Runnable() {
         @Override
         public void run() {
            DownloadedListFragment.this.loadDownloads();
            DownloadedListFragment.this.adapter.setItems(DownloadedListFragment.this.items);
            DownloadedListFragment.this.adapter.notifyDataSetChanged();
         }
      });
   }

   @Override
   public void onItemCompleted(long id) {
   }

   @Override
   public void onItemDeleted(long id) {
      // The task is looked up right away, before posting; its id is narrowed from long to int for
      // the lookup.
      final DownloadItem item = this.downloadManager.getTask((int)id);
      this.handler.post(new Runnable() {
         @Override
         public void run() {
            DownloadedListFragment.this.loadDownloads();
            DownloadedListFragment.this.adapter.setItems(DownloadedListFragment.this.items);
            DownloadedListFragment.this.adapter.notifyDataSetChanged();

            try {
               // The snackbar uses the task's file name, saved path and URL, and is shown only
               // when the lookup found a task. Failures such as a detached activity are printed.
               if (item != null) {
                  String savePath = item.filePath;
                  String mimeType = item.mimeType;
                  String fileName = item.fileName;
                  AppUtils.showDownloadCompleteSnackbar((ViewGroup)DownloadedListFragment.this.getActivity().findViewById(android.R.id.content), DownloadedListFragment.this.getActivity(), DownloadedListFragment.this.getActivity().getString(R.string.download_competed), fileName, savePath, item.url);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

         }
      });
   }

   @Override
   public void onItemStatusChanged(long id) {
   }

   @Override
   public void onProgressChanged(double progress, long id) {
   }

   @Override
   public void onListCleared() {
   }

   @Override
   public void onStart() {
      super.onStart();
   }

   @Override
   public void onStop() {
      super.onStop();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }

   @Override
   public void onPause() {
      super.onPause();
   }

   @Override
   public void onDetach() {
      super.onDetach();
   }

   @Override
   public void onDestroyView() {
      // Paired with the addListener in onCreateView, so callbacks stop once the view is gone.
      this.downloadManager.removeListener(this);
      super.onDestroyView();
   }

   /**
    * Flips the in-progress content area; the arrow points down while it is hidden and up while it
    * is shown.
    */
   public static void toggleContent(DownloadedListFragment fragment) {
      if (fragment.contentScroll.getVisibility() == View.VISIBLE) {
         fragment.downloadingToggle.setImageResource(R.drawable.ic_arrow_down);
         fragment.contentScroll.setVisibility(View.GONE);
      } else {
         fragment.downloadingToggle.setImageResource(R.drawable.ic_arrow_up);
         fragment.contentScroll.setVisibility(View.VISIBLE);
      }

   }

   /**
    * Same toggle for the downloaded list, using its own arrow.
    */
   public static void toggleDownloadedList(DownloadedListFragment fragment) {
      if (fragment.listView.getVisibility() == View.VISIBLE) {
         fragment.downloadedToggle.setImageResource(R.drawable.ic_arrow_down);
         fragment.listView.setVisibility(View.GONE);
      } else {
         fragment.downloadedToggle.setImageResource(R.drawable.ic_arrow_up);
         fragment.listView.setVisibility(View.VISIBLE);
      }

   }

   /**
    * Posts the deletion work to the Handler so it runs after the current event, on the Handler's
    * thread.
    */
   public void refreshAfterDelete(final List<DownloadBean> items) {
      this.handler.post(new TaskRunnable(0, this, items));
   }

   /**
    * Empty shows the no-item layout with the how-to title and hides the list, toggles and help
    * icon; non-empty does the reverse.
    */
   public void updateEmptyState(boolean isEmpty) {
      if (isEmpty) {
         try {
            this.noItemLayout.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.GONE);
            this.helpIcon.setVisibility(View.GONE);
            this.downloadingToggle.setVisibility(View.GONE);
            this.downloadedToggle.setVisibility(View.GONE);
            // requireContext throws when the fragment is detached; the catch keeps that from
            // escaping.
            this.titleText.setText(this.requireContext().getResources().getString(R.string.how_to_download));
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
         try {
            this.noItemLayout.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
            this.helpIcon.setVisibility(View.VISIBLE);
            this.downloadingToggle.setVisibility(View.VISIBLE);
            this.downloadedToggle.setVisibility(View.VISIBLE);
            this.titleText.setText(this.getActivity().getResources().getString(R.string.downloaded_text));
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * A size of more than 2 fixes the content area at 500 pixels tall (-1 is MATCH_PARENT width); 2
    * or fewer wraps its content. For example, 3 gives 500 and 2 gives wrap.
    */
   public void updateListHeight(int size) {
      try {
         LinearLayout.LayoutParams params;
         if (size > 2) {
            params = new LinearLayout.LayoutParams(-1, 500);
         } else {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         }

         params.leftMargin = (int)this.getResources().getDimension(R.dimen.bs_value_20);
         params.rightMargin = (int)this.getResources().getDimension(R.dimen.bs_value_20);
         this.contentScroll.setLayoutParams(params);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Passes the fragment's own items list, so the size check inside deleteItems sees equal sizes
    * and only removes from one list.
    */
   public static void confirmDeleteAll(DownloadedListFragment fragment, Dialog popup) {
      fragment.refreshAfterDelete(fragment.items);
      popup.dismiss();
   }

   /**
    * Every category has two identical entry points, one for the row and one for the checkbox. The
    * token string each passes must match its twin exactly, because applyFilter removes it by plain
    * substring replacement.
    */
   public static void toggleImagesFilter(DownloadedListFragment fragment) {
      fragment.applyFilter(fragment.imagesCheckBox, ".jpg .jpeg .png .webp .gif");
   }

   public static void toggleZipFilterTap(DownloadedListFragment fragment) {
      fragment.applyFilter(fragment.zippedCheckBox,"zip");
   }


   public static void toggleVideosFilterTap(DownloadedListFragment fragment) {
      fragment.applyFilter(fragment.videosCheckBox,".mp4 .3gp .m3u8 .mpeg");
   }
   public static void toggleOtherFilter(DownloadedListFragment fragment) {
      fragment.applyFilter(fragment.othersCheckBox,"other");
   }



   public static void toggleVideosFilter(DownloadedListFragment fragment) {
      fragment.applyFilter(fragment.videosCheckBox,".mp4 .3gp .m3u8 .mpeg");
   }
   public static void toggleOtherFilterTap(DownloadedListFragment fragment) {
      fragment.applyFilter(fragment.othersCheckBox,"other");
   }

   public static void toggleZipFilter(DownloadedListFragment fragment) {
      fragment.applyFilter(fragment.zippedCheckBox,"zip");
   }


   public static void toggleAppsFilterTap(DownloadedListFragment fragment) {
      fragment.applyFilter(fragment.appsCheckBox, "apk");
   }

   public static void toggleAppsFilter(DownloadedListFragment fragment) {
      fragment.applyFilter(fragment.appsCheckBox, "apk");
   }


   public static void toggleMusicFilter(DownloadedListFragment fragment) {
      fragment.applyFilter(fragment.musicCheckBox, ".wav .mp3");
   }


   public static void toggleMusicFilterTap(DownloadedListFragment fragment) {
      fragment.applyFilter(fragment.musicCheckBox, ".wav .mp3");
   }

   public static void toggleImagesFilterTap(DownloadedListFragment fragment) {
      fragment.applyFilter(fragment.imagesCheckBox,".jpg .jpeg .png .webp .gif");
   }


   public static void toggleDocumentsFilter(DownloadedListFragment fragment) {
      fragment.applyFilter(fragment.documentsCheckBox,".pdf .txt .xls .xlsx .doc .docx");
   }


   public static void toggleDocumentsTap(DownloadedListFragment fragment) {
      fragment.applyFilter(fragment.documentsCheckBox,".pdf .txt .xls .xlsx .doc .docx");
   }



   // A type filter string starts with the "postfix" marker followed by the selected extensions
   private void applyFilter(CheckBox imagesCheckBox, String filterItem) {
      // The checkbox's visibility is the selection state: visible means selected, so this branch
      // unselects the category and removes its tokens.
      if (imagesCheckBox.getVisibility() == View.VISIBLE) {
         imagesCheckBox.setChecked(false);
         imagesCheckBox.setVisibility(View.GONE);
         // For example, "postfix .jpg .jpeg .png .webp .gif zip" minus the image tokens leaves
         // "postfix  zip", with a double space that is collapsed below.
         this.filterText = this.filterText.replace(filterItem, "").trim();
         // Removing the last category leaves just the marker, which is reset to empty so the
         // adapter receives no type filter.
         if (this.filterText.trim().equals("postfix")) {
            this.filterText = "";
         }
      } else {
         imagesCheckBox.setChecked(true);
         imagesCheckBox.setVisibility(View.VISIBLE);
         // The first selected category starts the string with the marker; later ones are appended,
         // such as "postfix .wav .mp3" followed by " apk".
         if (this.filterText.trim().equals("")) {
            this.filterText = "postfix";
         }
         this.filterText = this.filterText + " " + filterItem;
      }
      // Collapses the double space left by removing a middle group.
      this.filterText = this.filterText.replace("  "," ").trim();
      if (this.adapter != null) {
         // The adapter is filtered with the full combined string after every toggle.
         this.adapter.getFilter().filter(this.filterText);
      }
   }
}
