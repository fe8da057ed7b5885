package app.cache;

import android.os.Bundle;
import android.os.Parcel;

import com.lorbevel.browser.app.BrowserApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.browser.utils.FileUtils;
import app.browser.web.BrowserTab;

/**
 * The open tabs of one mode (normal or private) in display order, with the current one. The
 * application, set by TabListInjector, gives the files directory where save() keeps the tabs'
 * URLs (files/SAVED_TABS.parcel, through FileUtils.saveTabs) and load() reads them back.
 */
public final class TabList {
    static final String SAVED_TABS = "SAVED_TABS.parcel";
    static final String KEY_COUNT = "TAB_COUNT";
    static final String KEY_URL = "URL_";

    BrowserApplication application;
    private final List<BrowserTab> tabs = new ArrayList<>();
    private int currentIndex = -1;
    private boolean loaded;

    public TabList() {
    }

    public synchronized int size() {
        return tabs.size();
    }

    public synchronized BrowserTab getTab(int position) {
        return position >= 0 && position < tabs.size() ? tabs.get(position) : null;
    }

    public BrowserTab get(int position) {
        return getTab(position);
    }

    public synchronized BrowserTab getCurrentTab() {
        return getTab(currentIndex);
    }

    public synchronized int getCurrentIndex() {
        return currentIndex;
    }

    public synchronized void setCurrentIndex(int position) {
        if (position >= -1 && position < tabs.size()) {
            currentIndex = position;
        }
    }

    public synchronized int indexOf(BrowserTab tab) {
        return tabs.indexOf(tab);
    }

    /** Adds the tab at the end; the first tab of an empty list becomes current. */
    public synchronized void add(BrowserTab tab) {
        tabs.add(tab);
        if (currentIndex < 0) {
            currentIndex = tabs.size() - 1;
        }
    }

    /**
     * Removes the tab at this position (it is not destroyed). The current tab stays current; if it
     * was the removed one, its right neighbour (or else the left one) becomes current.
     */
    public synchronized BrowserTab remove(int position) {
        if (position < 0 || position >= tabs.size()) {
            return null;
        }
        BrowserTab removed = tabs.remove(position);
        if (position < currentIndex || currentIndex >= tabs.size()) {
            currentIndex--;
        }
        return removed;
    }

    /** Moves a tab in the display order; the current tab stays current. */
    public synchronized void moveTab(int from, int to) {
        if (from < 0 || to < 0 || from >= tabs.size() || to >= tabs.size() || from == to) {
            return;
        }
        BrowserTab current = getCurrentTab();
        tabs.add(to, tabs.remove(from));
        currentIndex = tabs.indexOf(current);
    }

    public void move(int from, int to) {
        moveTab(from, to);
    }

    /** Destroys every tab and empties the list. */
    public synchronized void clear() {
        for (BrowserTab tab : tabs) {
            tab.destroy();
        }
        tabs.clear();
        currentIndex = -1;
    }

    /** As clear(), and forgets the saved tabs too. */
    public synchronized void clearAll() {
        clear();
        if (application != null) {
            new File(application.getFilesDir(), SAVED_TABS).delete();
        }
    }

    public synchronized List<BrowserTab> getTabs() {
        return Collections.unmodifiableList(new ArrayList<>(tabs));
    }

    /** Saves the URLs of the tabs, in order, for load() after a restart. */
    public synchronized void save() {
        if (application == null) {
            return;
        }
        Bundle state = new Bundle();
        int count = 0;
        for (BrowserTab tab : tabs) {
            String url = tab.getUrl();
            if (url != null && !url.isEmpty()) {
                state.putString(KEY_URL + count++, url);
            }
        }
        state.putInt(KEY_COUNT, count);
        FileUtils.saveTabs(application, state);
    }

    /**
     * The saved URLs, read once: later calls, and a list without saved tabs, give an empty list.
     */
    public synchronized List<String> load() {
        List<String> urls = new ArrayList<>();
        if (loaded || application == null) {
            return urls;
        }
        loaded = true;
        File file = new File(application.getFilesDir(), SAVED_TABS);
        if (!file.exists()) {
            return urls;
        }
        Parcel parcel = Parcel.obtain();
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            parcel.unmarshall(data, 0, read);
            parcel.setDataPosition(0);
            Bundle state = parcel.readBundle(TabList.class.getClassLoader());
            int count = state == null ? 0 : state.getInt(KEY_COUNT);
            for (int i = 0; i < count; i++) {
                String url = state.getString(KEY_URL + i);
                if (url != null) {
                    urls.add(url);
                }
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            parcel.recycle();
        }
        return urls;
    }
}
