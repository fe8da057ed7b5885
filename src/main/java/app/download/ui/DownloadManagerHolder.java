/*
 * Singleton that sits between the download UI and DownloadController: it creates, launches, stops
 * and deletes tasks through the controller and receives the controller's task events as a
 * DownloadEventListener. Each event is passed on to the registered DownloadListener2 objects. A
 * self-reposting runnable, first posted when a task starts, checks connectivity every second. When
 * the network is lost it stops tasks in status 2, or in status 3 with the error "Connection Lost",
 * and records their ids in the static pendingIds list. When the network returns it relaunches
 * recorded tasks that are in status 3. Completion, removal or a stop with turnOff set drops an id
 * from that list.
 */
package app.download.ui;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.ViewGroup;

import app.browser.data.DownloadController;
import app.browser.utils.AppUtils;
import app.cache.PreferenceStore;
import app.download.db.DownloadDatabaseHelper;
import app.download.event.DownloadEventListener;
import app.download.model.DownloadItem;
import app.download.model.HlsSegment;

import com.lorbevel.browser.videodownloader.VideoDownloaderActivity;

import ads.AdManager;

import fastweb.browser.mini.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Download Manager Holder from which calls to the Download Service are made

public final class DownloadManagerHolder implements DownloadEventListener {


    /**
     * Obtained in the constructor; every task operation in this class is delegated to it.
     */
    private DownloadController downloadService;
    /**
     * Created lazily by getInstance and kept in a static field, so the Context of the first call
     * is the one this object holds.
     */
    private static DownloadManagerHolder instance;
    private PreferenceStore settings;
    /**
     * Registered UI listeners, changed only under the instance lock. Dispatch goes through
     * copyListeners, so a callback can add or remove listeners without breaking the loop.
     */
    private ArrayList<DownloadListener2> listeners;
    /**
     * Boxed Integer ids of tasks stopped because the network dropped, to be relaunched when it
     * returns. The list is static and is read by the polling runnable, so every access is
     * synchronized on the list itself.
     */
    private static ArrayList pendingIds = new ArrayList();
    Context context;
    /**
     * Counter shared by all onProgress calls. It cycles from 0 to 14, so only one progress event
     * in fifteen reaches the listeners.
     */
    private static int tick;
    /**
     * Created on the thread that first calls getInstance. refreshRunnable is posted to it, so that
     * thread's looper must keep running for polling to continue.
     */
    Handler handler;
    /**
     * The order of steps matters: the listener list and the controller must exist before init
     * registers this object for events and restoreTasks stops stored tasks. The listener list is
     * still empty at this point, so restoreTasks notifies no one.
     */
    private DownloadManagerHolder(Context pContext) {
        listeners = new ArrayList<>();
        this.context = pContext;
        handler = new Handler();
        downloadService = DownloadController.getInstance(pContext);
        settings = PreferenceStore.getInstance(pContext);
        downloadService.init(this);
        restoreTasks();
    }

    public static void clearDownloads(Context context) {
        // "temp" is appended directly to the download location, so the path names a subfolder only
        // when the location ends in a separator.
        String downloadLocationPath = PreferenceStore.getInstance(context).getDownloadLocation() + "temp";
        DownloadDatabaseHelper downloadDatabaseHelper = new DownloadDatabaseHelper(context);
        SQLiteDatabase database = downloadDatabaseHelper.getWritableDatabase();
        // Drops the task, chunk and slice tables, and then onCreate rebuilds them empty. Stored
        // download state is wiped while the database itself stays open until close.
        database.execSQL("DROP TABLE IF EXISTS tasks");
        database.execSQL("DROP TABLE IF EXISTS chunks");
        database.execSQL("DROP TABLE IF EXISTS task_slice");
        downloadDatabaseHelper.onCreate(database);
        downloadDatabaseHelper.close();
        androidx.activity.l_2.q(new File(downloadLocationPath));
    }

    /**
     * Synchronized so that two threads can't build two holders; later calls ignore their Context
     * argument.
     */
    public synchronized static DownloadManagerHolder getInstance(Context pContext) {
        if (instance == null) {
            instance = new DownloadManagerHolder(pContext);
        }
        return instance;
    }

