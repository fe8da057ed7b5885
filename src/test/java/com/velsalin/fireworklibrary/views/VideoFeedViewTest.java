package com.velsalin.fireworklibrary.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.velsalin.fireworklibrary.FireworkSDK;
import com.velsalin.fireworklibrary.example.FeedHostActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fastweb.browser.mini.R;
import stubserver.StubServer;
import testsupport.AppRule;
import testsupport.Wait;

/** The feed in the README's example host (FeedHostActivity) on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedViewTest {

    @Rule
    public final AppRule app = new AppRule();
    /** Opens the example host and waits for the first feed page. */
    public static RecyclerView openFeed() {
        FeedHostActivity host = Robolectric.buildActivity(FeedHostActivity.class).setup().visible().get();
        RecyclerView list = host.findViewById(R.id.video_feed).findViewById(R.id.recycler_view);
        Wait.until(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    private static String caption(RecyclerView list, int position) {
        ConstraintLayout cell = (ConstraintLayout) list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) cell.getChildAt(cell.getChildCount() - 1)).getText().toString();
    }

    private static long count(StubServer server, String prefix) {
        return server.requests.stream().filter(r -> r.startsWith(prefix)).count();
    }

    @Test
    public void feedShowsTheServersVideos() {
        StubServer server = app.feedServer();
        RecyclerView list = openFeed();

        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("City lights at night", caption(list, 0));
        // The session is opened with the manifest's app id, and the feed is asked with its token.
        assertTrue(server.bodies.get("POST /fw/embed/sessions").contains("app_id=feed-demo"));
        assertEquals(1, count(server, "GET /fw/api/feed?"));
        assertEquals(1, count(server, "GET /fw/trk/feed:view_page"));
    }

    @Test
    public void anUnreachableServerShowsTheError() {
        app.feedServer();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Firework:ServerUrl", "http://127.0.0.1:1/").commit();
        FeedHostActivity host = Robolectric.buildActivity(FeedHostActivity.class).setup().visible().get();
        View error = host.findViewById(R.id.error_view);

        Wait.until(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) host.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        StubServer server = app.feedServer();
        RecyclerView list = openFeed();

        list.smoothScrollToPosition(4);
        Wait.time(Duration.ofSeconds(2));
        Wait.until(() -> list.getAdapter().getItemCount() == 10);
        // The next page leaves out the videos already shown.
        assertEquals(1, count(server, "GET /fw/api/feed/suggested?video_ids=v1a2b3%2Cv4c5d6%2Cv7e8f9%2Cv0g1h2%2Cv3i4j5&"));
        assertEquals("Garden in spring", ((com.velsalin.fireworklibrary.adapters.VideoFeedAdapter) list.getAdapter())
                .getVideo(6).getCaption());
    }

    @Test
    public void theFeaturedVideoPlaysInItsCellAfterAScroll() {
        app.feedServer();
        RecyclerView list = openFeed();
        list.scrollBy(20, 0);
        // The window tells its tree of the scroll when it draws (Robolectric's window does not draw).
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(list.getViewTreeObserver(), "dispatchOnScrollChanged");
        Wait.time(Duration.ofSeconds(2));

        // Only the cell of the featured video (position 1, autoplay) holds a player.
        VideoView cell = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.auto_play_view);
        FireworkExoPlayer player = (FireworkExoPlayer) cell.findViewById(R.id.player_view_texture).getParent();
        Wait.until(() -> player.getInstance() != null && player.getInstance().getPlayWhenReady());
    }

    /** Moves the time the app went to the background back by the given minutes (the wall clock is real). */
    private static void backgroundFor(int minutes) throws ReflectiveOperationException {
        java.lang.reflect.Field idleTime = FireworkSDK.class.getDeclaredField("idleTime");
        idleTime.setAccessible(true);
        for (FireworkSDK sdk : FireworkSDK.Companion.getSingletonMap().values()) {
            idleTime.setLong(sdk, idleTime.getLong(sdk) - Duration.ofMinutes(minutes).toMillis());
        }
    }

    @Test
    public void theSessionIsRefreshedOnlyAfterHalfAnHourInTheBackground() throws Exception {
        StubServer server = app.feedServer();
        openFeed();
        // The process goes to the background and comes back, as ProcessLifecycleOwner tells it.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        try {
            process.handleLifecycleEvent(Lifecycle.Event.ON_START);
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            backgroundFor(10);
            process.handleLifecycleEvent(Lifecycle.Event.ON_START);
            Wait.until(() -> count(server, "GET /fw/trk/system:deactivate_app") == 1);
            assertFalse(server.requests.contains("POST /fw/embed/sessions/refresh"));

            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            backgroundFor(31);
            process.handleLifecycleEvent(Lifecycle.Event.ON_START);
            Wait.until(() -> count(server, "GET /fw/trk/session:new_session_for_logged_in_user") == 1);
            assertTrue(server.bodies.get("POST /fw/embed/sessions/refresh").matches("session_token=tok-\\d+-sess-\\d+"));
            // The feed host opened again still gets its session and shows the feed.
            assertEquals(5, openFeed().getAdapter().getItemCount());
        } finally {
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
    }
}
