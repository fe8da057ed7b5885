/*
 * Drives pro downloads end to end through the notifications that the main screen posts, pressing
 * their buttons by sending each action's PendingIntent and then polling the download manager's
 * task and the shadow NotificationManager until the expected state shows up. setUp builds a fresh
 * main activity for each test and takes the DownloadManagerHolder for it. Each test queues its own
 * download with main.queueDownload and uses the returned id both to look up its task and to find
 * its notification. One test walks Pause, Resume and Open and checks the player launch, while the
 * other deletes a running download and checks that its files and notification go away.
 */
package com.lorbevel.browser.activity.Download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.VideoView.VideoActivity2;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.download.model.DownloadItem;
import app.download.ui.DownloadManagerHolder;
import stubserver.StubServer;
import testsupport.AppRule;
import testsupport.Wait;

/** The pro downloads' notifications, posted by the main screen; their buttons reach the receiver. */
@RunWith(RobolectricTestRunner.class)
public class DownloadProNotificationReceiverTest {

    /**
     * Provides the stub server whose URLs the downloads fetch.
     */
    @Rule
    public final AppRule app = new AppRule();

    private StubServer server;
    private Application context;
    private BrowserMainActivity main;
    private DownloadManagerHolder holder;

    @Before
    public void setUp() {
        server = app.server();
        context = RuntimeEnvironment.getApplication();
        // setup() takes the activity through its create and resume steps, so the main screen is
        // running before any download is queued.
        main = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        holder = DownloadManagerHolder.getInstance(main);
    }

    /**
     * Returns the button of notification id whose title matches, or null when nothing is posted
     * under that id, it has no actions, or no title matches. The null result lets it serve
     * directly as a polling condition in Wait.until. contentEquals is used because action titles
     * are CharSequences, not Strings.
     */
    private Notification.Action action(int id, String title) {
        Notification notification = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(id);
        if (notification != null && notification.actions != null) {
            for (Notification.Action action : notification.actions) {
                if (title.contentEquals(action.title)) {
                    return action;
                }
            }
        }
        return null;
    }

    private void tap(int id, String title) throws Exception {
        // The action must already exist, or this throws a NullPointerException, which is why every
        // call comes after a wait for that button.
        action(id, title).actionIntent.send();
    }

    @Test
    public void pauseResumeAndOpenFromTheNotification() throws Exception {
        // queueDownload returns a long, and it is narrowed to int because notification ids are
        // ints.
        int id = (int) main.queueDownload("clip.mp4", server.url() + "files/range/clip.mp4?size=2000000&delay=10");
        Wait.until(() -> action(id, "Pause") != null);

        tap(id, "Pause");
        // The status and the new Resume button are checked together so that the tap below reaches
        // the reposted notification.
        Wait.until(() -> holder.getTask(id).status == 3 && action(id, "Resume") != null);

        tap(id, "Resume");
        Wait.until(() -> holder.getTask(id).status == 5 && action(id, "Open") != null);

        tap(id, "Open");
        // The player starts asynchronously, so the test peeks until it appears and only then pops
        // it with getNextStartedActivity, which consumes it.
        Wait.until(() -> shadowOf(context).peekNextStartedActivity() != null);
        Intent player = shadowOf(context).getNextStartedActivity();
        assertEquals(VideoActivity2.class.getName(), player.getComponent().getClassName());
        // The player receives the downloaded file's path in its "url" extra.
        assertEquals(holder.getTask(id).filePath, player.getStringExtra("url"));
        // Opening the file also cancels its notification.
        assertNull(shadowOf(context.getSystemService(NotificationManager.class)).getNotification(id));
    }

    @Test
    public void deleteFromTheNotificationRemovesTheDownloadAndItsFiles() throws Exception {
        int id = (int) main.queueDownload("song.mp3", server.url() + "files/range/song.mp3?size=2000000&delay=10");
        // Waiting for some bytes makes sure data is on disk before the delete, so the file checks
        // below test a real removal.
        Wait.until(() -> action(id, "Delete") != null && holder.getTask(id).downloadedBytes > 0);
        // The item is kept because getTask returns null after the delete, yet its paths are still
        // needed.
        DownloadItem item = holder.getTask(id);

        tap(id, "Delete");
        Wait.until(() -> holder.getTask(id) == null);
        assertFalse(new File(item.filePath).exists());
        // list() returns null for a missing folder, so this also requires the temp folder itself
        // to remain, only emptied.
        assertEquals(0, new File(item.directory, "temp").list().length);
        // The notification is polled separately, because its removal is not tied to the task
        // disappearing.
        Wait.until(() -> shadowOf(context.getSystemService(NotificationManager.class)).getNotification(id) == null);
    }
}
