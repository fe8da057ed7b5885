/*
 * One-shot layout hook: on the first global layout of the given view it unregisters itself and
 * then runs the stored runnable, so the runnable runs once.
 */
package com.lorbevel.browser.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

final class RunOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final View view;
    final Runnable runnable;

    RunOnLayoutListener(ViewGroup frameLayout, Runnable runnable) {
        this.view = frameLayout;
        this.runnable = runnable;
    }

    @Override
    public final void onGlobalLayout() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        runnable.run();
    }
}
