package testsupport;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;

import android.content.Context;
import android.os.Environment;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import app.cache.PreferenceStore;
import stubserver.StubServer;

/**
 * Test support for every Robolectric test: `@Rule public final AppRule app = new AppRule();`.
 * Robolectric makes a new Application for each test but keeps the app's static singletons, which
 * would then hold the previous test's Application; after each test this drops them. server()
 * starts the local stand-in server on a free port and points the app's server settings at it.
 */
public final class AppRule extends ExternalResource {

    /** Classes whose static singleton field (named below) holds a Context, a database or tabs. */
    private static final String[] SINGLETONS = {
            "tasks.AppExecutors", "app.stats.AppValidator", "app.cache.PreferenceStore",
            "app.cache.DatabaseHelper", "app.browser.data.DataServerUploader",
            "app.browser.data.NotificationController", "app.browser.data.NewsSeeder",
            "app.browser.data.QuickAccessController", "app.browser.data.AdsSuggestionCache",
            "app.browser.data.BitmapLoader", "app.browser.data.DownloadController",
            "app.browser.data.DownloadTracker", "app.browser.data.BookmarkManager",
            "app.browser.data.HistoryManager", "app.browser.data.AdblockWhitelistManager",
            "app.browser.utils.EventDispatcher", "app.statussaver.StatusSaverFragment",
            "app.statussaver.StatusSaverFragment2", "app.click.DownloadedListFragment",
            "app.download.ui.DownloadingFragment", "app.download.ui.DownloadManagerHolder",
            "app.download.ui.DownloadingFragment2", "app.download.ui.DownloadingFragment3",
            "tabs.TabManager", "messaging.FcmManager",
            "com.lorbevel.browser.activity.BrowserMainActivity",
            "com.lorbevel.browser.activity.StatusSaver.StatusSaverMain",
            "com.lorbevel.browser.app.BrowserApplication", "q3.MemoryManager",
            "broadcast.BroadcastDispatcher", "ads.AdManager",
            "org.adblockplus.libadblockplus.android.settings.AdblockHelper",
            // The snackbar queue: one left from a previous test would hold back the next snackbar.
            "com.google.android.material.snackbar.SnackbarManager",
    };

    private static Path storage;
    /** Classes of the feed library whose static state is put back to its first values after each test. */
    private static final String[] FEED_STATICS = {
            "com.velsalin.fireworklibrary.FireworkSDK", "com.velsalin.fireworklibrary.api.FeedManager",
            "com.velsalin.fireworklibrary.FireworkConstants", "com.velsalin.fireworklibrary.utils.GravitySensorListener",
            "com.velsalin.fireworklibrary.views.VideoPlaybackTracker",
    };
    private static final java.util.Map<Field, Object> feedFirstValues = new java.util.HashMap<>();
    private static StubServer feedServer;

    private StubServer server;

    private static void empty(File folder) {
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            empty(file);
            file.delete();
        }
    }

    /** The stand-in server for this test, with the app's server settings pointing at it. */
    public StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
            prefs.setServerUrl(server.url());
            prefs.setSuggestionUrl(server.url());
        }
        return server;
    }

    /**
     * Shared storage as on a device: the public folders (Download ...) lie inside the external
     * storage folder (Robolectric keeps them apart, so FileProvider could not share a download),
     * and it is one folder for the whole run, as a device's storage path is fixed: the app keeps
     * folders under it in static finals (DownloadHelper.downloadDir, StatusSaverMain's folders),
     * fixed when their class loads. Each test finds it empty. The download location setting
     * names the default download folder in it.
     */
    @Override
    protected void before() throws IOException {
        if (storage == null) {
            storage = Files.createTempDirectory("shared-storage");
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("downloadLocation", Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).getPath() + "/SuperMini/").commit();
    }

    /**
     * The stand-in server for the feed library, with the library's server setting pointing at it.
     * One per process: the library builds its Retrofit services once per process.
     */
    public StubServer feedServer() {
        try {
            if (feedServer == null) {
                feedServer = StubServer.start(0);
            }
            feedServer.requests.clear();
            for (String name : FEED_STATICS) {
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !feedFirstValues.containsKey(field)) {
                        field.setAccessible(true);
                        feedFirstValues.put(field, field.get(null));
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        android.app.Application context = RuntimeEnvironment.getApplication();
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("Firework:ServerUrl", feedServer.url()).commit();
        // As on a device: the device has an ANDROID_ID, the process starts Picasso's provider, and
        // a bound service is created and connected.
        android.provider.Settings.Secure.putString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        System.setProperty("robolectric.bindRealServices", "true");
        return feedServer;
    }

    @Override
    protected void after() {
        empty(storage.toFile());
        if (System.clearProperty("robolectric.bindRealServices") != null) {
            resetFeed();
        }
        if (server != null) {
            server.stop();
            server = null;
        }
        reset();
    }

    /** Ends the feed library's SDK instances (cache, service binding) and puts its static state back. */
    private static void resetFeed() {
        com.velsalin.fireworklibrary.FireworkSDK.Companion sdk = com.velsalin.fireworklibrary.FireworkSDK.Companion;
        for (java.util.Map.Entry<Integer, com.velsalin.fireworklibrary.FireworkSDK> e
                : new java.util.ArrayList<>(sdk.getSingletonMap().entrySet())) {
            e.getValue().release(e.getKey());
        }
        sdk.getHeaders().clear();
        sdk.getVideoMap().clear();
        try {
            for (java.util.Map.Entry<Field, Object> e : feedFirstValues.entrySet()) {
                e.getKey().set(null, e.getValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drops the app's static singletons (and the tab lists of ComponentProvider). */
    public static void reset() {
        ClassLoader loader = AppRule.class.getClassLoader();
        for (String name : SINGLETONS) {
            try {
                Class<?> type = Class.forName(name, false, loader);
                for (Field field : type.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()
                            && (field.getType() == type || field.getName().equals("appComponent"))) {
                        field.setAccessible(true);
                        Object value = field.get(null);
                        if (value instanceof android.database.sqlite.SQLiteOpenHelper) {
                            ((android.database.sqlite.SQLiteOpenHelper) value).close();
                        }
                        field.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException | LinkageError ignored) {
                // a class that is not in the build
            }
        }
        try {
            // FileProvider keeps the roots it resolved (in the previous test's storage) by authority.
            Field cache = Class.forName("androidx.core.content.FileProvider", false, loader).getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException | LinkageError ignored) {
            // not in the build
        }
        try {
            // The videos found per tab, and the current video that the page scripts found.
            Class<?> videos = Class.forName("com.lorbevel.browser.videodownloader.VideoDownloaderItem", false, loader);
            Field lists = videos.getDeclaredField("videoLists");
            lists.setAccessible(true);
            ((java.util.Map<?, ?>) lists.get(null)).clear();
            Field current = videos.getDeclaredField("videoDownloaderItem");
            current.setAccessible(true);
            current.set(null, null);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            // not in the build
        }
        try {
            Class<?> provider = Class.forName("app.browser.data.ComponentProvider", false, loader);
            Object instance = provider.getMethod("getInstance").invoke(null);
            for (Field field : provider.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(instance, null);
                }
            }
        } catch (ReflectiveOperationException | LinkageError ignored) {
            // not in the build
        }
    }
}
