/*
 * Checks both video screens under Robolectric. A downloaded .mp4 written to the stored download
 * location is opened through BrowserUtils.openFile, and the started intent is captured and
 * replayed into VideoActivity2, whose ExoPlayer view must hold the file's path. VideoActivity is
 * then driven directly: given a url extra it plays that path, and given none it finishes.
 */
package com.lorbevel.browser.activity.VideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.VideoView;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.browser.utils.BrowserUtils;
import app.cache.PreferenceStore;
import fastweb.browser.mini.R;
import testsupport.AppRule;

@RunWith(RobolectricTestRunner.class)
public class VideoActivity2Test {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void aDownloadedMp4OpensInTheExoPlayerScreenWithItsUri() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        File file = new File(PreferenceStore.getInstance(context).getDownloadLocation(), "clip.mp4");
        // The download directory may not exist yet in a fresh sandbox. The 100 zero bytes are
        // never decoded, because the test checks only the routing and the media URI.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[100]);

        BrowserUtils.openFile(context, file.getPath());
        Intent intent = shadowOf(context).getNextStartedActivity();
        assertEquals(VideoActivity2.class.getName(), intent.getComponent().getClassName());

        // Replaying the captured intent gives the screen the same extras that openFile put in it.
        VideoActivity2 screen = Robolectric.buildActivity(VideoActivity2.class, intent).setup().get();
        StyledPlayerView view = screen.findViewById(R.id.video_view);
        // The URI string must equal the bare path, with no file: scheme added.
        assertEquals(file.getPath(), view.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
    }

    @Test
    public void thePlatformPlayerPlaysItsUrlAndClosesWithoutOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("url", "/sdcard/Download/a.mp4");
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        VideoView view = screen.findViewById(R.id.video_view);
        assertEquals("/sdcard/Download/a.mp4", shadowOf(view).getVideoPath());
        assertTrue(view.isPlaying());

        // This screen gets no intent extras and so no url, and it is expected to finish at once.
        assertTrue(Robolectric.buildActivity(VideoActivity.class).setup().get().isFinishing());
    }
}
