package com.lorbevel.browser.activity;

import android.webkit.CookieManager;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import action.ActionCallback;
import action.ActionEvent;
import action.ActionRequest;
import ads.AdCallbacks;
import config.RemoteConfigInitializer;
import media.player.PlaybackListener;
import session.SessionEvents;

/**
 * One object serves four callback interfaces. Each method casts owner to a different type, so an
 * instance works only for the interface its owner matches.
 */
public final class StartupTaskCallback implements ActionCallback,
 AdCallbacks.ResultCallback, SessionEvents.ProgressCallback, Continuation {

    public final Object owner;

    public StartupTaskCallback(Object owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent request) {
        ThemableBrowserActivity activity = (BrowserMainActivity) owner;
        try {
            // The cookie setting is applied before the request proceeds, so the request sees the
            // current choice.
            CookieManager.getInstance().setAcceptCookie(activity.settings.isCookiesEnabled());
            ((ActionRequest) request).proceed();
        } catch (Exception e) {
            String message = e.getMessage();
            // Every exception is swallowed. Only messages containing "WebView" get a stack trace;
            // all others disappear silently.
            if (message != null && (message.contains("MissingWebViewPackageException")
                    || message.contains("No WebView installed") || message.contains("WebView"))) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onResult(Object listener) {
        ((PlaybackListener) listener).onTaskFinished();
    }

    @Override
    public final Object execute() {
        RemoteConfigInitializer.initialize((RemoteConfigInitializer) owner);
        return null;
    }

    @Override
    public final Object then(Task task) {
        return FirebaseRemoteConfig.i((FirebaseRemoteConfig) owner, task);
    }
}
