/*
 * Walks the status saver from the main screen through its storage panels and folder picker, then
 * checks listing, saving, sharing, deleting, viewing and switching the source folder.
 * StorageDocuments installs a documents provider, the tests create files in it under the WhatsApp
 * and business status paths, and the tree URI handed back as the picker's result is kept in the
 * tree field. The two list fragments are reached through their static instance fields,
 * StatusSaverFragment for live statuses and StatusSaverFragment2 for saved ones, and saved copies
 * are checked as files under StatusSaverMain.savedStatusPath. Touches are sent as real
 * MotionEvents, so taps, long presses and swipes go through the lists' own gesture handling.
 */
package com.lorbevel.browser.activity.StatusSaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lorbevel.browser.activity.BrowserMainActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.cache.PreferenceStore;
import app.speeddial.HomeAdapterTest;
import app.statussaver.StatusItem;
import app.statussaver.StatusSaverFragment;
import app.statussaver.StatusSaverFragment2;
import fastweb.browser.mini.R;
import testsupport.AppRule;
import testsupport.StorageDocuments;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    /**
     * Status folders relative to the storage root, one for the regular app and one for the
     * business app; files created under them are what the lists show.
     */
    private static final String WHATSAPP = "Android/media/com.whatsapp/WhatsApp/Media/.Statuses/";
    private static final String BUSINESS = "Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses/";

    @Rule
    public final AppRule app = new AppRule();

    private final Application context = RuntimeEnvironment.getApplication();
    private Uri tree;

    /** The status saver as the main screen opens it the first time: storage panels, then the folder picker. */
    private StatusSaverMain openThroughTheGate() {
        app.server();
        tree = StorageDocuments.install();
        // The third argument orders the list: c.jpg (3,000,000) comes before b.mp4 (2,000,000) and
        // a.jpg (1,000,000), and notes.txt is left out even though its value is the largest.
        StorageDocuments.file(WHATSAPP + "a.jpg", "A", 1_000_000L);
        StorageDocuments.file(WHATSAPP + "c.jpg", "C", 3_000_000L);
        StorageDocuments.file(WHATSAPP + "b.mp4", "B", 2_000_000L);
        StorageDocuments.file(WHATSAPP + "notes.txt", "N", 4_000_000L);
        BrowserMainActivity main = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        // Shows part 2 of the home screen, so the status downloader card can be clicked.
        HomeAdapterTest.showPart(main, 2);
        main.findViewById(R.id.card_status_downloader).performClick();
        StatusSaverSplash splash = Robolectric.buildActivity(StatusSaverSplash.class,
                shadowOf(context).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.waSelector).getVisibility());
        splash.findViewById(R.id.btn_confirm).performClick();
        splash.findViewById(R.id.waSelector3).performClick();
        // The panel asks for storage permission with request code 1; the answer -1 is a denial,
        // after which the splash opens the folder picker.
        assertEquals(1, shadowOf(splash).getLastRequestedPermission().requestCode);
        splash.onRequestPermissionsResult(1, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[] {-1});
        ShadowActivity.IntentForResult picker = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        // The picker opens at Android/media on primary storage, the parent of both status folders.
        assertEquals("primary:Android/media", DocumentsContract.getDocumentId(
                picker.intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI)));
        // The picker's answer carries read and persistable grants; the splash then finishes and
        // starts StatusSaverMain.
        shadowOf(splash).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        assertTrue(splash.isFinishing());
        StatusSaverMain saver = Robolectric.buildActivity(StatusSaverMain.class,
                shadowOf(context).getNextStartedActivity()).setup().visible().get();
        Wait.time(Duration.ofMillis(300));
        return saver;
    }

    private static List<String> names(List<StatusItem> items) {
        List<String> names = new ArrayList<>();
        for (StatusItem item : items) {
            // The last path segment of a document URI is the document id, such as
            // primary:Android/media/.../a.jpg, so the name is whatever follows its last slash.
            String path = Uri.parse(item.getPath()).getLastPathSegment();
            names.add(path.substring(path.lastIndexOf('/') + 1));
        }
        return names;
    }

    private static RecyclerView list(androidx.fragment.app.Fragment page) {
        return page.requireView().findViewById(R.id.statusRecyclerviewImage);
    }

    /** A finger on the item: held long enough for a long press, or lifted at once for a tap. */
    private static void touch(RecyclerView list, int position, boolean hold) {
        // findViewByPosition finds only laid-out items, so the position must be on screen.
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            // 800 ms passes the long-press timeout; without the hold the up follows at once and
            // counts as a tap.
            Wait.time(Duration.ofMillis(800));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void folderPickerLeadsToTheStatusesNewestFirstWithATooltipOnce() {
        StatusSaverMain saver = openThroughTheGate();

        assertTrue(PreferenceStore.getInstance(context).isScopePermissionGranted());
        // Newest first, and the text file is not listed as a status.
        assertEquals(Arrays.asList("c.jpg", "b.mp4", "a.jpg"), names(StatusSaverFragment.instance.statusList));
        RecyclerView list = list(StatusSaverFragment.instance);
        // Position 1 is b.mp4, so only that item shows the video badge.
        assertEquals(View.VISIBLE, list.getLayoutManager().findViewByPosition(1).findViewById(R.id.statusVideoItem).getVisibility());
        assertEquals(View.GONE, list.getLayoutManager().findViewByPosition(0).findViewById(R.id.statusVideoItem).getVisibility());
        assertTrue(StatusSaverFragment2.instance.statusList.isEmpty());

        View tooltip = saver.findViewById(R.id.tooltip);
        assertEquals(View.VISIBLE, tooltip.getVisibility());
        tooltip.performClick();
        assertEquals(View.GONE, tooltip.getVisibility());
        // A new screen does not show the tooltip again, so dismissing it is remembered.
        StatusSaverMain again = Robolectric.buildActivity(StatusSaverMain.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.tooltip).getVisibility());
    }

    @Test
    public void pickerRefusesAFolderOutsideMedia() {
        app.server();
        StorageDocuments.install();
        StatusSaverSplash splash = Robolectric.buildActivity(StatusSaverSplash.class).setup().get();
        splash.findViewById(R.id.btn_confirm).performClick();
        splash.findViewById(R.id.button_allow).performClick();
        splash.onRequestPermissionsResult(1, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[] {-1});
        ShadowActivity.IntentForResult picker = shadowOf(splash).getNextStartedActivityForResult();
        // Here the picker returns a tree at primary:Download, outside Android/media.
        shadowOf(splash).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .setData(DocumentsContract.buildTreeDocumentUri(StorageDocuments.AUTHORITY, "primary:Download")));
        // The wrong folder is refused with a toast, no scope permission is recorded, and the
        // splash still finishes.
        assertEquals("Wrong Path or Permission Required", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceStore.getInstance(context).isScopePermissionGranted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void saveCopiesTheSelectedStatusesToTheSavedPageWhereDeleteRemovesThem() throws Exception {
        openThroughTheGate();
        RecyclerView statuses = list(StatusSaverFragment.instance);
        // A long press on c.jpg starts selection, a tap on a.jpg adds it, and the action bar
        // appears.
        touch(statuses, 0, true);
        touch(statuses, 2, false);
        View actions = StatusSaverFragment.instance.requireView();
        assertEquals(View.VISIBLE, actions.findViewById(R.id.select_actions).getVisibility());
        actions.findViewById(R.id.action_save).performClick();

        // Saved copies are named Whatsapp plus the original name, and the content is copied as is,
        // here the single character C.
        File saved = new File(StatusSaverMain.savedStatusPath, "Whatsappc.jpg");
        assertEquals("C", new String(Files.readAllBytes(saved.toPath())));
        assertTrue(new File(StatusSaverMain.savedStatusPath, "Whatsappa.jpg").exists());
        assertEquals(context.getString(R.string.saved_in) + StatusSaverMain.savedStatusPath, ShadowToast.getTextOfLatestToast());
        // Saving ends selection mode and hides the action bar.
        assertEquals(View.GONE, actions.findViewById(R.id.select_actions).getVisibility());
        Wait.time(Duration.ofMillis(300));
        // After a moment the saved page lists the two copies.
        assertEquals(2, StatusSaverFragment2.instance.statusList.size());

        // Share sends the saved copy through the app's file provider.
        touch(statuses, 1, true);
        actions.findViewById(R.id.action_share).performClick();
        Intent chooser = shadowOf(context).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Position 1 is b.mp4, so the share is typed video/mp4.
        assertEquals("video/mp4", share.getType());
        assertEquals("fastweb.browser.mini.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        Wait.time(Duration.ofMillis(300));
        RecyclerView savedList = list(StatusSaverFragment2.instance);
        // A long press on the first saved item selects it for deletion on the saved page.
        touch(savedList, 0, true);
        StatusSaverFragment2.instance.requireView().findViewById(R.id.action_delete_status).performClick();
        assertEquals(1, StatusSaverFragment2.instance.statusList.size());
        assertEquals(2, new File(StatusSaverMain.savedStatusPath).list().length);
    }

    @Test
    public void viewerSwipesToTheNextStatusAndSavesTheOneShown() {
        openThroughTheGate();
        touch(list(StatusSaverFragment.instance), 0, false);
        Intent intent = shadowOf(context).getNextStartedActivity();
        // issaved false marks a live status, so the viewer hides its delete action.
        assertFalse(intent.getBooleanExtra("issaved", true));
        StatusImageSliderActivity viewer = Robolectric.buildActivity(StatusImageSliderActivity.class, intent)
                .setup().visible().get();
        TextView title = viewer.findViewById(R.id.status_toolbar_text);
        // The title names the kind of item shown, Image for c.jpg at first.
        assertEquals(viewer.getString(R.string.image), title.getText().toString());
        assertEquals(View.GONE, viewer.findViewById(R.id.action_delete_status).getVisibility());

        RecyclerView pages = viewer.findViewById(R.id.recyclerViewMedia);
        long down = SystemClock.uptimeMillis();
        float y = pages.getHeight() / 2f;
        // A quick leftward drag from 90% to 10% of the width in eight 10 ms steps, lifted at 90
        // ms, flings the pager on to the next item, b.mp4.
        pages.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, pages.getWidth() * 0.9f, y, 0));
        for (int step = 1; step <= 8; step++) {
            pages.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    pages.getWidth() * (0.9f - step * 0.1f), y, 0));
        }
        pages.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, pages.getWidth() * 0.1f, y, 0));
        Wait.time(Duration.ofSeconds(1));
        assertEquals(viewer.getString(R.string.Video), title.getText().toString());

        viewer.findViewById(R.id.action_save).performClick();
        // Save in the viewer copies the item currently shown, named Whatsapp plus its name.
        assertTrue(new File(StatusSaverMain.savedStatusPath, "Whatsappb.mp4").exists());
        assertEquals(context.getString(R.string.saved_in) + StatusSaverMain.savedStatusPath, ShadowToast.getTextOfLatestToast());
        Wait.time(Duration.ofMillis(300));
        assertEquals(1, StatusSaverFragment2.instance.statusList.size());
    }

    @Test
    public void choosingTheOtherSourceReloadsTheLists() {
        StatusSaverMain saver = openThroughTheGate();
        // Tapping the title opens the source selector.
        saver.findViewById(R.id.title_saver).performClick();
        assertEquals(View.VISIBLE, saver.findViewById(R.id.waSelector).getVisibility());
        saver.findViewById(R.id.radioButtonwab).performClick();
        saver.findViewById(R.id.btn_confirm).performClick();
        // No business statuses on the device: the choice goes back.
        assertEquals(saver.getString(R.string.whatsapp_not_installed), ShadowToast.getTextOfLatestToast());
        // The regular source stays checked and the selector closes.
        assertTrue(((android.widget.RadioButton) saver.findViewById(R.id.radioButtonwa)).isChecked());
        assertEquals(View.GONE, saver.findViewById(R.id.waSelector).getVisibility());

        // Once a business status exists, the same choice is accepted and stored under the business
        // package name.
        StorageDocuments.file(BUSINESS + "w.jpg", "W", 5_000_000L);
        saver.findViewById(R.id.title_saver).performClick();
        saver.findViewById(R.id.radioButtonwab).performClick();
        saver.findViewById(R.id.btn_confirm).performClick();
        assertEquals("com.whatsapp.w4b", PreferenceStore.getInstance(context).getWaFolderPath());
        Wait.time(Duration.ofMillis(300));
        // The live list now holds only the file from the business folder.
        assertEquals(Arrays.asList("w.jpg"), names(StatusSaverFragment.instance.statusList));
    }

    @Test
    public void menuOpensTheHelpPagesAndTheFolderChoice() {
        StatusSaverMain saver = openThroughTheGate();
        shadowOf(saver).clickMenuItem(R.id.action_info);
        StatusInfoActivity help = Robolectric.buildActivity(StatusInfoActivity.class,
                shadowOf(context).getNextStartedActivity()).setup().visible().get();
        View hint = help.findViewById(R.id.action_indication_layout);
        // The action hint stays hidden until the third onboarding page, index 2.
        assertEquals(View.INVISIBLE, hint.getVisibility());
        ((ViewPager2) help.findViewById(R.id.onboardingViewPager)).setCurrentItem(2);
        Wait.time(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, hint.getVisibility());
        help.findViewById(R.id.image_back).performClick();
        assertTrue(help.isFinishing());

        shadowOf(saver).clickMenuItem(R.id.action_change);
        StatusSaverSplash12 folders = Robolectric.buildActivity(StatusSaverSplash12.class,
                shadowOf(context).getNextStartedActivity()).setup().get();
        folders.findViewById(R.id.rl_wa).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(folders).getNextStartedActivityForResult();
        // The name shown for the chosen folder is the document id without its primary: prefix.
        Uri other = DocumentsContract.buildTreeDocumentUri(StorageDocuments.AUTHORITY, "primary:Download/media");
        shadowOf(folders).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(other)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        assertEquals("Download/media", ((TextView) folders.findViewById(R.id.dir_wa)).getText().toString());
        // The stored route is the full tree URI string.
        assertEquals(other.toString(), PreferenceStore.getInstance(context).getSavedRoute());
        folders.findViewById(R.id.save_folders).performClick();
        // Saving the folders closes the screen.
        assertTrue(folders.isFinishing());
    }
}
