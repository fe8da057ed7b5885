package com.velsalin.fireworklibrary.views;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.velsalin.fireworklibrary.FireworkSDK;
import com.velsalin.fireworklibrary.ICacheService;
import com.velsalin.fireworklibrary.Video;
import com.velsalin.fireworklibrary.models.VideoPlaybackViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Bound service that prefetches the start of the videos that come after the playing one into
 * FireworkSDK's cache ("fwmedia"), so that swiping to them starts at once. The list of video ids
 * follows the now-playing model's video list (PagesObserver).
 */
public class CacheService extends Service {
    /** How many videos after the playing one are prefetched. */
    static final int PREFETCH_COUNT = 2;
    /** How much of each video is prefetched. */
    static final long PREFETCH_BYTES = 512 * 1024;

    private final ArrayList<String> cachedItems = new ArrayList<>();
    private final CacheServiceImpl binder = new CacheServiceImpl();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<Future<?>> pending = new ArrayList<>();
    private PagesObserver<Object> pagesObserver;
    private VideoPlaybackViewModel observedModel;

    public final List<String> getCachedItems() {
        return cachedItems;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        observedModel = FireworkSDK.getNowPlayingDataModel();
        if (observedModel != null) {
            pagesObserver = new PagesObserver<>(this);
            observedModel.getNowPlayingVideoListLive().observeForever(pagesObserver);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (observedModel != null && pagesObserver != null) {
            observedModel.getNowPlayingVideoListLive().removeObserver(pagesObserver);
        }
        binder.stop();
        executor.shutdownNow();
        super.onDestroy();
    }

    private synchronized void prefetchAfter(int index) {
        cancelPending();
        SimpleCache cache = FireworkSDK.getCache();
        if (cache == null) {
            return;
        }
        for (int i = index + 1; i <= index + PREFETCH_COUNT && i < cachedItems.size(); i++) {
            Video video = FireworkSDK.Companion.getVideoMap().get(cachedItems.get(i));
            String url = video != null ? video.getFileUrl() : null;
            if (url == null || url.isEmpty()) {
                continue;
            }
            pending.add(executor.submit(() -> prefetch(cache, url)));
        }
    }

    private static void prefetch(SimpleCache cache, String url) {
        CacheDataSource dataSource = new CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(new DefaultHttpDataSource.Factory())
                .createDataSource();
        DataSpec dataSpec = new DataSpec(Uri.parse(url), 0, PREFETCH_BYTES);
        try {
            new CacheWriter(dataSource, dataSpec, null, null).cache();
        } catch (Exception e) {
            // A video that cannot be fetched now is loaded when it plays.
        }
    }

    private synchronized void cancelPending() {
        for (Future<?> future : pending) {
            future.cancel(true);
        }
        pending.clear();
    }

    /** The binder: nowPlaying(index) prefetches what follows it; stop() cancels the prefetches. */
    public final class CacheServiceImpl extends ICacheService.Stub {
        @Override
        public void nowPlaying(int index) {
            prefetchAfter(index);
        }

        /** A video finished: nothing more to fetch for it. */
        public void nowPlayed(int index) {
            cancelPending();
        }

        public void stop() {
            cancelPending();
        }
    }
}