    /**
     * Called each second by refreshRunnable with the current connectivity. When connected, a task
     * in status 3 whose id is pending is relaunched. resumeTask leaves the id pending. When
     * disconnected, a task that is not yet pending is stopped if it is in status 2, or in status 3
     * with "Connection Lost"; its id is then recorded. Example: offline, task 7 in status 2 is
     * stopped and 7 is added; once online, if task 7 shows status 3 it is resumed.
     */
    public void refreshTasks(boolean isConnected) {
        ArrayList<DownloadItem> downloadItems = getTasks();
        if (downloadItems.size() > 0) {
            Iterator it = downloadItems.iterator();
            while (it.hasNext()) {
                DownloadItem downloadItem = (DownloadItem) it.next();
                boolean pending;
                synchronized (pendingIds) {
                    pending = pendingIds.contains(downloadItem.id);
                }
                if (isConnected && downloadItem.status == 3 && pending) {
                    resumeTask((long) downloadItem.id);
                } else if (!isConnected && !pending && (downloadItem.status == 2 || (downloadItem.status == 3 && downloadItem.errorMessage.equals("Connection Lost")))) {
                    // turnOff false makes stopTask leave pendingIds untouched, and the id is added
                    // right after under a separate lock.
                    stopTask((long) downloadItem.id, Boolean.valueOf(false));
                    synchronized (pendingIds) {
                        pendingIds.add(downloadItem.id);
                    }
                }
            }
        }
    }

    /**
     * Re-posts itself after each run, so once started it polls every 1000 ms on handler's thread.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppUtils.isNetworkConnected(context)) {
                refreshTasks(true);
            } else {
                refreshTasks(false);
            }
            handler.postDelayed(refreshRunnable, 1000);
        }
    };

    @Override
    public void onAllRemoved() {
        for (DownloadListener2 downloadListener : copyListeners()) {
            downloadListener.onDataSetChanged();
        }
    }

    @Override
    public void onTaskStarted(long taskId) {
        // One poll for all tasks: a second start must not add a second one.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 1000);
        for (DownloadListener2 downloadListener : copyListeners()) {
            downloadListener.onListCleared();
        }
    }

    @Override
    public void onTaskResumed(long taskId) {
        for (DownloadListener2 downloadListener : copyListeners()) {
            downloadListener.onItemStatusChanged(taskId);
        }
    }


    /**
     * Synchronized on the holder, which is the lock addListener and removeListener also take; that
     * is why it can iterate listeners directly. Because tick starts at 0, the 1st, 16th, 31st…
     * calls are forwarded and the others only advance the counter.
     */
    public synchronized void onProgress(double progress, long downloaded, long total) {
        if (tick == 0) {
            for (DownloadListener2 downloadListener : listeners) {
                downloadListener.onProgressChanged(progress, downloaded);
            }
        }
        tick++;
        if (tick == 15) tick = 0;
    }

    /**
     * Drops the id from pendingIds before notifying, so the poll no longer relaunches a finished
     * task.
     */
    @Override
    public void onTaskCompleted(long taskId) {

        synchronized (pendingIds) {
            // The long id is turned into an Integer because the list holds Integer elements and a
            // Long never equals an Integer. Ids must fit in an int, or parseInt throws
            // NumberFormatException.
            if (pendingIds.contains(Integer.parseInt(String.valueOf(taskId)))) {
                pendingIds.remove(pendingIds.indexOf(Integer.parseInt(String.valueOf(taskId))));
            }
        }

        for (DownloadListener2 downloadListener : copyListeners()) {
            downloadListener.onItemDeleted(taskId);

        }

    }

    /**
     * Same pendingIds cleanup as on completion, then each listener gets the id.
     */
    @Override
    public void onTaskRemoved(long taskId) {

        synchronized (pendingIds) {
            if (pendingIds.contains(Integer.parseInt(String.valueOf(taskId)))) {
                pendingIds.remove(pendingIds.indexOf(Integer.parseInt(String.valueOf(taskId))));
            }
        }

        for (DownloadListener2 downloadListener : copyListeners()) {
            downloadListener.onItemInserted(taskId);
        }
    }

    /**
     * Forwards the error to each listener; any pendingIds entry for the task is kept.
     */
    @Override
    public void onTaskError(long taskId) {
        for (DownloadListener2 downloadListener : copyListeners()) {
            downloadListener.onItemCompleted(taskId);
        }
    }

    /**
     * Runs once from the constructor. Each stored task goes through stopTask with turnOff set,
     * which clears any pending mark and calls the controller's restartTask for it. With no stored
     * tasks it does nothing.
     */
    public void restoreTasks() {
        ArrayList<DownloadItem> downloadItems = getTasks();

        if (downloadItems.size() > 0) {

            for (DownloadItem downloadItem : downloadItems) {
                stopTask(downloadItem.id, true);
            }
        }
    }

