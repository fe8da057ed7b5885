package app.browser.data;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.lorbevel.browser.beans.DownloadBean;

import java.util.ArrayList;
import java.util.List;

import app.cache.DatabaseHelper;
import app.click.DownloadActionListener;
import app.click.TextSelectionCallback;
import core.DownloadController;
import download.DownloadHelper;

/**
 * Keeps the downloads of the fast download engine (DownloadConnector2) as DownloadBean rows and
 * tells the open downloads list (progress listener) and the screen that started them (completion
 * listener) what happens to them.
 */
public final class DownloadTracker {
    private static DownloadTracker instance;
    private final Context context;
    private final DatabaseHelper database;
    /** The rows of the last loadDownloads, newest first. */
    public List<DownloadBean> downloads = new ArrayList<>();
    private DownloadActionListener progressListener;
    private TextSelectionCallback completionListener;

    private DownloadTracker(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.database = DatabaseHelper.getInstance(this.context);
    }

    public static synchronized DownloadTracker getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadTracker(context);
        }
        return instance;
    }

    /** The list shown by the downloads screen; it hears about progress and deletions. */
    public void setProgressListener(DownloadActionListener listener) {
        this.progressListener = listener;
    }

    /** Hears the path of each finished download. */
    public void setCompletionListener(TextSelectionCallback listener) {
        this.completionListener = listener;
    }

    /** Every tracked download, newest first. */
    public ArrayList<DownloadBean> loadDownloads() {
        RuntimeExceptionDao<DownloadBean, Integer> dao = database.getRuntimeExceptionDao(DownloadBean.class);
        ArrayList<DownloadBean> list = new ArrayList<>();
        try {
            list.addAll(dao.queryBuilder().orderBy("modifiedTime", false).query());
        } catch (Exception e) {
            e.printStackTrace();
        }
        downloads = list;
        return list;
    }

    /** Tracks a new download of the engine's job id. */
    public DownloadBean addDownload(int id, String url, String fileName, String mimeType, String fullPath, String dir, String cookies) {
        DownloadBean bean = new DownloadBean();
        bean.setDownloadId(id);
        bean.setDownloadUrl(url);
        bean.setFileName(fileName);
        bean.setMimeType(mimeType);
        bean.setFile_path(fullPath);
        bean.setLocation(dir);
        bean.setCookies(cookies);
        bean.setStatus("Downloading");
        bean.setProgress("0");
        bean.setDownloadedSize(0L);
        bean.setTotalFile_size(0L);
        bean.setModifiedTime(System.currentTimeMillis());
        database.saveDownload(bean);
        downloads.add(0, bean);
        return bean;
    }

    /** The tracked download of this job id, or null. */
    public DownloadBean findById(int id) {
        for (DownloadBean bean : downloads) {
            if (bean.getDownloadId() == id) {
                return bean;
            }
        }
        for (DownloadBean bean : loadDownloads()) {
            if (bean.getDownloadId() == id) {
                return bean;
            }
        }
        return null;
    }

    public void saveDownload(DownloadBean bean) {
        database.updateDownload(bean);
    }

    /**
     * Stores the progress of a running download and redraws its row. A paused one is stored
     * flagged for a restart: once the app restarts, the engine no longer knows its job.
     */
    public void updateFileSize(DownloadBean bean) {
        if (bean == null) {
            return;
        }
        if ("Paused".equals(bean.getStatus())) {
            database.updateDownloadProgress((long) bean.getDownloadId(), true, true, "Paused", bean.getDownloadedSize(), bean.getProgress());
        } else {
            database.updateDownload(bean);
        }
        if (progressListener != null) {
            progressListener.onDownloadRetried(bean);
        }
    }

    /** Stores the end of a download; the path of a completed one goes to the completion listener. */
    public void onDownloadCompleted(DownloadBean bean) {
        if (bean == null) {
            return;
        }
        database.updateDownload(bean);
        if (progressListener != null) {
            progressListener.onDownloadRetried(bean);
        }
        if ("Completed".equals(bean.getStatus()) && completionListener != null) {
            completionListener.onTextSelected(new java.io.File(bean.getLocation(), bean.getFileName()).getPath());
        }
    }

    /** The notification's Cancel: the download is stopped and removed. */
    public void notifyProgress(DownloadBean bean) {
        if (bean == null) {
            return;
        }
        if (progressListener != null) {
            progressListener.onDownloadDeleted(bean);
        } else {
            DownloadController.getInstance().cancel(bean.getDownloadId());
            removeDownload(bean.getDownloadId());
        }
    }

    public void removeDownload(int id) {
        database.deleteDownload(id);
        DownloadBean bean = null;
        for (DownloadBean b : downloads) {
            if (b.getDownloadId() == id) {
                bean = b;
            }
        }
        downloads.remove(bean);
    }

    public void setPausedState(int id, boolean isPaused, boolean isManualPaused) {
        database.updateDownloadStatus((long) id, isPaused, isManualPaused, isPaused ? "Paused" : "Downloading");
    }

    /** Marks a paused download as running again (the engine resumes the job). */
    public void resumeDownload(int id) {
        setPausedState(id, false, false);
    }

    /** Clears the progress of a failed download before it is started again. */
    public void resetDownload(int id) {
        DownloadBean bean = findById(id);
        if (bean != null) {
            bean.setStatus("Downloading");
            bean.setProgress("0");
            bean.setDownloadedSize(0L);
            bean.setIs_paused(false);
            bean.setIs_manual_paused(false);
            database.updateDownload(bean);
        }
    }

    /**
     * Starts a tracked download again with a new engine job (after the app restarted, the engine
     * no longer knows the old one); the bytes already saved are kept.
     */
    public void restartDownload(int id) {
        DownloadBean bean = findById(id);
        if (bean != null) {
            DownloadHelper.startDownload(context, bean.getDownloadUrl(), bean.getMimeType(), bean.getLocation(),
                    bean.getFileName(), id, bean.getCookies());
        }
    }
}
