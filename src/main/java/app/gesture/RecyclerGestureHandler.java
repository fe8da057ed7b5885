/*
 * Turns touches on a RecyclerView into item click and long-click callbacks. Each intercepted event
 * goes to a GestureDetector whose RecyclerTapListener reports single taps as handled, so a tap on
 * a child calls onItemClick. Long presses are reported by that listener itself.
 */
package app.gesture;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerGestureHandler implements RecyclerView.OnItemTouchListener {
    private ItemClickCallback listener;
    private GestureDetector detector;

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean z) {
    }

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        View viewChildByCoordinates = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        // The detector is fed only while a child is under the touch and a listener is set, so
        // events over empty space never reach it.
        if (viewChildByCoordinates != null && listener != null && detector.onTouchEvent(motionEvent)) {
            recyclerView.getChildAdapterPosition(viewChildByCoordinates);
            listener.onItemClick();
        }
        // Returning false leaves the event to the RecyclerView, so scrolling and child touches
        // still work.
        return false;
    }

    public RecyclerGestureHandler(Activity context, RecyclerView recyclerView, ItemClickCallback listener) {
        this.listener = listener;
        detector = new GestureDetector(context, new RecyclerTapListener(recyclerView, listener));
    }
}
