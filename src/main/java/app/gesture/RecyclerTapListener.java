/*
 * Serves as the gesture listener behind RecyclerGestureHandler's detector: it marks single taps as
 * handled and sends long presses on a child to onItemLongClick.
 */
package app.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class RecyclerTapListener extends GestureDetector.SimpleOnGestureListener {
    final RecyclerView recyclerView;
    final ItemClickCallback listener;

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        // Returning true is what makes the handler's detector call succeed and fire onItemClick.
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent) {
        View viewChildByCoordinates = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        // A long press outside any child, or with no listener, does nothing.
        if (viewChildByCoordinates != null && listener != null) {
            recyclerView.getChildAdapterPosition(viewChildByCoordinates);
            listener.onItemLongClick();
        }
    }

    RecyclerTapListener(RecyclerView recyclerView, ItemClickCallback listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
    }
}