    /**
     * A listener that is already registered is ignored, so adding it twice never doubles its
     * callbacks.
     */
    public synchronized void addListener(DownloadListener2 listener) {
        listeners.size();
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    /**
     * Pauses the task: stopTask, which also forgets a pending relaunch.
     */
    public void pauseTask(long taskId) {

        stopTask(taskId, true);
    }

    /**
     * With turnOff true the id is also dropped from pendingIds, so the poll won't relaunch the
     * task. With false, which is the network-loss path, the mark survives. turnOff is unboxed, so
     * passing null throws.
     */
    public void stopTask(long taskId, Boolean turnOff) {

        synchronized (pendingIds) {
            if (turnOff && pendingIds.contains(Integer.parseInt(String.valueOf(taskId)))) {
                pendingIds.remove(pendingIds.indexOf(Integer.parseInt(String.valueOf(taskId))));
            }
        }
        downloadService.restartTask((int) taskId);
        // Told once the task has stopped, so that the lists show its new status.
        for (DownloadListener2 downloadListener : copyListeners()) {
            downloadListener.onListUpdated();
        }
    }

    /**
     * Deletes the task: stops it, then removes it with its files.
     */
    public void deleteTask(long taskId) {
        stopTask(taskId, true);
        downloadService.cancelTask((int) taskId);
    }

    /**
     * Copies under the instance lock so that dispatch loops iterate a stable list even if a
     * callback registers or removes a listener.
     */
    private synchronized ArrayList<DownloadListener2> copyListeners() {
        return new ArrayList<>(listeners);
    }

    public synchronized void removeListener(DownloadListener2 listener) {
        listeners.size();

        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
    /**
     * Relaunches through the controller. An IOException is only printed, so callers can't tell
     * that the launch failed.
     */
    public void resumeTask(long taskId) {
        try {
            downloadService.launchTask((int) taskId);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the task under the configured download location and launches it at once. Returns the
     * new id, or -1 when creation returned -1 or an IOException was thrown. The snackbar is shown
     * only for an Activity context that is not VideoDownloaderActivity. Two seconds later an ad is
     * shown if the isVideoDownloadAsStatus setting is on.
     */
    public int startDownload(Context context, String fileName, String url) {

        int taskId = -1;
        try {
            int result = downloadService.createTask(fileName, url, this.settings.getDownloadLocation());
            if (result != -1) {
                taskId = result;
            }

            downloadService.launchTask(result);

            if (context != null && context instanceof Activity) {
                if (!(context instanceof VideoDownloaderActivity)) {
                    ViewGroup container = ((Activity) context).findViewById(android.R.id.content);
                    AppUtils.showDownloadProgressSnackbar(container, (Activity) context, context.getString(R.string.downloading_indicator_text), fileName);
                }
            }
            // A new Handler is bound to the calling thread, so this method must run on a thread
            // with a looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (settings.isVideoDownloadAsStatus()) {
                        AdManager.showAd(context);
                    }
                }
            }, 2000);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return taskId;
    }

    /**
     * Like startDownload except that the task is only created, not launched. Only the snackbar and
     * ad steps sit inside the try.
     */
    public int startDownloadQuietly(Context context, String fileName, String url) {

        int taskId = -1;
        int result = downloadService.createTask(fileName, url, this.settings.getDownloadLocation());
        if (result != -1) {
            taskId = result;
        }

        try {
            if (context != null && context instanceof Activity) {
                if (!(context instanceof VideoDownloaderActivity)) {
                    ViewGroup container = ((Activity) context).findViewById(android.R.id.content);
                    AppUtils.showDownloadProgressSnackbar(container, (Activity) context, context.getString(R.string.downloading_indicator_text), fileName);
                }
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (settings.isVideoDownloadAsStatus()) {
                        AdManager.showAd(context);
                    }
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return taskId;
    }

    /**
     * Raw list straight from the controller; callers cast its elements to DownloadItem.
     */
    public ArrayList getTasks() {
        return downloadService.getAllTasks();
    }
    public void saveTasks(List<DownloadItem> downloadItems) {
        downloadService.removeTasks(downloadItems);
    }

    public ArrayList getCompletedTasks() {
        return downloadService.getAll();
    }
    public ArrayList searchTasks(String query) {
        return downloadService.search(query);
    }

    public DownloadItem getTask(int taskId) {
        return downloadService.getTaskInfo(taskId);
    }

    /**
     * Stamps each segment with the task id before storing it. If storing one segment fails, the
     * rest are skipped, but resumeTask still runs with the given size string.
     */
    public void updateChunks(long taskId, String size, List<HlsSegment> chunks) {

        try {
            for (HlsSegment segment : chunks) {
                segment.taskId = (int) taskId;
                downloadService.addSegment(segment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            downloadService.resumeTask((int) taskId, size);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
