package app.cache;

import com.lorbevel.browser.app.BrowserApplication;

/**
 * Gives a TabList the application it saves and loads its tabs through.
 */
public final class TabListInjector {
    private TabListInjector() {
    }

    public static void inject(TabList list, BrowserApplication application) {
        list.application = application;
    }
}
