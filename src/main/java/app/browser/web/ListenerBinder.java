package app.browser.web;

import app.dialog.ImageLongPressMenu;

public final class ListenerBinder {

    /**
     * Overwrites the tab's settings field, so the last bound inspector wins.
     */
    public static void bindListener(final BrowserTab browserTab, final ImageLongPressMenu longPressMenu) {

        // Attach the inspector to the tab.
        browserTab.longPressMenu = longPressMenu;
    }
}
