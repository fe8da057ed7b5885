/*
 * Tests how DownloadManagerHolder reacts to connectivity changes and to clearing app data. The
 * first test turns the network off and on through the ConnectivityManager shadow and only waits,
 * without calling pause or resume, so the holder itself must stop the task and then finish it. The
 * second test drives ClearDataActivity's clear-all button and confirm dialog, then checks that the
 * holder's tasks and the temp folder under the download location are gone.
 */
package app.download.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorbevel.browser.activity.Settings.ClearDataActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.cache.PreferenceStore;
import fastweb.browser.mini.R;
import stubserver.FileHandler;
import testsupport.AppRule;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerHolderTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void goingOfflineStopsARunningDownloadAndReconnectingFinishesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = app.server().url() + "files/range/film.mp4?size=1500000&delay=10";
        DownloadManagerHolder holder = DownloadManagerHolder.getInstance(context);
        int id = holder.startDownload(context, "film.mp4", url);
        Wait.until(() -> holder.getTask(id).downloadedBytes > 0);
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // The live NetworkInfo is kept so the same object can be put back after the offline spell.
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        // A null active network is how the shadow reports that there is no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Wait.time(Duration.ofSeconds(1));
        assertEquals(3, holder.getTask(id).status);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The fixed one-second wait gives the holder time to see the restored network before the
        // test polls for completion.
        Wait.time(Duration.ofSeconds(1));
        Wait.until(() -> holder.getTask(id).status == 5);
        assertArrayEquals(FileHandler.bytes("film.mp4", 1500000), Files.readAllBytes(new File(holder.getTask(id).filePath).toPath()));
    }

    @Test
    public void clearAllDataDropsTheProDownloadsAndTheirTempFiles() {
        String url = app.server().url() + "files/range/game.apk?size=2000000&delay=10";
        ClearDataActivity screen = Robolectric.buildActivity(ClearDataActivity.class).setup().get();
        DownloadManagerHolder holder = DownloadManagerHolder.getInstance(screen);
        int id = holder.startDownload(screen, "game.apk", url);
        Wait.until(() -> holder.getTask(id).downloadedBytes > 0);
        holder.pauseTask(id);
        // The download location is joined to "temp" with no separator, so the location string is
        // expected to end with one.
        File temp = new File(PreferenceStore.getInstance(screen).getDownloadLocation() + "temp");
        // Pausing keeps the chunk files, so the folder is non-empty before the clear.
        assertTrue(temp.list().length > 0);

        screen.findViewById(R.id.clear_all_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_button).performClick();

        assertTrue(holder.getTasks().isEmpty());
        assertNull(holder.getTask(id));
        // Clearing deletes the temp folder itself, not only its contents.
        assertFalse(temp.exists());
    }
}
