/*
 * Fills fields of the application and several screens from one AppModule. The Builder must receive
 * the module before build. BrowserApplication.onCreate builds the component and then calls
 * injectApplication on itself. Several inject methods only ask the module for its tab visibility
 * observer and touch the target. The private tab fragment, the tab list and the browser tab get
 * real values through their injector helpers.
 */
package com.lorbevel.browser.app;

import com.lorbevel.browser.activity.BrowserMainActivity;

import app.tabs.PrivateTabFragment;
import app.tabs.PrivateTabFragmentInjector;
import p2.AppComponent;
import p2.AppModule;
import s3.S3Target;
import app.cache.TabList;
import app.cache.TabListInjector;
import app.browser.web.BrowserTab;
import app.browser.web.ListenerBinder;
import app.dialog.ImageLongPressMenu;

public final class AppComponentImpl implements AppComponent {

    private final AppModule appModule;

    AppComponentImpl(AppModule appModule) {
        this.appModule = appModule;
    }

    /**
     * Sets serviceHelper, the field that BrowserApplication.initServices reads.
     */
    public void injectApplication(BrowserApplication application) {
        application.serviceHelper = this.appModule.provideTabVisibilityObserver();
    }

    public void injectS3Target(S3Target target) {
        this.appModule.provideTabVisibilityObserver();
        target.getClass();
    }

    public void inject(ImageLongPressMenu menu) {
        this.appModule.provideTabVisibilityObserver();
        menu.getClass();
    }

    public void inject(PrivateTabFragment fragment) {
        PrivateTabFragmentInjector.injectVisibilityObserver(fragment, this.appModule.provideTabVisibilityObserver());
    }

    public void inject(BrowserMainActivity activity) {
        this.appModule.provideTabVisibilityObserver();
        activity.getClass();

        new ImageLongPressMenu();
        this.appModule.provideTabVisibilityObserver();


    }

    public void inject(TabList list) {
        this.appModule.provideTabVisibilityObserver();
        list.getClass();
        // The application is checked before TabListInjector gets it, so a null provider result
        // stops with a NullPointerException here.
        BrowserApplication app= this.appModule.provideApplication();
        if (app == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        } else {
            TabListInjector.inject(list,app);
        }
    }

    public void inject(BrowserTab tab) {
        this.appModule.provideTabVisibilityObserver();
        tab.getClass();
        // Each tab gets its own new long-press menu, so no two tabs share a menu instance.
        ImageLongPressMenu menu = new ImageLongPressMenu();
        this.appModule.provideTabVisibilityObserver();
        ListenerBinder.bindListener(tab, menu);

    }

    public static final class Builder {

        private AppModule appModule;

        Builder() {
        }

        public AppComponentImpl build() {
            // Calling build without setAppModule throws IllegalStateException naming AppModule.
            if (this.appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            } else {
                return new AppComponentImpl(this.appModule);
            }
        }

        public void setAppModule(AppModule module) {
            this.appModule = module;
        }
    }
}
