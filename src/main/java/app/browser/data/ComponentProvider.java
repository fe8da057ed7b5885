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
    private TabController privateTabController;
    private TabList privateTabs;
    private TabController normalTabController;
    private TabList normalTabs;

    private ComponentProvider() {
    }

    public static ComponentProvider getInstance() {
        return instance;
    }

    /**
     * Backed by the privateTabController field. An existing controller is reattached to the new
     * callbacks, not rebuilt, so the true flag is fixed from the first call.
     */
    public final TabController getPrivateTabController(TabViewCallbacks callbacks) {
        TabController tabController = this.privateTabController;
        if (tabController == null) {
            this.privateTabController = new TabController(callbacks, true);
        } else {
            tabController.attach(callbacks);
        }
        return this.privateTabController;
    }

    /**
     * Backed by the normalTabController field and built with false on the first call.
     */
    public final TabController getNormalTabController(TabViewCallbacks callbacks) {
        TabController tabController = this.normalTabController;
        if (tabController == null) {
            this.normalTabController = new TabController(callbacks, false);
        } else {
            tabController.attach(callbacks);
        }
        return this.normalTabController;
    }

    /**
     * Backed by the privateTabs field, which is the same field peekPrivateTabs returns.
     */
    public final TabList getPrivateTabs() {
        if (this.privateTabs == null) {
            this.privateTabs = new TabList();
        }
        return this.privateTabs;
    }

    /**
     * Backed by the normalTabs field, which is the same field peekNormalTabs returns.
     */
    public final TabList getNormalTabs() {
        if (this.normalTabs == null) {
            this.normalTabs = new TabList();
        }
        return this.normalTabs;
    }

    /**
     * The peek methods never create anything. Each returns null until its matching get has run.
     */
    public final TabController peekPrivateTabController() {
        return this.privateTabController;
    }

    public final TabController peekNormalTabController() {
        return this.normalTabController;
    }

    public final TabList peekPrivateTabs() {
        return this.privateTabs;
    }

    public final TabList peekNormalTabs() {
        return this.normalTabs;
    }
}
