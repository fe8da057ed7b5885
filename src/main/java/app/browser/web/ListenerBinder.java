package app.browser.web;

import inspector.TabInspector;

public final class ListenerBinder {

    /**
     * Overwrites the tab's settings field, so the last bound inspector wins.
     */
    public static void bindListener(final BrowserTab browserTab, final TabInspector tabInspector) {

        // Attach the inspector to the tab.
        browserTab.tabSettings = tabInspector;
    }
}
