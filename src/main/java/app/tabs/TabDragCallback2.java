/*
 * ItemTouchHelper callback that lets the secret-tab list be reordered by dragging.
 * onSelectedChanged marks the adapter as dragging, and each onMove step moves one tab through
 * TabListAdapter.moveTab. clearView ends the drag by clearing the adapter's flag and restoring the
 * card's scale. Swipes do nothing.
 */
package app.tabs;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

final class TabDragCallback2 extends ItemTouchHelper.Callback {
    final TabListAdapter adapter;
    /**
     * First from-position of the current drag, or -1 when no drag is in progress; it is set on the
     * first onMove and reset in clearView.
     */
    int dragStartPosition;

    @Override public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public final void clearView(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Clearing dragging lets a later ACTION_CANCEL in the adapter's touch listener restore the
        // card's scale again.
        this.adapter.dragging = false;
        this.adapter.resetScale();
        this.dragStartPosition = -1;
    }

    // drag in all four directions, no swipe
    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return 983055;
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            this.adapter.dragging = true;
        }
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final RecyclerView.ViewHolder target) {
        // Binding-adapter positions are read on every step, so they already reflect the moves made
        // earlier in the same drag.
        final int fromPosition = viewHolder.getBindingAdapterPosition();
        final int toPosition = target.getBindingAdapterPosition();
        if (this.dragStartPosition == -1) {
            this.dragStartPosition = fromPosition;
        }
        this.adapter.moveTab(fromPosition, toPosition);
        return true;
    }


    TabDragCallback2(final TabListAdapter adapter) {
        super();
        this.dragStartPosition = -1;
        this.adapter = adapter;
    }
}
