/*
 * An autocomplete text field that records when a press began and whether it is still active.
 * ACTION_CANCEL clears that state, and every event is passed on to super, so normal editing and
 * dropdown handling are unchanged.
 */
package com.lorbevel.browser.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * 记录按下时间，在抬起时判断是否为短按
 */
public class SearchView extends AppCompatAutoCompleteTextView {
    private boolean pressed;
    private long downTime;

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Raw getAction is compared, so only single-pointer down, up and cancel values match these
        // cases.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                pressed = true;
                break;
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    if (System.currentTimeMillis() - downTime < ViewConfiguration.getLongPressTimeout()) {

                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
