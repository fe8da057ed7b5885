/*
 * Keeps one process-wide instance tied to the application context and passes memory pressure on to
 * Glide. Low memory clears Glide's memory cache, and trim requests let Glide trim by level.
 */
package q3;

import android.content.ComponentCallbacks2;
import android.content.Context;

import com.bumptech.glide.Glide;

import tabs.TabController;

/**
 * Frees image memory when the system reports low memory or asks the app to trim.
 */
public final class MemoryManager {

    private static MemoryManager instance;
    private final Context context;

    private MemoryManager(Context context) {
        // Holding the application context keeps the static instance from retaining an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized MemoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new MemoryManager(context);
        }
        return instance;
    }

    public void onLowMemory(TabController normalTabs, TabController privateTabs) {
        Glide.get(context).clearMemory();
    }

    public void onTrimMemory(int level, TabController normalTabs, TabController privateTabs) {
        Glide.get(context).trimMemory(level);
        // At TRIM_MEMORY_MODERATE or higher, the whole memory cache is cleared as well as trimmed.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            Glide.get(context).clearMemory();
        }
    }
}
