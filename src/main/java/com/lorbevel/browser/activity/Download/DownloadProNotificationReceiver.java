/*
 * Handles the buttons of download notifications: each broadcast carries an action string and a
 * task id extra. The receiver maps pause, resume and delete onto the shared download manager. For
 * open, it clears the notification and opens the task's file.
 */
package com.lorbevel.browser.activity.Download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.browser.utils.BrowserUtils;
import app.browser.utils.DownloadNotifier;

import app.download.ui.DownloadManagerHolder;

import app.download.model.DownloadItem;

public class DownloadProNotificationReceiver extends BroadcastReceiver {

    private DownloadManagerHolder mDownloadMgr;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Fetched again on every broadcast; the field is not read anywhere else in this class.
        mDownloadMgr = DownloadManagerHolder.getInstance(context);

        final String action = intent.getAction();
        // A missing extra gives -1, which is passed to the manager unchanged.
        final long taskId = intent.getLongExtra("DownloadTaskID", -1L);

        switch (action) {
            case "com.lorbevel.browser.downloader.ACTION_PAUSE_NOTIFICATION": {
                mDownloadMgr.stopTask(taskId, Boolean.TRUE);
                break;
            }
            case "com.lorbevel.browser.downloader.ACTION_RESUME_NOTIFICATION": {
                mDownloadMgr.resumeTask(taskId);
                break;
            }
            case "com.lorbevel.browser.downloader.ACTION_DELETE_NOTIFICATION": {
                mDownloadMgr.deleteTask(taskId);
                break;
            }
            case "com.lorbevel.browser.downloader.ACTION_OPEN_NOTIFICATION": {
                // Clear the notification, then open the downloaded file if the task is known
                DownloadNotifier.cancelNotification(context, taskId);

                // getTask is called with the id cast to int; when it returns null no file is
                // opened, although the notification has already been cancelled.
                DownloadItem item = mDownloadMgr.getTask((int) taskId);
                if (item != null) {
                    BrowserUtils.openFile(context.getApplicationContext(), item.filePath);
                }
                break;
            }
            // Unknown actions are ignored.
            default:
                break;
        }
    }
}
