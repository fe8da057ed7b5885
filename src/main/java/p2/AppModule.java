/*
 * Holds the application passed in at construction and creates one TabVisibilityObserver lazily, so
 * every call to provideTabVisibilityObserver on the same module returns that same instance.
 */
package p2;

import com.lorbevel.browser.app.BrowserApplication;

import events.TabVisibilityObserver;

/**
 * Provides the application and the one TabVisibilityObserver that the component hands out.
 */
public final class AppModule {

    private final BrowserApplication application;
    private TabVisibilityObserver tabVisibilityObserver;

    public AppModule(BrowserApplication application) {
        this.application = application;
    }

    public BrowserApplication provideApplication() {
        return application;
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and each create an
     * observer.
     */
    public synchronized TabVisibilityObserver provideTabVisibilityObserver() {
        if (tabVisibilityObserver == null) {
            tabVisibilityObserver = new TabVisibilityObserver();
        }
        return tabVisibilityObserver;
    }
}
