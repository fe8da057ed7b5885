/*
 * Robolectric tests of the downloads screen. setUp writes five files of 1000 to 5000 bytes into
 * the download folder, with modification times one minute apart. open reaches the screen through
 * the Intent that the main activity starts. The helpers read file names from the downloaded list,
 * build single rows, pick popup-menu entries and find views by type. The tests cover ordering and
 * the filter chips, rename and delete, multi-select delete, listener cleanup when the screen is
 * destroyed, pausing and resuming a live download from the test server, the two-tab layout when
 * the download-manager preference is off, and opening a finished download from its notification.
 */
package com.lorbevel.browser.activity.BBDownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.QuickAccess.Super.DownloadHelperActivity;
import com.lorbevel.browser.beans.DownloadBean;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import app.browser.data.DownloadTracker;
import app.cache.PreferenceStore;
import app.click.DownloadedListFragment;
import app.click.DownloadsFragment;
import app.download.ui.DownloadManagerHolder;
import download.DownloadHelper;
import fastweb.browser.mini.R;
import testsupport.AppRule;
import testsupport.Wait;

/** The downloads screen: the download folder's files, their menu, selection, the running downloads. */
@RunWith(RobolectricTestRunner.class)
public class BBDownloadActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    private Application context;
    private File dir;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The folder comes from PreferenceStore's download location, and mkdirs creates it when it
        // does not exist yet.
        dir = new File(PreferenceStore.getInstance(context).getDownloadLocation());
        dir.mkdirs();
        String[] names = {"a.mp4", "b.pdf", "c.jpg", "d.mp4", "e.zip"};
        // File i gets 1000 × (i + 1) bytes and a timestamp i minutes after the base. For example,
        // a.mp4 has 1000 bytes and the oldest time, and e.zip has 5000 bytes and is the newest,
        // four minutes later.
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            Files.write(file.toPath(), new byte[1000 * (i + 1)]);
            file.setLastModified(1700000000000L + i * 60000L);
        }
    }

    /**
     * Going through openDownloads means the screen gets the same extras that the main activity
     * puts on its Intent. visible() attaches the window, so that checks such as isShown work.
     */
    private BBDownloadActivity open() {
        // The main screen's downloads item builds the Intent.
        BrowserMainActivity main = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        main.openDownloads();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(BBDownloadActivity.class, intent).setup().visible().get();
    }

    /**
     * Reads the items straight from the downloaded list's adapter, so the names follow the
     * adapter's current order and filter without waiting for a layout.
     */
    private static List<String> names(BBDownloadActivity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.downloaded_listview)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((DownloadBean) adapter.getItem(i)).getFileName());
        }
        return names;
    }

    /**
     * Passing a null convertView makes the adapter build a fresh, detached row. Its click
     * listeners are still the ones the adapter sets, so clicks on it reach the screen.
     */
    private static View row(BBDownloadActivity screen, int position) {
        ListView list = screen.findViewById(R.id.downloaded_listview);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Takes the most recent popup window, finds the first ListView in its content and clicks every
     * item whose text equals the title. If nothing matches, nothing is clicked and no error is
     * raised.
     */
    private static void choose(String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = find(popup.getContentView(), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(null, i, i);
            }
        }
    }

    /**
     * Depth-first search that returns the first view of the given type in pre-order, or null when
     * the tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void folderFilesListNewestFirstAndTheVideosChipFilters() {
        BBDownloadActivity screen = open();
        // The list is sorted newest first, so the timestamps from setUp reverse the alphabetical
        // order of the files.
        assertEquals(List.of("e.zip", "d.mp4", "c.jpg", "b.pdf", "a.mp4"), names(screen));
        // The chip counts follow the file extensions: two mp4 files are videos, one pdf is a
        // document, one zip is zipped, and no file counts as other.
        assertEquals("(2)", ((TextView) screen.findViewById(R.id.ic_text_videos)).getText().toString());
        assertEquals("(1)", ((TextView) screen.findViewById(R.id.ic_text_documents)).getText().toString());
        assertEquals("(1)", ((TextView) screen.findViewById(R.id.ic_text_zipped)).getText().toString());
        assertEquals("(0)", ((TextView) screen.findViewById(R.id.ic_text_others)).getText().toString());

        screen.findViewById(R.id.ic_videos).performClick();
        // The filter applies asynchronously, so the test polls until only the two videos remain,
        // still newest first.
        Wait.until(() -> names(screen).size() == 2);
        assertEquals(List.of("d.mp4", "a.mp4"), names(screen));
    }

    @Test
    public void theClosedScreensFileListNoLongerListensToTheDownloads() throws Exception {
        BrowserMainActivity main = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        main.openDownloads();
        ActivityController<BBDownloadActivity> screen = Robolectric.buildActivity(BBDownloadActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The fragment instance is taken while the screen is alive. After destroy, the test reads
        // the holder's private listeners list by reflection to check that this fragment has been
        // removed from it.
        DownloadedListFragment files = DownloadedListFragment.getInstance();
        screen.pause().stop().destroy();
        Field listeners = DownloadManagerHolder.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        assertFalse(((List<?>) listeners.get(DownloadManagerHolder.getInstance(main))).contains(files));
    }

    @Test
    public void aFileMenuRenamesAndDeletesTheFile() {
        BBDownloadActivity screen = open();
        // In newest-first order, row 3 is b.pdf. Its menu button opens the popup that choose
        // searches.
        row(screen, 3).findViewById(R.id.download_menu_bar).performClick();
        choose("Rename");
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.message)).setText("paper.pdf");
        rename.findViewById(R.id.confirm_button).performClick();
        assertTrue(new File(dir, "paper.pdf").exists());
        assertFalse(new File(dir, "b.pdf").exists());

        // Row 0 is e.zip, the newest file.
        row(screen, 0).findViewById(R.id.download_menu_bar).performClick();
        choose("Delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertFalse(new File(dir, "e.zip").exists());
        // paper.pdf stays in b.pdf's old place between c.jpg and a.mp4.
        assertEquals(List.of("d.mp4", "c.jpg", "paper.pdf", "a.mp4"), names(screen));
    }

    @Test
    public void twoSelectedFilesAreDeleted() {
        BBDownloadActivity screen = open();
        // The select menu item puts the list into selection mode before any checkbox is clicked.
        shadowOf(screen).clickMenuItem(R.id.action_select);
        // Rows 1 and 2 are d.mp4 and c.jpg, and the header counts them as "2 selected".
        row(screen, 1).findViewById(R.id.downloaded_checkbox).performClick();
        row(screen, 2).findViewById(R.id.downloaded_checkbox).performClick();
        assertEquals("2 selected", ((TextView) screen.findViewById(R.id.select_all_text)).getText().toString());

        screen.findViewById(R.id.delete_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Deletion finishes asynchronously. Once three files are left, selection mode has ended
        // and the normal toolbar is visible again.
        Wait.until(() -> names(screen).size() == 3);
        assertFalse(new File(dir, "d.mp4").exists());
        assertFalse(new File(dir, "c.jpg").exists());
        assertEquals(List.of("e.zip", "b.pdf", "a.mp4"), names(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void aRunningDownloadShowsItsProgressAndPausesAndResumesFromItsRow() {
        // The test server's range endpoint is asked for 2000000 bytes, and the final file length
        // is checked against that size.
        String url = app.server().url() + "files/range/talk.mp4?size=2000000&delay=30";
        BrowserMainActivity main = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        DownloadManagerHolder holder = DownloadManagerHolder.getInstance(main);
        // queueDownload returns a long id, which is narrowed to the int that the holder and the
        // notifications are keyed by.
        int id = (int) main.queueDownload("talk.mp4", url);
        // "See status" on the download's snackbar opens the screen.
        Wait.until(() -> main.getWindow().getDecorView().findViewById(R.id.check_status) != null);
        main.getWindow().getDecorView().findViewById(R.id.check_status).performClick();
        BBDownloadActivity screen = Robolectric.buildActivity(BBDownloadActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        RecyclerView running = screen.findViewById(R.id.downloading_recyclerView);
        // The download must have received bytes and shown its row in the running list before the
        // row's text can be read.
        Wait.until(() -> holder.getTask(id).downloadedBytes > 0 && running.getAdapter().getItemCount() == 1);
        // 2000000 bytes divided by 1048576 is about 1.91, which the row shows as "1.9 MB" total.
        Wait.until(() -> rowText(running, R.id.downloading_file_downloaded_size).endsWith(" of 1.9 MB"));
        assertEquals("Pause", rowText(running, R.id.pause_resume_text));

        running.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.resume_pause_layout).performClick();
        Wait.until(() -> rowText(running, R.id.pause_resume_text).equals("Resume"));
        // The row's label changes to Resume, and the task's status field reads 3 while the
        // download is paused.
        assertEquals(3, holder.getTask(id).status);

        running.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.resume_pause_layout).performClick();
        // The second tap resumes the download. When it finishes, it leaves the running list and
        // appears among the downloaded file names.
        Wait.until(() -> names(screen).contains("talk.mp4") && running.getAdapter().getItemCount() == 0);
        assertEquals(2000000, new File(dir, "talk.mp4").length());
        // The finished download is offered at once, once the main screen's progress snackbar has
        // slid out of its way.
        Wait.time(Duration.ofSeconds(1));
        assertTrue(screen.getWindow().getDecorView().findViewById(R.id.play_file).isShown());
    }

    @Test
    public void withBothManagersOffTwoTabsOpenOnTheFirstTabAndTheFastListDeletesAll() {
        // This turns the "pro_download_manager" setting off, and mounted external storage lets
        // DownloadHelper write into the folder.
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("pro_download_manager", false).commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String base = app.server().url() + "files/range/";
        BrowserMainActivity main = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        PreferenceStore prefs = PreferenceStore.getInstance(main);
        // Two downloads start through DownloadHelper: a 5000-byte text file that finishes quickly
        // and a 3000000-byte film that is still running when the screen opens.
        int done = (int) DownloadHelper.download(main, prefs, base + "notes.txt?size=5000", "UA", "attachment", null, "notes.txt");
        int running = (int) DownloadHelper.download(main, prefs, base + "film.mp4?size=3000000&delay=20", "UA", "attachment", null, "film.mp4");
        DownloadTracker tracker = DownloadTracker.getInstance(context);
        // The test waits until the small file is marked Completed and the film has received some
        // bytes, so the screen opens with both of them present.
        Wait.until(() -> "Completed".equals(tracker.findById(done).getStatus()) && tracker.findById(running).getDownloadedSize() > 0);

        // The running download's notification and snackbar open the screen on its first tab.
        Intent intent = new Intent(main, BBDownloadActivity.class).putExtra("open_downloading", true);
        BBDownloadActivity screen = Robolectric.buildActivity(BBDownloadActivity.class, intent).setup().visible().get();
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Downloaded", tabs.getTabAt(0).getText().toString());
        // With the open_downloading extra, the screen selects DEFAULT_TAB_INDEX, and the first tab
        // is titled Downloaded.
        assertEquals(BBDownloadActivity.DEFAULT_TAB_INDEX, tabs.getSelectedTabPosition());
        RecyclerView list = null;
        // The running list belongs to the DownloadsFragment page. If that page is missing, list
        // stays null and the count check below throws.
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page instanceof DownloadsFragment) {
                list = page.getView().findViewById(R.id.downloading_recyclerView);
            }
        }
        // Both tracked downloads, the completed one and the running one, appear as rows.
        assertEquals(2, list.getAdapter().getItemCount());

        // The delete-all action is taken from the second tab and confirmed. The tracker then
        // empties, and both files are removed, including the running film's .temp file.
        tabs.getTabAt(1).select();
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Wait.until(() -> tracker.loadDownloads().isEmpty());
        assertFalse(new File(dir, "notes.txt").exists());
        Wait.until(() -> !new File(dir, "film.mp4.temp").exists());
        assertFalse(new File(dir, "film.mp4").exists());
    }

    @Test
    public void aFinishedDownloadsNotificationOpensItsFileAndTheScreenLeadsToHelpAndBack() throws Exception {
        BrowserMainActivity main = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        // The test server serves a 20000-byte song.mp3. Its notification is polled until its text
        // reads "Download complete".
        int id = (int) main.queueDownload("song.mp3", app.server().url() + "files/range/song.mp3?size=20000");
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        Wait.until(() -> shadowOf(notifications).getNotification(id) != null
                && "Download complete".contentEquals(shadowOf(notifications).getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT)));

        // The notification's PendingIntent is unwrapped to its saved Intent, which opens the
        // screen as a tap on the notification would.
        Intent tap = shadowOf(shadowOf(notifications).getNotification(id).contentIntent).getSavedIntent();
        BBDownloadActivity screen = Robolectric.buildActivity(BBDownloadActivity.class, tap).setup().visible().get();
        // The screen may start other activities first, so started Intents are drained until the
        // ACTION_VIEW one for the file turns up.
        Intent open = shadowOf(screen).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(open.getAction())) {
            open = shadowOf(screen).getNextStartedActivity();
        }
        // The viewer gets the mp3's MIME type and a content URI whose bytes equal the file on
        // disk.
        assertEquals("audio/mpeg", open.getType());
        assertArrayEquals(Files.readAllBytes(new File(dir, "song.mp3").toPath()),
                context.getContentResolver().openInputStream(open.getData()).readAllBytes());

        screen.findViewById(R.id.how_to_downloads_help).performClick();
        assertEquals(DownloadHelperActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // After the help screen has been opened, back from the downloads screen finishes it.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /**
     * Measures the list at exactly 720 px wide and at most 1280 px tall, then lays it out, so that
     * the holder for position 0 exists. It returns an empty string when there is no such holder,
     * so Wait.until keeps polling instead of failing.
     */
    private static String rowText(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
