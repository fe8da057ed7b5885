package app.download.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lorbevel.browser.activity.Settings.ClearDataActivity;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.cache.PreferenceStore;
import fastweb.browser.mini.R;
import testsupport.AppRule;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerHolderTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void clearAllDataDropsTheProDownloadsAndTheirTempFiles() {
        String url = app.server().url() + "files/range/game.apk?size=2000000&delay=10";
        ClearDataActivity screen = Robolectric.buildActivity(ClearDataActivity.class).setup().get();
        DownloadManagerHolder holder = DownloadManagerHolder.getInstance(screen);
        int id = holder.startDownload(screen, "game.apk", url);
        Wait.until(() -> holder.getTask(id).downloadedBytes > 0);
        holder.pauseTask(id);
        File temp = new File(PreferenceStore.getInstance(screen).getDownloadLocation() + "temp");
        assertTrue(temp.list().length > 0);

        screen.findViewById(R.id.clear_all_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_button).performClick();

        assertTrue(holder.getTasks().isEmpty());
        assertNull(holder.getTask(id));
        assertFalse(temp.exists());
    }
}
