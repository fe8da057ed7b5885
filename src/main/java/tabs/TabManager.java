package tabs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which of the ten web-app slots (WebAppActivity0..9) holds which URL. A URL keeps its slot, so
 * it opens again in the same activity; a new URL takes a slot that holds no URL, else the least
 * recently used slot whose activity is not running, else the least recently used one. The
 * URL of each slot and its last use are kept in preferences, so they outlive the process.
 */
public final class TabManager {
    public static final int SLOT_COUNT = 10;
    private static TabManager instance;

    private final Context appContext;
    private final SharedPreferences prefs;
    private final boolean[] running = new boolean[SLOT_COUNT];

    private TabManager(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences("web_app_tabs", Context.MODE_PRIVATE);
    }

    /** One instance per application. */
    public static synchronized TabManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new TabManager(app);
        }
        return instance;
    }

    /**
     * The slot (0..9) for url, given to it now if it has none; -1 for a null or empty URL.
     */
    public synchronized int getTabIndex(String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        int slot = -1;
        for (int i = 0; i < SLOT_COUNT && slot == -1; i++) {
            if (url.equals(prefs.getString("url_" + i, null))) {
                slot = i;
            }
        }
        for (int i = 0; i < SLOT_COUNT && slot == -1; i++) {
            if (prefs.getString("url_" + i, null) == null) {
                slot = i;
            }
        }
        if (slot == -1) {
            slot = leastRecentlyUsed(true);
        }
        if (slot == -1) {
            slot = leastRecentlyUsed(false);
        }
        prefs.edit().putString("url_" + slot, url).putLong("used_" + slot, System.currentTimeMillis()).apply();
        return slot;
    }

    private int leastRecentlyUsed(boolean skipRunning) {
        int slot = -1;
        for (int i = 0; i < SLOT_COUNT; i++) {
            if (skipRunning && running[i]) {
                continue;
            }
            if (slot == -1 || prefs.getLong("used_" + i, 0) < prefs.getLong("used_" + slot, 0)) {
                slot = i;
            }
        }
        return slot;
    }

    /** The slot's activity has started. */
    public synchronized void addTab(int slot) {
        running[slot] = true;
    }

    /** The slot's activity is gone; the slot keeps its URL. */
    public synchronized void removeTab(int slot) {
        running[slot] = false;
    }

    public void registerTab(int slot) {
        addTab(slot);
    }

    public void unregisterTab(int slot) {
        removeTab(slot);
    }
}
