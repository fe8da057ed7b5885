package app.browser.data;

import app.browser.TabViewCallbacks;
import app.cache.TabList;
import tabs.TabController;

/**
 * A single eager instance holding two TabControllers and two TabLists. Each is created on its
 * first get, and later gets return the same object.
 */
public final class ComponentProvider {
    private static final ComponentProvider instance = new ComponentProvider();
    private TabController bookmarkStore;
    private TabList historyStore;
    private TabController localStore;
    private TabList sessionStore;

    private ComponentProvider() {
    }

    public static ComponentProvider getInstance() {
        return instance;
    }

    /**
     * Backed by the bookmarkStore field. An existing controller is reattached to the new
     * callbacks, not rebuilt, so the true flag is fixed from the first call.
     */
    public final TabController getLocalStore(TabViewCallbacks callbacks) {
        TabController tabController = this.bookmarkStore;
        if (tabController == null) {
            this.bookmarkStore = new TabController(callbacks, true);
        } else {
            tabController.attach(callbacks);
        }
        return this.bookmarkStore;
    }

    /**
     * Backed by the localStore field and built with false on the first call.
     */
    public final TabController getSessionStore(TabViewCallbacks callbacks) {
        TabController tabController = this.localStore;
        if (tabController == null) {
            this.localStore = new TabController(callbacks, false);
        } else {
            tabController.attach(callbacks);
        }
        return this.localStore;
    }

    /**
     * Backed by the historyStore field, which is the same field peekBookmarkStore returns.
     */
    public final TabList getBookmarkStore() {
        if (this.historyStore == null) {
            this.historyStore = new TabList();
        }
        return this.historyStore;
    }

    /**
     * Backed by the sessionStore field, which is the same field peekHistoryStore returns.
     */
    public final TabList getHistoryStore() {
        if (this.sessionStore == null) {
            this.sessionStore = new TabList();
        }
        return this.sessionStore;
    }

    /**
     * The peek methods never create anything. Each returns null until its matching get has run.
     */
    public final TabController peekLocalStore() {
        return this.bookmarkStore;
    }

    public final TabController peekSessionStore() {
        return this.localStore;
    }

    public final TabList peekBookmarkStore() {
        return this.historyStore;
    }

    public final TabList peekHistoryStore() {
        return this.sessionStore;
    }
}
