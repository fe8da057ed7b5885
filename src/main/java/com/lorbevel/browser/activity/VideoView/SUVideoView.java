/*
 * Subclasses the platform VideoView so that it fills whatever space the parent offers instead of
 * keeping the video's aspect ratio. The constructors pass straight through, and seekTo is made
 * final without changing its behaviour.
 */
package com.lorbevel.browser.activity.VideoView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public class SUVideoView extends VideoView {
    public SUVideoView(Context context) {
        super(context);
    }

    public SUVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SUVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void seekTo(int msec) {
        super.seekTo(msec);
    }

    @SuppressLint("LocalSuppress")
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a preferred size of zero, getDefaultSize returns the spec's size for EXACTLY and
        // AT_MOST, and zero only for UNSPECIFIED.
        int width = View.getDefaultSize(0, widthMeasureSpec);
        int height = View.getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
