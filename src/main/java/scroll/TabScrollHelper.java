package scroll;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Watches touches on a tab grid while it scrolls (the adapters add it while no card is held and
 * remove it during a drag): it never takes the gesture from the list, and reports the position of
 * the card a gesture starts on, at most the last position, to the callback.
 */
public final class TabScrollHelper implements RecyclerView.OnItemTouchListener {
    public interface Callback {
        void onItemTouched(int position);
    }

    private final RecyclerView recyclerView;
    private final Callback callback;
    private int lastPosition = -1;

    public TabScrollHelper(RecyclerView recyclerView, Callback callback) {
        this.recyclerView = recyclerView;
        this.callback = callback;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
            int position = child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && position <= lastPosition) {
                callback.onItemTouched(position);
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
