package app.tabs;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag callback for the tab list. It flags dragging while a drag runs and forwards each move to
 * moveTab.
 */
final class TabDragCallback2 extends androidx.recyclerview.widget.k_2.d_2 {
    final TabListAdapter adapter;
    int dragStartPosition;

    @Override public final void d() {
    }

    /**
     * When a drag ends, this clears dragging, restores the card size and resets the start to -1
     * for the next drag.
     */
    @Override
    public final void a(final RecyclerView recyclerView, final RecyclerView.x viewHolder) {
        super.a(recyclerView, viewHolder);
        this.adapter.dragging = false;
        this.adapter.resetScale();
        this.dragStartPosition = -1;
    }

    // drag in all four directions, no swipe
    @Override
    public final int b() {
        return 983055;
    }

    @Override
    public final void e() {
        this.adapter.dragging = true;
    }

    @Override
    public final void g(final RecyclerView.x viewHolder, final RecyclerView.x target) {
        final int fromPosition = viewHolder.d();
        final int toPosition = target.d();
        // -1 means no drag has moved yet, so only the first move records its origin.
        if (this.dragStartPosition == -1) {
            this.dragStartPosition = fromPosition;
        }
        this.adapter.moveTab(fromPosition, toPosition);
    }

    @Override public final void h() {
    }

    TabDragCallback2(final TabListAdapter adapter) {
        super();
        this.dragStartPosition = -1;
        this.adapter = adapter;
    }
}
