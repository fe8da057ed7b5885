package com.lorbevel.browser.activity;

/**
 * d() is overridden with an empty body, so that callback does nothing here.
 */
final class DownloadTaskListener extends androidx.work.j_2 {
    @Override
    public final void d() {
    }
}
