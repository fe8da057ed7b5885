/*
 * Sizes Glide's in-memory resource cache and bitmap pool from the device's total RAM, choosing one
 * of three tiers, and points the disk cache at app storage. Total memory comes from
 * ActivityManager in bytes and is converted to gibibytes before the comparison.
 */
package com.lorbevel.browser.UIController;

import android.app.ActivityManager;
import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide's cache sizes by the device's memory. Registered in the manifest (meta-data value
 * "GlideModule"), which Glide reads when no generated module exists.
 */
public class GlideController extends AppGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        builder.setDiskCache(new DiskLruCacheFactory(context.getFilesDir().getPath(), DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE));

        // If the service is unavailable, totalMem stays 0 and the smallest tier is chosen.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }

        double totalMem = (double) memoryInfo.totalMem;
        // Divides by 2^30 to get gibibytes; for example 3221225472 bytes gives 3.0, which lands in
        // the top tier.
        totalMem = totalMem / 1073741824;


        // Tiers: under 1 GiB uses a 20 MiB cache and a 10 MiB pool, 1 to 2 GiB uses 40 and 20 MiB,
        // and above 2 GiB uses 60 and 30 MiB; each tier also sets the internal-cache disk factory.
        if (totalMem < 1.0) {
            builder.setMemoryCache(new LruResourceCache(20971520L));
            builder.setBitmapPool(new LruBitmapPool(10485760L));
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context));

        } else if (totalMem <= 2.0) {
            builder.setMemoryCache(new LruResourceCache(41943040L));
            builder.setBitmapPool(new LruBitmapPool(20971520L));
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context));
        } else if (totalMem > 2.0) {
            builder.setMemoryCache(new LruResourceCache(62914560L));
            builder.setBitmapPool(new LruBitmapPool(31457280l));
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context));
        }


    }
}
