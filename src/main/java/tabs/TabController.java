package tabs;

import app.browser.TabViewCallbacks;

/**
 * The tab controller of one mode (private when incognito is true): it keeps the view that shows
 * the tabs, reattached when a new host takes over.
 */
public final class TabController {
    private TabViewCallbacks callbacks;
    private final boolean incognito;

    public TabController(TabViewCallbacks callbacks, boolean incognito) {
        this.callbacks = callbacks;
        this.incognito = incognito;
    }

    public void attach(TabViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
