/*
 * A text view whose constructors pass their arguments straight to AppCompatTextView. Each one also
 * creates a Handler on the calling thread's Looper, so the view must be built on a thread that has
 * a Looper, as the UI thread does.
 */
package com.lorbevel.browser.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TypeWriter extends AppCompatTextView {
    public TypeWriter(Context context) {
        super(context);
        Handler mHandler = new Handler();
    }

    public TypeWriter(Context context, AttributeSet attrs) {
        super(context, attrs);
        Handler mHandler = new Handler();
    }

    public TypeWriter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Handler mHandler = new Handler();
    }
}
