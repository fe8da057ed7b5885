/*
 * Shows the list of video downloads in a RecyclerView and keeps each row in step with the download
 * manager. Rows come from VideoDownloaderItem.getVideoList() into beanList. syncBeanStatus then
 * attaches each row's DownloadItem by parsing its task id, or clears the id when the manager no
 * longer knows it. The fragment registers as a DownloadListener2, and each callback moves to the
 * UI thread to reload the list or patch the one row found by matching task id. The adapter and
 * manager are static, so DownloadingNetworkReceiver and the static helpers share them, and
 * onCreateView must run before any of them is used.
 */
package app.download.ui;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.activity.BBDownload.ActionClickListener;
import com.lorbevel.browser.activity.BBDownload.BBDownloadActivity;
import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.receiver.NetworkReceiver;
import com.lorbevel.browser.videodownloader.VideoDownloaderBean;
import com.lorbevel.browser.videodownloader.VideoDownloaderItem;
import com.lorbevel.browser.view.CustomLinearLayoutManager;

import app.handlers.ViewRunnable;
import permissions.PermissionCallback;
import permissions.PermissionHandler;
import app.download.model.DownloadItem;

import fastweb.browser.mini.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadingFragment3 extends Fragment implements DownloadListener2, View.OnClickListener, PermissionHandler {
	/**
	 * Static so DownloadingNetworkReceiver and the static row helpers can reach it; each
	 * onCreateView replaces it.
	 */
	static MultiDownloadAdapter adapter;
	/**
	 * Created lazily by getInstance and returned as is by peekInstance, which gives null before
	 * the first getInstance.
	 */
	private static DownloadingFragment3 instance;
	/**
	 * Set in onCreateView; syncBeanStatus and every static helper read it, so a view must have
	 * been created first.
	 */
	private static DownloadManagerHolder downloadManager;
	private final NetworkReceiver networkReceiver = new DownloadingNetworkReceiver();
	/**
	 * Rows shown by the adapter, rebuilt from getVideoList() in reloadList and searched by task id
	 * to find a row's position.
	 */
	private ArrayList<VideoDownloaderBean> beanList;
	public boolean multiSelectMode = false;
	boolean incognito = false;



	/**
	 * Rebuilds the rows from the video list, attaches download state, then hands them to the
	 * adapter; it notifies only when there is at least one row.
	 */
	public final void reloadList() {
		beanList.clear();
		beanList.addAll(VideoDownloaderItem.getVideoList());

		syncBeanStatus();

		adapter.setItems(this.beanList);

		if (!beanList.isEmpty()) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void OnPermissionResult(int requestCode, boolean result, PermissionCallback callback, Map<String, Object> extras) {
		// Forwards the result to the callback only on API 23 and above and only for request code
		// 998; other codes are dropped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == 998) {
			super.getActivity();
			callback.onPermissionResult(requestCode, result, extras);
		}
	}

	@Override
	public final void onClick(View view) {
		 int id = view.getId();
		 // While multi-select is on, the cancel button leaves that mode; only a press outside that
		 // mode goes back.
		 if(id == R.id.cancel_download){
		 	if(multiSelectMode){
				adapter.exitSelectionMode();
				multiSelectMode = false;
				adapter.notifyDataSetChanged();
			}else{
				if(getActivity() != null){
					getActivity().onBackPressed();
				}
			}
		}else if(id == R.id.multi_download){
		 	// Toggles selection mode, then redraws every row for the new mode.
		 	if(!multiSelectMode){
				// Lazim olanda select rejeyine kecir
				adapter.enterSelectionMode();
				multiSelectMode = true;
			}else{
				adapter.exitSelectionMode();
				multiSelectMode = false;
			}
			adapter.notifyDataSetChanged();
		 }
	}

	@Override
	public final void onListUpdated() {
		// Listener callbacks post to the UI thread because RecyclerView adapter changes must
		// happen there.
		getActivity().runOnUiThread(this::reloadList);
	}

	public static void goBack(DownloadingFragment3 fragment) {
		if (fragment.getActivity() == null) return;
		fragment.getActivity().onBackPressed();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Storage permission is only requested on Android 6 through 10
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			if (ContextCompat.checkSelfPermission(super.getActivity().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				super.getActivity().requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
			}
		}
	}

	/**
	 * Lazy singleton: the first call creates the fragment, and later calls return the same object.
	 */
	public static DownloadingFragment3 getInstance() {
		if (instance == null) {
			instance = new DownloadingFragment3();
		}
		return instance;
	}

	/**
	 * Pairs beanList with a fresh getVideoList() by index, so both must list the same videos in
	 * the same order. A row whose id parses to a known task gets that DownloadItem. An unknown id
	 * is cleared in both lists. Any exception, such as a non-numeric id or an index past the end
	 * of the fresh list, stops the sync and is only logged.
	 */
	public final void syncBeanStatus() {

		try {
			if (beanList.size() > 0) {
				List<VideoDownloaderBean> videoDownloaderBeans = VideoDownloaderItem.getVideoList();

				int i = 0;

				for (VideoDownloaderBean bean : this.beanList) {
					if (bean.getTaskID() != null && !bean.getTaskID().isEmpty()) {
						DownloadItem downloadItem = downloadManager.getTask(Integer.parseInt(bean.getTaskID()));
						if (downloadItem != null) {
							bean.setReportStructure(downloadItem);
							videoDownloaderBeans.get(i).setReportStructure(downloadItem);
						} else {
							bean.setTaskID(null);
							videoDownloaderBeans.get(i).setReportStructure(null);
							videoDownloaderBeans.get(i).setTaskID(null);
						}
					}

					i++;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

		View inflate = layoutInflater.inflate(R.layout.fragment_downloading_multi, viewGroup, false);

		if (getActivity() instanceof BrowserMainActivity) {
			incognito = ((BrowserMainActivity) getActivity()).isIncognitoMode();
		}

		RelativeLayout relativeLayout = inflate.findViewById(R.id.topBlank);

		relativeLayout.setClickable(true);
		relativeLayout.setOnClickListener(new ActionClickListener(this, 2));

		RecyclerView recyclerView = inflate.findViewById(R.id.downloading_recyclerView);

		// The manager must be set before reloadList below, since syncBeanStatus looks tasks up in
		// it.
		downloadManager = DownloadManagerHolder.getInstance(getActivity());

		downloadManager.addListener(this);

		// The receiver registered here is unregistered in onDestroyView, keeping the two calls
		// paired per view.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

		getActivity().registerReceiver(this.networkReceiver, intentFilter);
		adapter = new MultiDownloadAdapter(getActivity(), this);
		recyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity().getApplicationContext()));
		recyclerView.setAdapter(adapter);

		// beanList and adapter must both exist before reloadList runs.
		beanList = new ArrayList<>();
		reloadList();

		Button mbtnSelect = inflate.findViewById(R.id.multi_download);
		mbtnSelect.setOnClickListener(this);

		Button btnCancelDownload = inflate.findViewById(R.id.cancel_download);
		btnCancelDownload.setOnClickListener(this);

		return inflate;
	}

	@Override
	public final void onDestroy() {

		try {
			// The listener added in onCreateView is removed here; a failure is only logged, so
			// super.onDestroy still runs.
			downloadManager.removeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	public final void onDestroyView() {
		getActivity().unregisterReceiver(this.networkReceiver);
		super.onDestroyView();
	}

	@Override
	public final void onDetach() {
		super.onDetach();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem.getItemId() != R.id.action_select) {
			return super.onOptionsItemSelected(menuItem);
		}
		// Same toggle as the multi_download button, and it also updates the menu title; returning
		// true marks the item as handled.
		if (!this.multiSelectMode) {
			adapter.enterSelectionMode();
			this.multiSelectMode = true;
			menuItem.setTitle(R.string.un_select);
		} else {
			adapter.exitSelectionMode();
			this.multiSelectMode = false;
			menuItem.setTitle("Select");
		}
		adapter.notifyDataSetChanged();
		return true;
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();

		refreshAdapter();
	}

	public final void refreshAdapter() {
		try {
			if (!beanList.isEmpty()) {
				adapter.notifyDataSetChanged();
			}

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	public final void openDownloadActivity() {

		Intent intent = new Intent(getActivity(), BBDownloadActivity.class);
		Bundle extras = new Bundle();
		// Passes the incognito flag read from BrowserMainActivity in onCreateView; it stays false
		// when the host is another activity.
		extras.putBoolean("IsIncognito", this.incognito);
		intent.putExtras(extras);
		startActivity(intent);
		requireActivity().overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
	}

	public static DownloadingFragment3 peekInstance() {
		return instance;
	}

	/**
	 * Static pass-through to the shared manager; onCreateView must have run so that
	 * downloadManager is set.
	 */
	public static void addTask(long taskID, String size, List chunks) {
		downloadManager.updateChunks(taskID, size, chunks);
	}

	@Override
	public final void onProgressChanged(double progress, long taskID) {
		// Progress, status, completion and deletion events each post a job built from this
		// fragment, the task id and 0.
		getActivity().runOnUiThread(new DelayedFragmentJob(this, taskID, 0));
	}

	@Override
	public final void onItemStatusChanged(long taskID) {
		getActivity().runOnUiThread(new DelayedFragmentCall(this, taskID, 0));
	}

	/**
	 * Finds the first row whose task id string equals the task's id and copies only the progress
	 * into that row's report structure. Example: task id 7 with row ids "3", null and "7" gives
	 * position 2, so only row 2 is redrawn. Nothing happens when the task is unknown or no row
	 * matches.
	 */
	public static void updateTaskProgress(DownloadingFragment3 fragment, long taskId) {
		try {

			DownloadItem task = downloadManager.getTask((int) taskId);

			if (task != null) {

				int position = -1;

				int i = 0;

				while (true) {

					if (i >= fragment.beanList.size()) {
						break;
					}

					if (fragment.beanList.get(i).getTaskID() != null && fragment.beanList.get(i).getTaskID().equals(String.valueOf(task.id))) {
						position = i;
						break;
					}

					i++;
				}


				if (!(fragment.beanList == null || fragment.beanList.isEmpty() || position == -1)) {
					fragment.beanList.get(position).getReportStructure().progress = task.progress;
					adapter.notifyItemChanged(position);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onDataSetChanged() {
		// Bulk deletion reloads the list and shows the plural message; onFileDeleted is the
		// single-file version.
		getActivity().runOnUiThread(() -> onFilesDeleted(this));
	}

	public final void pauseTask(long taskID) {
		downloadManager.deleteTask(taskID);
	}

	@Override
	public final void onItemCompleted(long taskID) {
		getActivity().runOnUiThread(new DelayedFragmentAction(this, taskID, 0));
	}

	public final void startTask(long taskID) {
		downloadManager.stopTask(taskID, Boolean.TRUE);
	}

	@Override
	public final void onListCleared() {
	}

	@Override
	public final void onItemDeleted(long taskID) {
		getActivity().runOnUiThread(new DelayedFragmentTask(this, taskID, 0));
	}

	public final void removeTask(long taskID) {
		downloadManager.resumeTask(taskID);
	}

	@Override
	public final void onItemInserted(long gID) {
		getActivity().runOnUiThread(new ViewRunnable(this, 1));
	}

	public static void onFilesDeleted(DownloadingFragment3 fragment) {
		fragment.reloadList();
		Toast.makeText(fragment.getActivity(), R.string.files_deleted, Toast.LENGTH_SHORT).show();
	}

	public static void onFileDeleted(DownloadingFragment3 fragment) {
		fragment.reloadList();
		Toast.makeText(fragment.getActivity(), R.string.file_deleted, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Uses the same id search as updateTaskProgress but swaps in the whole DownloadItem, so status
	 * and progress both change.
	 */
	public static void onTaskPaused(DownloadingFragment3 fragment, long taskId) {
		DownloadItem downloadItem = downloadManager.getTask((int) taskId);
		if (downloadItem != null) {
			int position = -1;
			int i = 0;
			while (true) {
				if (i >= fragment.beanList.size()) {
					break;
				} else if (!(fragment.beanList.get(i).getTaskID() == null || !fragment.beanList.get(i).getTaskID().equals(String.valueOf(downloadItem.id)))) {
					position = i;
					break;
				} else {
					i++;
				}
			}
			if (fragment.beanList != null && !fragment.beanList.isEmpty() && position != -1) {
				fragment.beanList.get(position).setReportStructure(downloadItem);
				adapter.notifyItemChanged(position);
			}
		}
	}

	/**
	 * Same as onTaskPaused; the row takes whatever state the DownloadItem held by the manager now
	 * has.
	 */
	public static void onTaskResumed(DownloadingFragment3 fragment, long taskId) {
		DownloadItem downloadItem = downloadManager.getTask((int) taskId);
		if (downloadItem != null) {
			int position = -1;
			int i = 0;
			while (true) {
				if (i >= fragment.beanList.size()) {
					break;
				} else if (!(fragment.beanList.get(i).getTaskID() == null || !fragment.beanList.get(i).getTaskID().equals(String.valueOf(downloadItem.id)))) {
					position = i;
					break;
				} else {
					i++;
				}
			}
			if (fragment.beanList != null && !fragment.beanList.isEmpty() && position != -1) {
				fragment.beanList.get(position).setReportStructure(downloadItem);
				adapter.notifyItemChanged(position);
			}
		}
	}

	/**
	 * Same lookup again; a cancelled task that the manager still knows replaces the row's report
	 * structure.
	 */
	public static void onTaskCancelled(DownloadingFragment3 fragment, long taskId) {
		DownloadItem downloadItem = downloadManager.getTask((int) taskId);
		if (downloadItem != null) {
			int position = -1;
			int i = 0;
			while (true) {
				if (i >= fragment.beanList.size()) {
					break;
				} else if (!(fragment.beanList.get(i).getTaskID() == null || !fragment.beanList.get(i).getTaskID().equals(String.valueOf(downloadItem.id)))) {
					position = i;
					break;
				} else {
					i++;
				}
			}
			if (fragment.beanList != null && !fragment.beanList.isEmpty() && position != -1) {
				fragment.beanList.get(position).setReportStructure(downloadItem);
				adapter.notifyItemChanged(position);
			}
		}
	}
}
