/*
 * Exercises the pro download engine through DownloadManagerHolder: it starts, pauses with
 * stopTask, resumes, deletes, and starts HLS quietly followed by updateChunks. Tasks run on
 * background threads, so each test polls task(id) with Wait.until and reads downloadedBytes,
 * status, errorMessage and the file fields of the DownloadItem. The stub server's range paths
 * serve byte ranges and its plain paths do not. requestsFor counts the server's logged GET lines
 * to show how many requests the engine made.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.download.model.DownloadItem;
import app.download.ui.DownloadManagerHolder;
import stubserver.FileHandler;
import stubserver.StubServer;
import testsupport.AppRule;
import testsupport.Wait;

/** The pro download engine, driven through DownloadManagerHolder as the download screens drive it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManager2Test {

    @Rule
    public final AppRule app = new AppRule();

    private StubServer server;
    private Context context;
    private DownloadManagerHolder holder;

    @Before
    public void setUp() {
        server = app.server();
        context = RuntimeEnvironment.getApplication();
        holder = DownloadManagerHolder.getInstance(context);
    }

    private DownloadItem task(int id) {
        return holder.getTask(id);
    }

    private int requestsFor(String path) {
        int count = 0;
        // Iterates over a copy of the request log, so entries the server adds during the count
        // cannot disturb the loop.
        for (String request : new ArrayList<>(server.requests)) {
            // Only the path prefix is matched, so requests for the same file with any query string
            // all count.
            if (request.startsWith("GET /files/" + path)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void rangedDownloadPausedAndResumedEndsWhole() throws Exception {
        int id = holder.startDownload(context, "movie.mp4", server.url() + "files/range/movie.mp4?size=2500000&delay=10");
        // Waiting for more than 300000 bytes makes the pause fall in the middle of the transfer,
        // with part of the data already written.
        Wait.until(() -> task(id).downloadedBytes > 300000);

        holder.stopTask(id, true);
        assertEquals(3, task(id).status);
        assertEquals("Paused", task(id).errorMessage);
        // The probe and one request per chunk (2.5 MB: two ranges).
        assertEquals(3, requestsFor("range/movie.mp4"));

        holder.resumeTask(id);
        Wait.until(() -> task(id).status == 5);
        DownloadItem done = task(id);
        // Resuming adds exactly two requests to the earlier three, 3 + 2 = 5.
        assertEquals(5, requestsFor("range/movie.mp4"));
        assertArrayEquals(FileHandler.bytes("movie.mp4", 2500000), Files.readAllBytes(new File(done.filePath).toPath()));
        assertEquals(2500000, done.totalSize);
        // The parts are joined into filePath, and the temp folder under the download directory is
        // left empty afterwards.
        assertEquals(0, new File(done.directory, "temp").list().length);
    }

    @Test
    public void serverWithoutRangesIsFetchedWholeAgainAfterAPause() throws Exception {
        int id = holder.startDownload(context, "plain.bin", server.url() + "files/plain/plain.bin?size=600000&delay=10");
        Wait.until(() -> task(id).downloadedBytes > 100000);
        holder.stopTask(id, true);
        holder.resumeTask(id);

        Wait.until(() -> task(id).status == 5);
        // A server that ignores ranges leaves the task marked not resumable, so after the pause
        // the file is fetched whole again and still ends byte for byte correct.
        assertFalse(task(id).resumable);
        assertArrayEquals(FileHandler.bytes("plain.bin", 600000), Files.readAllBytes(new File(task(id).filePath).toPath()));
    }

    @Test
    public void deleteRemovesTheFileAndItsTempFiles() {
        int id = holder.startDownload(context, "big.zip", server.url() + "files/range/big.zip?size=2500000&delay=10");
        Wait.until(() -> task(id).downloadedBytes > 100000);
        DownloadItem item = task(id);

        holder.deleteTask(id);

        // The asserts run without waiting, so deleteTask has already removed the task, the partial
        // file and the temp parts when it returns.
        assertNull(task(id));
        assertFalse(new File(item.filePath).exists());
        assertEquals(0, new File(item.directory, "temp").list().length);
        assertTrue(holder.getTasks().isEmpty());
    }

    @Test
    public void hlsPlaylistIsSavedWithLocalSegmentsAndAPausedSegmentIsFetchedAgain() throws Exception {
        String url = server.url() + "files/hls/clip.m3u8?segments=2&size=200000&delay=10";
        // The videos sheet creates the task quietly, then hands over the segments it knows (none).
        int id = holder.startDownloadQuietly(context, "clip.m3u8", url);
        // The size is passed as the string "400000", the sum of the two 200000-byte segments the
        // playlist URL asks for; with an empty list the engine finds the segments in the playlist
        // itself.
        holder.updateChunks(id, "400000", new ArrayList<>());
        Wait.until(() -> task(id).downloadedBytes > 50000);
        holder.stopTask(id, true);
        holder.resumeTask(id);

        Wait.until(() -> task(id).status == 5);
        DownloadItem done = task(id);
        List<String> local = new ArrayList<>();
        // The saved playlist keeps its # tag lines; every other non-empty line is a segment URI,
        // which now points at a local file.
        for (String line : new String(Files.readAllBytes(new File(done.filePath).toPath()), StandardCharsets.UTF_8).split("\n")) {
            if (!line.startsWith("#") && !line.isEmpty()) {
                local.add(line);
            }
        }
        assertEquals(2, local.size());
        for (int i = 0; i < 2; i++) {
            assertTrue(local.get(i), local.get(i).startsWith("file://"));
            byte[] saved = Files.readAllBytes(new File(local.get(i).substring(7)).toPath());
            assertArrayEquals(FileHandler.bytes("clip-" + i + ".ts", 200000), saved);
        }
        // totalSize is the 400000 given to updateChunks, two segments of 200000.
        assertEquals(400000, done.totalSize);
    }

    @Test
    public void aPauseWhileTheSizeIsMeasuredHolds() throws Exception {
        // The slow server takes half a second for the one-byte probe.
        int id = holder.startDownload(context, "slow.bin", server.url() + "files/range/slow.bin?size=100000&delay=500");
        // The pause comes straight after the start, while the half-second probe is still in
        // flight.
        holder.stopTask(id, true);

        // 1.5 seconds is longer than the probe takes; only one logged request means that no range
        // request followed the probe once the task was paused.
        Thread.sleep(1500);
        Wait.time(java.time.Duration.ofMillis(10));
        assertEquals(3, task(id).status);
        assertEquals(1, requestsFor("range/slow.bin"));
    }

    @Test
    public void aStalledServerStopsTheTaskAsConnectionLost() {
        int id = holder.startDownload(context, "stall.bin", server.url() + "files/plain/stall.bin?size=300000&stall=9000");
        // The stall ends in the same status as a pause; only the message tells the two apart.
        Wait.until(() -> task(id).status == 3);
        assertEquals("Connection Lost", task(id).errorMessage);
    }
}
