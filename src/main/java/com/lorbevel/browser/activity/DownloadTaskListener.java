package com.lorbevel.browser.activity;

/**
 * onComplete is overridden with an empty body, so that callback does nothing here.
 */
public final class DownloadTaskListener extends tasks.Subscriber {
    @Override
    public final void onComplete() {
    }
}
