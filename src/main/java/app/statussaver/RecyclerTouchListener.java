/*
 * Watches touches on a RecyclerView and reports a finished tap on an item as a click with that
 * item's adapter position. Long presses go through the same gesture detector, and
 * LongPressListener reports them. It never intercepts a touch, so scrolling and the child views
 * get every event as usual.
 */
package app.statussaver;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {


    private ItemClickListener listener;
    private GestureDetector gestureDetector;


    /**
     * The detector is given the same listener, so taps and long presses both arrive at one
     * ItemClickListener.
     */
    public RecyclerTouchListener(FragmentActivity context, RecyclerView recycleView, ItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new LongPressListener(recycleView, listener));

    }


    @Override
    public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        View child = rv.findChildViewUnder(e.getX(), e.getY());

        // The detector returns true when a single tap ends, because onSingleTapUp returns true, so
        // drags and long presses do not also produce a click.
        if (child != null && listener != null && this.gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(rv.getChildAdapterPosition(child));
        }
        // Returning false leaves every event with the RecyclerView and its children.
        return false;

    }

    /**
     * Left empty because onInterceptTouchEvent never returns true, so no events are routed here.
     */
    @Override
    public final void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }


    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
