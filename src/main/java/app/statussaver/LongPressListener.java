/*
 * Gesture callbacks that claim every single tap and turn a long press into a long-click callback
 * for the list child lying under the touch point.
 */
package app.statussaver;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class LongPressListener extends GestureDetector.SimpleOnGestureListener {
    final RecyclerView recyclerView;
    final ItemClickListener listener;


    /**
     * Returning true makes GestureDetector.onTouchEvent report the tap-up as handled, and
     * RecyclerTouchListener waits for exactly that before firing a click.
     */
    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // A long press over empty space finds no child, so nothing is reported.
        if (view != null && this.listener != null) {
            this.listener.onItemLongClick(recyclerView.getChildAdapterPosition(view));
        }
    }

    LongPressListener(RecyclerView recyclerView, ItemClickListener listener) {
        super();
        this.recyclerView = recyclerView;
        this.listener = listener;
    }
}
