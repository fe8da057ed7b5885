/*
 * Tests the bottom sheet that lists the current tab's detected videos and downloads them through
 * DownloadManagerHolder. detectVideo loads a page and lists a VideoDownloaderBean under the
 * current tab's id in VideoDownloaderItem; the float button then opens DownloadingFragment3, which
 * the test reaches through peekInstance. row lays the sheet's RecyclerView out by hand so its
 * first row exists, and the tests click that row's views to start, pause and resume the download
 * before checking the finished file. The second test recreates the main screen and uses the sheet
 * that the fragment manager restores.
 */
package app.download.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.activity.BBDownload.BBDownloadActivity;
import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.videodownloader.VideoDownloaderBean;
import com.lorbevel.browser.videodownloader.VideoDownloaderItem;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.download.model.DownloadItem;
import fastweb.browser.mini.R;
import stubserver.FileHandler;
import stubserver.StubServer;
import testsupport.AppRule;
import testsupport.Wait;

/** The sheet of the current tab's videos, opened from the main screen's video button. */
@RunWith(RobolectricTestRunner.class)
public class DownloadingFragment3Test {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void aDetectedVideoIsDownloadedFromTheSheet() throws Exception {
        StubServer server = app.server();
        BrowserMainActivity main = Robolectric.buildActivity(BrowserMainActivity.class).setup().visible().get();
        VideoDownloaderBean video = detectVideo(main, server);
        // The badge counts the one video listed for the current tab.
        assertEquals("1", ((TextView) main.findViewById(R.id.download_count)).getText().toString());

        main.findViewById(R.id.download_float).performClick();
        // The sheet is shown asynchronously, so the test waits until the instance exists and is
        // resumed before searching its view.
        Wait.until(() -> DownloadingFragment3.peekInstance() != null && DownloadingFragment3.peekInstance().isResumed());
        RecyclerView list = DownloadingFragment3.peekInstance().getView().findViewById(R.id.downloading_recyclerView);
        View row = row(list);
        assertEquals("clip.mp4", ((TextView) row.findViewById(R.id.downloading_file_name)).getText().toString());

        // Clicking download_layout starts the download; the bean's task id then names that task in
        // the holder.
        row.findViewById(R.id.download_layout).performClick();
        DownloadManagerHolder holder = DownloadManagerHolder.getInstance(main);
        // Paused while it runs, the row offers Resume, which finishes the file.
        Wait.until(() -> "Pause".contentEquals(((TextView) row(list).findViewById(R.id.pause_resume_text)).getText()));
        // row(list) is called again before each click, since a rebind after a status change may
        // give the first position a different view.
        row(list).findViewById(R.id.resume_pause_layout).performClick();
        Wait.until(() -> "Resume".contentEquals(((TextView) row(list).findViewById(R.id.pause_resume_text)).getText()));
        // The Resume label goes with status 3 in the holder, the same status that stopTask leaves
        // in the engine tests.
        assertEquals(3, holder.getTask(Integer.parseInt(video.getTaskID())).status);
        row(list).findViewById(R.id.resume_pause_layout).performClick();
        Wait.until(() -> !holder.getCompletedTasks().isEmpty());
        DownloadItem done = (DownloadItem) holder.getCompletedTasks().get(0);
        assertEquals("clip.mp4", done.fileName);
        // 800000 matches both the size in the video URL and the value given to setSdurlSize.
        assertArrayEquals(FileHandler.bytes("clip.mp4", 800000), Files.readAllBytes(new File(done.filePath).toPath()));
    }

    @Test
    public void afterTheMainScreenIsRecreatedARowOfTheRestoredSheetOpensTheDownloadsScreen() {
        StubServer server = app.server();
        ActivityController<BrowserMainActivity> controller = Robolectric.buildActivity(BrowserMainActivity.class).setup().visible();
        BrowserMainActivity main = controller.get();
        detectVideo(main, server);
        main.findViewById(R.id.download_float).performClick();
        Wait.until(() -> DownloadingFragment3.peekInstance() != null && DownloadingFragment3.peekInstance().isResumed());
        RecyclerView list = DownloadingFragment3.peekInstance().getView().findViewById(R.id.downloading_recyclerView);
        row(list).findViewById(R.id.download_layout).performClick();
        Wait.until(() -> "Pause".contentEquals(((TextView) row(list).findViewById(R.id.pause_resume_text)).getText()));

        // A configuration change the screen does not handle itself, such as night mode.
        controller.recreate();
        BrowserMainActivity again = controller.get();
        // The restored sheet is looked up in the new screen's fragment manager by its tag, the
        // class name.
        DownloadingFragment3 sheet = (DownloadingFragment3) again.getSupportFragmentManager().findFragmentByTag(DownloadingFragment3.class.getName());
        // On the restored sheet, a click on the whole row opens BBDownloadActivity, and the
        // download started before the recreate still finishes.
        row(sheet.getView().findViewById(R.id.downloading_recyclerView)).performClick();
        assertEquals(BBDownloadActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        Wait.until(() -> !DownloadManagerHolder.getInstance(again).getCompletedTasks().isEmpty());
    }

    /** A page whose scripts report a video, listed for the current tab, as the probe lists it. */
    private static VideoDownloaderBean detectVideo(BrowserMainActivity main, StubServer server) {
        main.loadUrl(server.url() + "files/range/page.html");
        VideoDownloaderBean video = new VideoDownloaderBean();
        // The delay parameter slows the server, so the download is still running when the row's
        // pause is clicked.
        video.setSdurl(server.url() + "files/range/clip.mp4?size=800000&delay=30");
        video.setSdurlSize("800000");
        video.setVideotitle("clip.mp4");
        // The video is keyed by the current tab's id, which is why the sheet lists it for this
        // tab.
        VideoDownloaderItem.addInVideoList(video, main.getActiveTabManager().getCurrentTab().getTabId());
        main.setFlags(true, false);
        return video;
    }

    /** Lays the list out as on a phone screen and gives its first row. */
    public static View row(RecyclerView list) {
        // The width is fixed at 720 and the height may grow up to 1280, a phone-sized screen.
        // Without measure and layout the RecyclerView creates no rows, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(0).itemView;
    }
}
