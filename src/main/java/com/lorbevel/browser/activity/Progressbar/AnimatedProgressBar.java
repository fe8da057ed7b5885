/*
 * Draws a horizontal bar, filled from the left edge, whose filled width follows a 0–100 progress
 * value. setProgress clamps the value, makes the view opaque and builds a ProgressAnimation that
 * moves drawnWidth from its current value to the new share of the measured width. Each animation
 * frame writes drawnWidth and invalidates, and onDraw fills a rectangle of that width. drawnWidth,
 * progress and the pending queue are shared between setProgress and the inner animation, and a
 * value of 100 fades the view out when its animation ends. Only the progress number is kept in
 * saved instance state.
 */
package com.lorbevel.browser.activity.Progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import fastweb.browser.mini.R;

import java.util.ArrayDeque;

public class AnimatedProgressBar extends View {
    /**
     * Eases the width change in setProgress; the linear interpolator drives the 200 ms alpha
     * fades.
     */
    private final Interpolator interpolator = new com.lorbevel.browser.activity.Progressbar.EaseInterpolator();
    private final LinearInterpolator linearInterpolator = new LinearInterpolator();

    private int progressColor;

    /**
     * Animations waiting for the current one to end; the inner class polls the next one when a run
     * reaches its last frame.
     */
    private final ArrayDeque<ProgressAnimation> pendingAnimations = new ArrayDeque<ProgressAnimation>();

    private final Paint
            paint = new Paint();

    private final Rect progressRect = new Rect();

    /**
     * Last accepted value, always within 0..100 once setProgress has clamped it.
     */
    private int progress = 0;

    /**
     * When true, a lower value animates the bar backwards from its drawn width instead of
     * restarting it from zero.
     */
    private boolean allowReset = false;

    public AnimatedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AnimatedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Width in pixels of the filled part, as set by the latest animation frame; onDraw reads it
     * and the next animation starts from it.
     */
    private int drawnWidth = 0;

    private void readAttributes(Context context, AttributeSet attrs) {
        // read and set default values
        int accentColor = Color.RED;

        final TypedArray styledAttributes =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.AnimatedProgressBar, 0, 0);

        try {
            // The bar color falls back to red; the reset flag to false.
            progressColor = styledAttributes.getColor(R.styleable.AnimatedProgressBar_progressColor, accentColor);
            allowReset = styledAttributes.getBoolean(R.styleable.AnimatedProgressBar_bidirectionalAnimate, false);
        } finally {
            styledAttributes.recycle();
        }
    }


    /**
     * The target width comes from getMeasuredWidth, so this must run after layout: before
     * measuring the width is 0, every delta is 0 and nothing animates. Example with width 1080:
     * drawnWidth 0 and progress 50 give delta 540; a later 30 with allowReset false zeroes
     * drawnWidth and gives delta 324 from 0, while with allowReset true it gives 324 - 540 = -216.
     */
    public final void setProgress(int progress) {

        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }

        if (getAlpha() < 1.0f)
            animate().alpha(1.0f).setDuration(200).setInterpolator(linearInterpolator).start();

        int width = getMeasuredWidth();

        progressRect.left = 0;
        progressRect.top = 0;
        // The rectangle spans the full view height; onDraw fills in its right edge.
        progressRect.bottom = getBottom() - getTop();

        if (progress < this.progress && !allowReset) {
            // going backwards restarts the bar from zero unless the flag is set
            this.drawnWidth = 0;
        } else if (progress == this.progress && progress == 100) {
            // A repeated 100 fades the bar out at once; if the bar is already at full width the
            // delta below is 0, so no animation follows.
            animate().alpha(0.0f).setDuration(200).setInterpolator(linearInterpolator).start();
        }

        this.progress = progress;

        final ProgressAnimation progressAnimation = new ProgressAnimation(
                drawnWidth,
                (width * progress) / 100 - drawnWidth,
                width
        );
        progressAnimation.setDuration(500);
        progressAnimation.setInterpolator(interpolator);

        // Zero-length moves are dropped. With an empty queue the animation starts now and replaces
        // any animation already running on the view; otherwise it waits in the queue.
        if (progressAnimation.delta != 0) {
            if (pendingAnimations.isEmpty()) {
                startAnimation(progressAnimation);
            } else {
                pendingAnimations.add(progressAnimation);
            }
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // store some class members for faster access
        int progressColor = this.progressColor;
        Paint paint = this.paint;

        paint.setColor(progressColor);
        paint.setStrokeWidth(10);

        Rect progressRect = this.progressRect;
        progressRect.right = progressRect.left + drawnWidth;
        canvas.drawRect(progressRect, paint);
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            this.progress = bundle.getInt("progressState");
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("progressState", this.progress);
        return bundle;
    }

    static void fadeOut(AnimatedProgressBar animatedProgressBar) {
        animatedProgressBar.animate().alpha(0.0f).setDuration(200).setInterpolator(animatedProgressBar.linearInterpolator).start();
    }

    private final class ProgressAnimation extends Animation {

        private int startWidth, delta, maxWidth;

        ProgressAnimation(int startWidth, int delta, int maxWidth) {
            this.startWidth = startWidth;
            this.delta = delta;
            this.maxWidth = maxWidth;
        }

        @Override
        protected final void applyTransformation(float
                                                         normalizedTime, Transformation transformation) {
            // Width at this frame. Frames past maxWidth are skipped, so the bar never draws wider
            // than the view.
            final int width = startWidth + (int) (delta * normalizedTime);
            if (width <= maxWidth) {
                drawnWidth = width;
                invalidate();
            }

            // The last frame is found by comparing normalizedTime with 1.0 within a small
            // tolerance. progress is read from the outer field, so it reflects the latest
            // setProgress call, not the value this animation was built for.
            if (Math.abs(1.0f - normalizedTime) < 0.00001) {
                if (progress >= 100) {
                    fadeOut(AnimatedProgressBar.this);
                }

                if (!pendingAnimations.isEmpty()) {
                    startAnimation(pendingAnimations.poll());
                }
            }
        }

        /**
         * Only drawnWidth changes, so the framework need not recompute bounds or a transformation
         * matrix.
         */
        @Override
        public final boolean willChangeBounds() {
            return false;
        }

        @Override
        public final boolean willChangeTransformationMatrix() {
            return false;
        }
    }
}
