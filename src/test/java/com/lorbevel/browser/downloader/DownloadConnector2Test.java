/*
 * Exercises DownloadHelper's own downloader against the rule's stub server, with the pro download
 * manager setting turned off. Each download is identified by the long id that DownloadHelper
 * returns, narrowed to int. It is followed through its DownloadTracker record until it is Paused,
 * Completed or gone. Pause, resume and cancel are driven through the progress notification's
 * actions or through the first row of the downloads screen. Finished files are compared byte for
 * byte with the server's generated content. The last test also clears the engine and tracker
 * singletons to act as an app restart.
 */
package com.lorbevel.browser.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.activity.BBDownload.BBDownloadActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.browser.data.DownloadTracker;
import app.cache.PreferenceStore;
import app.click.DownloadsFragment;
import app.download.ui.DownloadingFragment3Test;
import core.DownloadController;
import download.DownloadHelper;
import fastweb.browser.mini.R;
import stubserver.FileHandler;
import stubserver.StubServer;
import testsupport.AppRule;
import testsupport.Wait;

/** Fast download 2.0: DownloadHelper's choice when neither manager setting is on. */
@RunWith(RobolectricTestRunner.class)
public class DownloadConnector2Test {

    @Rule
    public final AppRule app = new AppRule();

    private StubServer server;
    private Application context;
    private Activity activity;
    private DownloadTracker tracker;

    @Before
    public void setUp() {
        server = app.server();
        context = RuntimeEnvironment.getApplication();
        // The storage state is set to mounted before any download starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // commit() writes at once, so the setting is in place before the first download starts.
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("pro_download_manager", false).commit();
        activity = Robolectric.setupActivity(Activity.class);
        tracker = DownloadTracker.getInstance(context);
    }

    private int start(String name) {
        // size=1000000 is the length later compared with FileHandler.bytes(name, 1000000).
        return (int) DownloadHelper.download(activity, PreferenceStore.getInstance(activity),
                server.url() + "files/range/" + name + "?size=1000000&delay=10", "UA", "attachment", null, name);
    }

    private Notification progressNotification() {
        // The progress notification is the one posted with id 0.
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(0);
    }

    private void tap(String title) throws Exception {
        for (Notification.Action action : progressNotification().actions) {
            // action.title is a CharSequence, which is why contentEquals is used. Every action
            // with a matching title is sent, not just the first.
            if (title.contentEquals(action.title)) {
                action.actionIntent.send();
            }
        }
    }

    @Test
    public void notificationPausesAndResumesTheDownload() throws Exception {
        int id = start("movie.mp4");
        // Waiting for the first bytes makes sure the pause lands on a transfer that is in
        // progress.
        Wait.until(() -> tracker.findById(id).getDownloadedSize() > 0);

        tap("Pause");
        Wait.until(() -> "Paused".equals(tracker.findById(id).getStatus()));
        // The action keeps its Pause title while the download is paused, so tapping the same title
        // again resumes the transfer through to completion.
        tap("Pause");
        Wait.until(() -> "Completed".equals(tracker.findById(id).getStatus()));

        File file = new File(PreferenceStore.getInstance(context).getDownloadLocation(), "movie.mp4");
        assertArrayEquals(FileHandler.bytes("movie.mp4", 1000000), Files.readAllBytes(file.toPath()));
        assertEquals("Download complete", progressNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void notificationCancelRemovesTheDownload() throws Exception {
        int id = start("book.pdf");
        Wait.until(() -> tracker.findById(id).getDownloadedSize() > 0);

        tap("Cancel");
        Wait.until(() -> tracker.findById(id) == null);
        String dir = PreferenceStore.getInstance(context).getDownloadLocation();
        // The partial data sits in a .temp file next to the target. Cancelling must delete that
        // file and must not leave a final file behind.
        Wait.until(() -> !new File(dir, "book.pdf.temp").exists());
        assertFalse(new File(dir, "book.pdf").exists());
    }

    @Test
    public void anEmptyFileWithoutALengthCompletes() {
        // size=0 serves an empty body, and the job must still reach Completed.
        int id = (int) DownloadHelper.download(activity, PreferenceStore.getInstance(activity),
                server.url() + "files/range/empty.bin?size=0", "UA", "attachment", null, "empty.bin");
        Wait.until(() -> "Completed".equals(tracker.findById(id).getStatus()));
    }

    /** The fast-download list of the downloads screen (both manager settings off) and its first row. */
    private static View row(BBDownloadActivity screen) {
        RecyclerView list = null;
        // The last DownloadsFragment found supplies the list. If there is none, null is passed on
        // to the row lookup.
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page instanceof DownloadsFragment) {
                list = page.requireView().findViewById(R.id.downloading_recyclerView);
            }
        }
        return DownloadingFragment3Test.row(list);
    }

    @Test
    public void aDownloadPausedFromItsRowResumesToAWholeFileAfterARestart() throws Exception {
        int id = (int) DownloadHelper.download(activity, PreferenceStore.getInstance(activity),
                server.url() + "files/range/album.zip?size=1000000&delay=40", "UA", "attachment", null, "album.zip");
        Wait.until(() -> tracker.findById(id).getDownloadedSize() > 0);
        Intent intent = new Intent(activity, BBDownloadActivity.class);
        // visible() attaches the window, so the list lays out a row that can be clicked.
        ActivityController<BBDownloadActivity> screen = Robolectric.buildActivity(BBDownloadActivity.class, intent).setup().visible();
        row(screen.get()).findViewById(R.id.pause_resume_image).performClick();
        // Pausing from the row sets the restart flag on the first stored download.
        Wait.until(() -> tracker.loadDownloads().get(0).getRestart_status());
        screen.pause().stop().destroy();

        // The app restarts: the engine and the tracker no longer know the job.
        ReflectionHelpers.setStaticField(DownloadController.class, "instance", null);
        ReflectionHelpers.setStaticField(DownloadTracker.class, "instance", null);
        BBDownloadActivity again = Robolectric.buildActivity(BBDownloadActivity.class, intent).setup().visible().get();
        // After the restart, the row offers Resume, which must come from the stored record because
        // both singletons were cleared.
        assertEquals("Resume", ((TextView) row(again).findViewById(R.id.pause_resume_text)).getText().toString());
        row(again).findViewById(R.id.pause_resume_image).performClick();
        // While it runs again, its progress shows on the row with the Pause control.
        long resumedAt = DownloadTracker.getInstance(context).findById(id).getDownloadedSize();
        // Lookups now go through DownloadTracker.getInstance, because the tracker field still
        // holds the instance from before the restart. Progress must grow by more than 50,000 bytes
        // past the point where the download resumed.
        Wait.until(() -> DownloadTracker.getInstance(context).findById(id).getDownloadedSize() > resumedAt + 50000);
        assertEquals("Pause", ((TextView) row(again).findViewById(R.id.pause_resume_text)).getText().toString());
        Wait.until(() -> "Completed".equals(DownloadTracker.getInstance(context).findById(id).getStatus()));
        File file = new File(PreferenceStore.getInstance(context).getDownloadLocation(), "album.zip");
        // The file must be whole after the pause, the restart and the resume.
        assertArrayEquals(FileHandler.bytes("album.zip", 1000000), Files.readAllBytes(file.toPath()));
    }
}
