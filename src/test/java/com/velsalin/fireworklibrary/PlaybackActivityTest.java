/*
 * Tests the full-screen player that a tap on a feed video opens, against the rule's feed server,
 * whose recorded requests and bodies show which session, feed, pixel and tracking calls were made.
 * The play helper opens the feed, taps one position, builds the player from the started intent and
 * waits until that page is on screen; page and player then find the current pager child and its
 * player view. waitFor and watch move the clock in small steps while drawing the screen, since the
 * pager scrolls only when drawn and playback runs on its own thread. Each test sets the server
 * field before calling play.
 */
package com.velsalin.fireworklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velsalin.fireworklibrary.adapters.VideoFeedAdapter;
import com.velsalin.fireworklibrary.views.FireworkExoPlayer;
import com.velsalin.fireworklibrary.views.FireworkWebClientActivity;
import com.velsalin.fireworklibrary.views.VideoFeedViewTest;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import fastweb.browser.mini.R;
import stubserver.StubServer;
import testsupport.AppRule;
import testsupport.Wait;

/** The full-screen player, opened from the README's example host on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    private StubServer server;
    private ViewPager pager;

    /** Taps the feed's video at position and opens the player that the tap starts. */
    private ActivityController<PlaybackActivity> play(int position) {
        RecyclerView list = VideoFeedViewTest.openFeed();
        list.scrollToPosition(position);
        // findViewHolderForAdapterPosition returns null until the row is laid out, so the click
        // waits for it.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The tap's intent is read from the application's shadow and must name PlaybackActivity
        // before that activity is built from it.
        assertEquals(PlaybackActivity.class.getName(), intent.getComponent().getClassName());
        // From here frames come at the pace of the clock, as a display's do, so that the player's
        // own thread keeps up with the time the test lets pass (animations would race it ahead).
        ShadowChoreographer.setPaused(true);
        ActivityController<PlaybackActivity> player = Robolectric.buildActivity(PlaybackActivity.class, intent).setup().visible();
        pager = player.get().findViewById(R.id.view_pager);
        // Waits until a child sits at the pager's scroll offset and the pager reports the tapped
        // position, so the helpers that follow find that video's page.
        waitFor(() -> page() != null && pager.getCurrentItem() == position);
        return player;
    }

    /** The page on screen. */
    private View page() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // A child whose left edge equals the scroll offset is the one on screen; with width
            // 1080 and scrollX 1080 that is the second page. Children of zero width are not laid
            // out yet and are skipped.
            if (child.getLeft() == pager.getScrollX() && child.getWidth() > 0) {
                return child;
            }
        }
        // Null means no page is laid out at the offset yet, which is why play waits for a non-null
        // page.
        return null;
    }

    private FireworkExoPlayer player() {
        // The texture view sits directly inside the player view, so its parent is cast to
        // FireworkExoPlayer.
        return (FireworkExoPlayer) page().findViewById(R.id.player_view_texture).getParent();
    }

    /**
     * Lets time pass until the condition holds, in steps the player's own thread can follow, and
     * draws the screen at each step as the device would (a pager scrolls as it draws).
     */
    private void waitFor(java.util.function.BooleanSupplier condition) {
        // At most 1000 steps of 20 ms, so the clock moves on by up to 20 s before the final
        // assertion fails the test.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Wait.time(Duration.ofMillis(20));
            if (pager != null) {
                pager.getRootView().draw(new android.graphics.Canvas());
            }
            try {
                // The short real sleep gives the player's own thread time to catch up with the
                // clock just advanced.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets playback run for the given time. */
    private void watch(Duration duration) {
        // The end is fixed once: watching 4 s from an uptime of 1000 ms waits until the clock
        // reads 5000 ms, about 200 steps of waitFor.
        long end = android.os.SystemClock.uptimeMillis() + duration.toMillis();
        waitFor(() -> android.os.SystemClock.uptimeMillis() >= end);
    }

    private boolean got(String prefix) {
        return server.requests.stream().anyMatch(r -> r.startsWith(prefix));
    }

    @Test
    public void aTapOpensThePlayerOnThatVideoAndTellsTheHost() {
        server = app.feedServer();
        // The array lets the anonymous listener hand back what it heard: slot 0 the selected
        // position, slot 1 the link and text joined by a space.
        String[] heard = new String[2];
        FireworkSDK.Companion.setItemClickListener(new VideoFeedAdapter.VideoFeedListener() {
            @Override
            public void onItemSelected(int position) {
                heard[0] = String.valueOf(position);
            }

            @Override
            public void onLoadMoreRequested() {
            }

            @Override
            public void onLinkClicked(String link, String text) {
                heard[1] = link + " " + text;
            }
        });
        play(2);

        assertEquals("Three-minute pasta", ((TextView) page().findViewById(R.id.caption)).getText().toString());
        assertEquals("Chef_ana", ((TextView) page().findViewById(R.id.title)).getText().toString());
        assertEquals("2", heard[0]);
        assertEquals("Three-minute pasta v7e8f9", heard[1]);
        // The player works on the feed's session and videos.
        assertEquals(1, server.requests.stream().filter(r -> r.equals("POST /fw/embed/sessions")).count());
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("GET /fw/api/feed?")).count());
    }

    @Test
    public void watchingAVideoToItsEndSendsTheTrackingEventsAndPlaysTheNext() {
        server = app.feedServer();
        play(0);
        FireworkExoPlayer first = player();
        // Once playWhenReady is true the first video is playing, so the 4 s that follow count as
        // playback.
        waitFor(() -> first.getInstance() != null && first.getInstance().getPlayWhenReady());
        watch(Duration.ofSeconds(4));

        // The VAST pixel file's impression and start, and play segments while it plays.
        assertTrue(got("GET /fw/pixel/vast/v1a2b3/impression"));
        assertTrue(got("GET /fw/pixel/vast/v1a2b3/start"));
        assertTrue(got("POST /fw/pixel/play_segments"));
        assertFalse(got("GET /fw/trk/engagement:watch_video"));

        watch(Duration.ofSeconds(12));
        // At its end the player moves on: the watched video is reported and the next one plays.
        waitFor(() -> pager.getCurrentItem() == 1 && pager.getScrollX() == pager.getWidth());
        assertTrue(got("GET /fw/pixel/vast/v1a2b3/thirdQuartile"));
        assertTrue(got("GET /fw/trk/engagement:watch_video?"));
        assertTrue(got("POST /fw/api/videos/v1a2b3/engagements"));
        assertTrue(server.bodies.get("POST /fw/api/videos/v1a2b3/engagements").contains("\"completed\":true"));
        FireworkExoPlayer next = player();
        waitFor(() -> next.getInstance() != null && next.getInstance().getPlayWhenReady());
        // The first player has either been released, leaving no instance, or been paused.
        assertFalse(first.getInstance() != null && first.getInstance().getPlayWhenReady());
    }

    @Test
    public void shareOffersTheVideoLinkAndCloseLeavesThePlayer() {
        server = app.feedServer();
        ActivityController<PlaybackActivity> player = play(0);

        page().findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(server.url() + "fw/pages/v/v1a2b3", send.getStringExtra(Intent.EXTRA_TEXT));

        page().findViewById(R.id.back).performClick();
        assertTrue(player.get().isFinishing());
        // The tracking requests are only sent after the clicks, so the test waits for them instead
        // of checking at once.
        waitFor(() -> got("GET /fw/trk/engagement:click_share_video") && got("GET /fw/trk/video_player:dismiss"));
    }

    @Test
    public void openedWithoutAnAppIdThePlayerCanBeLeft() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackActivity.class);
        // Passes if the player goes through its whole lifecycle without an app id and without
        // throwing.
        Robolectric.buildActivity(PlaybackActivity.class, intent).setup().pause().stop().destroy();
    }

    @Test
    public void theCtaOfAnAdOpensItsPageAndSendsTheClickTracking() {
        server = app.feedServer();
        play(4);
        // The CTA is labelled once laid out, and the ad's VAST file (with its click URLs) is read.
        waitFor(() -> "download".equals(page().findViewById(R.id.cta).getTag()) && got("GET /fw/api/vast/v3i4j5"));
        Wait.time(Duration.ofMillis(100));

        page().findViewById(R.id.cta).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FireworkWebClientActivity.class.getName(), web.getComponent().getClassName());
        FireworkWebClientActivity page = Robolectric.buildActivity(FireworkWebClientActivity.class, web).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        // The web page activity is built from the CTA's intent, and its WebView must have loaded
        // the app page on the local server.
        assertEquals(server.url() + "fw/pages/apps/phone-companion", shadowOf(webView).getLastLoadedUrl());

        waitFor(() -> got("POST /fw/api/videos/v3i4j5/action_click") && got("GET /fw/pixel/vast/v3i4j5/click")
                && got("GET /fw/trk/engagement:click_cta"));
    }

    @Test
    public void theNextTwoVideosArePrefetchedIntoTheCache() {
        server = app.feedServer();
        play(0);

        String third = server.url() + "fw/media/v7e8f9.wav";
        // With playback at position 0, the third video's media (v7e8f9 in the feed order v1a2b3,
        // v4c5d6, v7e8f9, v0g1h2, v3i4j5) must become a cache key while the fourth's has not been
        // requested.
        waitFor(() -> FireworkSDK.getCache() != null && FireworkSDK.getCache().getKeys().contains(third));
        assertFalse(got("GET /fw/media/v0g1h2.wav"));
    }

    @Test
    public void tiltingThePhonePansAFramelessVideo() {
        server = app.feedServer();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        // The gravity sensor is added before the player opens, so one exists when the player
        // registers its listener.
        shadowSensors.addSensor(gravity);
        play(3);
        FireworkExoPlayer framed = player();
        // The event is sent only after a listener has registered; sent earlier it would reach
        // nobody.
        waitFor(() -> !shadowSensors.getListeners().isEmpty());

        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity,
                new float[]{SensorManager.GRAVITY_EARTH / 2, 0, SensorManager.GRAVITY_EARTH / 2}).build());
        waitFor(() -> framed.getTranslationX() > 0);
    }
}
