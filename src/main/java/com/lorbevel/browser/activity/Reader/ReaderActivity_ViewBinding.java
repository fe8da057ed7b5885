/*
 * Binds the reader screen's title and body TextViews into ReaderActivity's mTitle and mBody
 * fields; unbind clears them again.
 */
package com.lorbevel.browser.activity.Reader;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fastweb.browser.mini.R;

public class ReaderActivity_ViewBinding implements Unbinder {

    private ReaderActivity target;

    public ReaderActivity_ViewBinding(ReaderActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or has another type, and names the
        // field in the message.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'mTitle'", TextView.class);
        target.mBody = Utils.findRequiredViewAsType(source, R.id.textViewBody, "field 'mBody'", TextView.class);
    }

    @Override
    public void unbind() {
        ReaderActivity target = this.target;
        // A second unbind throws instead of doing nothing quietly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mBody = null;
    }
}
