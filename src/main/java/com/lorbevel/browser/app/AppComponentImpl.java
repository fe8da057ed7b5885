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

/**
 * Hand-built component holding one AppModule. Each inject method fills one target type from it.
 */
public final class AppComponentImpl implements AppComponent {

    private final AppModule appModule;

    AppComponentImpl(AppModule appModule) {
        this.appModule = appModule;
    }

    public void injectApplication(BrowserApplication application) {
        // The application's serviceHelper stays null until this runs.
        application.serviceHelper = androidx.browser.customtabs.a_2.u(this.appModule);
    }

    public void injectS3Target(S3Target target) {
        androidx.browser.customtabs.a_2.u(this.appModule);
        target.getClass();
    }

    public void injectY1Target(ImageLongPressMenu menu) {
        androidx.browser.customtabs.a_2.u(this.appModule);
        menu.getClass();
    }

    public void injectJ2Target(PrivateTabFragment fragment) {
        PrivateTabFragmentInjector.injectVisibilityObserver(fragment, androidx.browser.customtabs.a_2.u(this.appModule));
    }

    public void injectMainActivity(BrowserMainActivity activity) {
        androidx.browser.customtabs.a_2.u(this.appModule);
        activity.getClass();

        new ImageLongPressMenu();
        androidx.browser.customtabs.a_2.u(this.appModule);


    }

    public void injectT2Target(TabList list) {
        androidx.browser.customtabs.a_2.u(this.appModule);
        list.getClass();
        BrowserApplication app= this.appModule.provideApplication();
        // A null application stops injection with NullPointerException before TabListInjector sees
        // the list.
        if (app == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        } else {
            TabListInjector.inject(list,app);
        }
    }

    public void injectW3Target(BrowserTab tab) {
        androidx.browser.customtabs.a_2.u(this.appModule);
        tab.getClass();
        // Each tab gets its own new ImageLongPressMenu, bound to it through ListenerBinder.
        ImageLongPressMenu menu = new ImageLongPressMenu();
        androidx.browser.customtabs.a_2.u(this.appModule);
        ListenerBinder.bindListener(tab, menu);

    }

    public static final class Builder {

        private AppModule appModule;

        Builder() {
        }

        /**
         * Refuses to build without a module, so every component holds a non-null appModule.
         */
        public AppComponentImpl build() {
            if (this.appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            } else {
                return new AppComponentImpl(this.appModule);
            }
        }

        /**
         * No null check here. A null module only surfaces at build, as IllegalStateException.
         */
        public void setAppModule(AppModule module) {
            this.appModule = module;
        }
    }
}
