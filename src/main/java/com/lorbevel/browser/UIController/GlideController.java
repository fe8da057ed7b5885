package com.lorbevel.browser.UIController;

import android.app.ActivityManager;
import android.content.Context;

import bitmappool.SizedBitmapPool;

import com.bumptech.glide.GlideBuilder;

import imagecache.ContextDiskCacheFactory;
import imagecache.PathDiskCacheFactory;
import imagecache.SizedMemoryCache;

import imageloading.BaseGlideModule;

public class GlideController extends BaseGlideModule {



    @Override
    public void initialize() {
        throw null;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        builder.c(new PathDiskCacheFactory(context.getFilesDir().getPath()));

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

        // If the service is unavailable, memoryInfo keeps totalMem at 0, which selects the
        // smallest tier below.
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }

        double totalMem = (double) memoryInfo.totalMem;
        // Converts bytes to GiB (1073741824 = 1024^3). For example, 3221225472 bytes gives 3.0.
        totalMem = totalMem / 1073741824;


        // Tiers are memory cache/bitmap pool of 20/10 MiB under 1 GiB, 40/20 MiB up to 2 GiB, and
        // 60/30 MiB above that.
        if (totalMem < 1.0) {
            builder.d(new SizedMemoryCache(20971520L));
            builder.b(new SizedBitmapPool(10485760L));
            builder.c(new ContextDiskCacheFactory(context, 0));

        } else if (totalMem <= 2.0) {
            builder.d(new SizedMemoryCache(41943040L));
            builder.b(new SizedBitmapPool(20971520L));
            builder.c(new ContextDiskCacheFactory(context, 0));
        } else if (totalMem > 2.0) {
            builder.d(new SizedMemoryCache(62914560L));
            builder.b(new SizedBitmapPool(31457280l));
            builder.c(new ContextDiskCacheFactory(context, 0));
        }


    }
}
