/*
 * Touch listener that turns horizontal flings into onSwipeRight and onSwipeLeft calls, which
 * subclasses override; by default both do nothing. onTouch hands each event to a GestureDetector
 * backed by the inner listener.
 */
package app.browser.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {
    Context context;
    private final GestureDetector gestureDetector;

    public SwipeTouchListener(Context ctx){
        this.context = ctx;
        gestureDetector = new GestureDetector(this.context, new SwipeGestureListener());
    }

    /**
     * Classe pour gérer les swipes
     */
    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            try {
                float distanceY = e2.getY() - e1.getY();
                float distanceX = e2.getX() - e1.getX();
                // A fling counts only if horizontal travel beats vertical travel, and both that
                // travel and the horizontal speed exceed 100 (pixels, pixels per second). For
                // example, dx 150, dy 40 and vx 300 give onSwipeRight.
                if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (distanceX > 0)
                        onSwipeRight();
                    else
                        onSwipeLeft();
                    return true;
                }
            } catch (Exception exception) {
                // An exception while reading the events, such as a null start event, is printed,
                // and the fling is not consumed.
                exception.printStackTrace();
            }

            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the down event, so the detector keeps receiving the rest of
            // the gesture and can report the fling.
            return true;
        }
    }

    public void onSwipeRight(){}

    public void onSwipeLeft(){}

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }

    private static final int SWIPE_DISTANCE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;
}
