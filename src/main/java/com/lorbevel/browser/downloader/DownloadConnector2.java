/*
 * Starts one download through the DownloadJob library and keeps a DownloadBean in DownloadTracker
 * and a progress notification in step with it. startDownload picks a free file name for new
 * downloads, registers listeners, starts the job and then creates or looks up the tracked bean.
 * The listeners later call updateProgress, pauseDownload and finishDownload, which all write to
 * that bean, so they depend on startDownload having set it. The context and the last started job
 * id are static and shared by every instance, so DownloadCancelReceiver acts on the most recently
 * started download.
 */
package com.lorbevel.browser.downloader;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.lorbevel.browser.beans.DownloadBean;

import core.DownloadController;
import app.browser.data.DownloadTracker;
import download.DownloadDispatcher;
import download.DownloadError;
import download.DownloadProgress;
import download.OnCancelListener;
import download.OnCompleteListener;
import download.OnPauseListener;
import download.OnProgressListener;
import download.OnStartListener;
import request.DownloadJob;
import request.DownloadJobBuilder;
import app.browser.utils.AppUtils;
import app.browser.utils.DownloadNotifier;

import fastweb.browser.mini.R;

import java.io.File;

public final class DownloadConnector2 {
    private String fileName;
    private int downloadId = 0;
    private DownloadBean downloadBean;
    private static Context appContext;
    private long lastUpdateTime = 0;
    private static int activeDownloadId;

    /**
     * Returns the job id, or -1 when setup throws. An id of 0 means a new download; any other id
     * resumes that tracked job, with localPath used directly as the file name.
     */
    public long startDownload(Context context, String url, String mimeType, String filePath, String localPath, int id, String userAgent) {
        appContext = context;
        String cookies;
        if (0 == id) {
            // Cookies are read only for new downloads and go to the tracker with the record it
            // creates.
            cookies = CookieManager.getInstance().getCookie(url);

            File downloadDirectory = new File(filePath);
            File downloadFile = new File(localPath);
            String newPath = downloadDirectory.getAbsolutePath() + File.separator;
            File actualFile = new File(newPath + downloadFile.getName());
            String name = downloadFile.getName();
            String ext = null;
            if(name != null){
                // A dot counts as an extension separator only after the last slash: Photo.JPG
                // gives jpg, while dir.v2/readme gives no extension.
                final int slashIndex = Math.max(
                        name.lastIndexOf('/'),
                        name.lastIndexOf('\\'));
                final int dotIndex = name.lastIndexOf('.');
                if(dotIndex > slashIndex){
                    ext = name.substring(dotIndex + 1).toLowerCase();
                }

            }
            String baseName;
            if(ext != null) {
                ext = "." + ext;

                // the extension was lowercased, so cut the name at its last dot
                int dotIndex = name.lastIndexOf('.');
                StringBuilder stringBuilder = new StringBuilder(name);
                // For Photo.JPG this leaves baseName Photo and ext .jpg, so a renamed copy becomes
                // Photo(1).jpg.
                stringBuilder.replace(dotIndex, name.length(), "");

                baseName = stringBuilder.toString();
            }
            else{
                ext = "";
                baseName = name;

            }
            int i = 0;

            // continue numbering from an existing "(n)" suffix
            int startIndexOf = baseName.lastIndexOf(")");
            int endIndexOf = baseName.lastIndexOf("(");
            // Only a name that ends in ')' with a '(' before it, not at position 0, is split. For
            // report(2), counting resumes at 2 and baseName becomes report. For notes(draft),
            // parsing fails, the count stays 0 and the whole name is kept.
            if (startIndexOf != -1 && endIndexOf != -1) {
                if (startIndexOf == baseName.length() - 1) {
                    if(startIndexOf > endIndexOf && endIndexOf != 0) {
                        try {
                            i = Integer.parseInt(baseName.substring(endIndexOf+1, startIndexOf));
                            baseName = baseName.substring(0, endIndexOf);
                        } catch (Exception e) {
                            i = 0;
                        }
                    }
                }
            }

            // Tries the next number until no file exists: if report(2).pdf is taken, the loop
            // checks report(3).pdf and onward. If the first candidate is free, the name is kept
            // unchanged.
            while(actualFile.exists()) {
                i++;

                actualFile = new File(newPath + baseName + "(" + i + ")" + ext);
                name = baseName + "(" + i + ")" + ext;

            }
            fileName = name;
        }
        else {
            fileName = localPath;
            cookies = userAgent;
        }
        // Joins filePath and fileName directly, so filePath needs a trailing separator to form a
        // valid path.
        String fullPath = filePath+fileName;
        try {
            AppUtils.initStorageDir(context);
            DownloadJob job = new DownloadJobBuilder(url, id, filePath, fileName).build();
            job.setOnStart(new OnStartListener() {
                @Override
                public final void onStart() {
                }
            });

            job.setOnPause(new OnPauseListener() {

                @Override
                @SuppressLint("RestrictedApi")
                public final void onPause() {
                    pauseDownload();
                }
            });

            job.setOnCancel(new OnCancelListener() {
                @Override
                public final void onCancel() {
                }
            });

            job.setOnProgress(new OnProgressListener() {
                @Override
                public final void onProgress(DownloadProgress progress) {
                    // throttle updates to one every 500 ms
                    if (lastUpdateTime + 500 > System.currentTimeMillis()) {
                        return;
                    }
                    lastUpdateTime = System.currentTimeMillis();
                    // Whole percent: 250 of 1000 bytes gives 25, and an unknown or zero total
                    // gives 0 instead of dividing by zero.
                    final long progressPercentage = progress.totalSize > 0 ? (progress.downloadedSize * 100) / progress.totalSize : 0;

                    updateProgress(progress.downloadedSize, progress.totalSize, progressPercentage);
                }
            });

            int id1 = job.start(new OnCompleteListener() {
                @Override
                public final void onFailure(DownloadError downloadError) {
                    boolean isFatal = downloadError.isFatal();
                    boolean isRetriable = downloadError.isRetryable();
                    finishDownload(true, isFatal, isRetriable);
                }

                @Override
                public final void onComplete() {
                    finishDownload(false, false, false);
                }
            });

            downloadId = id1;
            activeDownloadId = id1;

            // A new download gets a fresh tracker record under the library's id; a resumed one
            // reuses the record stored under the id passed in.
            if(0 == id) {
                downloadBean = DownloadTracker.getInstance(appContext).addDownload(id1, url, fileName, mimeType, fullPath, filePath, cookies);
            }
            else {
                downloadBean = DownloadTracker.getInstance(appContext).findById(id);
            }
            broadcastStatus(0, 0, 0, "start");

        } catch (Exception e) {
            // Any failure during setup shows a short toast and returns -1.
            Toast.makeText(context,R.string.cannot_download,Toast.LENGTH_SHORT).show();
            return  -1;
        }
        Toast.makeText(context,context.getString(R.string.download_starting)+" "+fileName,Toast.LENGTH_SHORT).show();
        return downloadId;
    }


