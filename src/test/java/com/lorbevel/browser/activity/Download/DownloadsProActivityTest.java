/*
 * Checks that the main screen opens DownloadsProActivity with finished downloads in one tab's
 * ListView and unfinished ones in the other tab's RecyclerView. It queues one small download that
 * is allowed to complete and one large one that is stopped once some bytes arrive. It then calls
 * onResume2 on the main activity and builds the downloads screen from the Intent that call starts.
 * After a denied storage answer, it reads both pages.
 */
package com.lorbevel.browser.activity.Download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorbevel.browser.activity.BrowserMainActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.download.model.DownloadItem;
import app.download.ui.DownloadManagerHolder;
import fastweb.browser.mini.R;
import stubserver.StubServer;
import testsupport.AppRule;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class DownloadsProActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void fastDownloadsItemOpensTheDownloadedAndDownloadingPages() {
        StubServer server = app.server();
        BrowserMainActivity main = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        DownloadManagerHolder holder = DownloadManagerHolder.getInstance(main);
        int done = (int) main.queueDownload("done.pdf", server.url() + "files/range/done.pdf?size=20000");
        int paused = (int) main.queueDownload("later.mp4", server.url() + "files/range/later.mp4?size=2000000&delay=10");
        // Status 5 for the small file is the same value the notification test waits on before Open
        // appears. The large one only needs to have started, so the next line stops a partly
        // written download.
        Wait.until(() -> holder.getTask(done).status == 5 && holder.getTask(paused).downloadedBytes > 0);
        holder.stopTask(paused, true);

        // This call starts the downloads screen, and the next line consumes its Intent.
        main.onResume2();
        DownloadsProActivity screen = Robolectric.buildActivity(DownloadsProActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        // The host answers the storage request (never granted from Android 11 on).
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Wait.time(Duration.ZERO);

        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        // The screen has exactly two tabs, one for each page checked below.
        assertEquals(2, tabs.getTabCount());
        ListView downloaded = screen.findViewById(R.id.downloaded_listview);
        // Only the finished download is listed here, and the stopped one is left out.
        assertEquals(1, downloaded.getAdapter().getCount());
        assertEquals("done.pdf", ((DownloadItem) downloaded.getAdapter().getItem(0)).fileName);

        tabs.getTabAt(1).select();
        RecyclerView downloading = screen.findViewById(R.id.downloading_recyclerView);
        // A RecyclerView creates no rows until it is measured and laid out. It is therefore sized
        // by hand, 720 wide and up to 1280 tall, and without this,
        // findViewHolderForAdapterPosition would return null.
        downloading.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        downloading.layout(0, 0, 720, downloading.getMeasuredHeight());
        View row = downloading.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("later.mp4", ((TextView) row.findViewById(R.id.downloading_file_name)).getText().toString());
        // The stopped download offers Resume, which shows that stopTask left it paused rather than
        // removed.
        assertEquals("Resume", ((TextView) row.findViewById(R.id.pause_resume_text)).getText().toString());
    }
}