    public void finishDownload(boolean isFailed, boolean isFatal, boolean isRetriable) {
        // A fatal error turns auto restart off and a retriable one turns it on. An error that is
        // neither leaves the previous setting.
        if (isFailed) {
            downloadBean.setStatus("Failed");
            if(isFatal == true) {
                downloadBean.setAuto_restart_download(false);
            }
            else if(isRetriable== true) {
                downloadBean.setAuto_restart_download(true);
            }
            broadcastStatus(0, 0, 100, "error");
        } else {
            downloadBean.setStatus("Completed");
            downloadBean.setProgress("100");
            // Completion copies the last known total size into the downloaded size and sets
            // progress to 100, whatever the last progress update reported.
            downloadBean.setDownloadedSize(downloadBean.getTotalFile_size());
            broadcastStatus(0, 0, 100, "complete");
        }
        // Runs for both outcomes, so the tracker receives the final Failed or Completed bean
        // either way.
        DownloadTracker.getInstance(appContext).onDownloadCompleted(downloadBean);

    }

    public void updateProgress(Long progress, Long max, long progressPercentage) {
        String status;
        downloadBean.setDownloadedSize(progress);
        downloadBean.setTotalFile_size(max);
        downloadBean.setProgress(String.valueOf(progressPercentage));
        // At 100 percent the sizes and percent are stored, but the Downloading status,
        // notification and tracker write are skipped, leaving finishDownload to report the end.
        if (progressPercentage == 100) {
            return;
        }
        downloadBean.setStatus("Downloading");
        status = "update";
        broadcastStatus(progress, max, progressPercentage, status);
        DownloadTracker.getInstance(appContext).updateFileSize(downloadBean);
    }


    public void pauseDownload(){
        // Only updates the bean's status and saves it; the job itself is not touched here.
        downloadBean.setStatus("Paused");
        DownloadTracker.getInstance(appContext).updateFileSize(downloadBean);
    }

    public void broadcastStatus(long downloaded, long total, long progress, String status) {
        DownloadNotifier.updateProgressNotification(appContext, fileName, downloaded, total, progress, status);
    }
    /**
     * Handles the notification buttons by action string, always against the static
     * activeDownloadId rather than any id carried in the intent.
     */
    public static class DownloadCancelReceiver extends BroadcastReceiver {
        @Override
        @SuppressLint("RestrictedApi")
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("Download_Button_Cancel")) {
                DownloadTracker tracker = DownloadTracker.getInstance(appContext);
                // The cancel action does not stop the job here; it passes the tracked bean for the
                // active id to the tracker's notifyProgress.
                tracker.notifyProgress(tracker.findById(activeDownloadId));
            }
            if (action.equals("Download_Button_Pause")) {
                int i = activeDownloadId;
                // status 3 is the paused state: resume it, otherwise pause
                if (3 == DownloadController.getInstance().getStatus(i)) {
                    DownloadDispatcher.resume(activeDownloadId);
                } else {
                    DownloadController.getInstance().pause(activeDownloadId);
                }
            }
        }
    }
}
