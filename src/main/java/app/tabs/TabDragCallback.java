/*
 * ItemTouchHelper callback that reorders tabs by dragging, with no swipe action. onSelectedChanged
 * sets the adapter's dragging flag when a drag begins, and each onMove step is applied at once
 * through TabAdapter.moveTab. clearView ends the drag by clearing that flag, restoring the card's
 * scale and resetting the start position.
 */
package app.tabs;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

final class TabDragCallback extends ItemTouchHelper.Callback {
    /**
     * Position where the current drag began, or -1 when no drag is in progress; only the first
     * move of a drag sets it.
     */
    int dragFromPosition;
    final TabAdapter adapter;

    TabDragCallback(TabAdapter adapterInstance) {
        super();
        this.adapter = adapterInstance;
        this.dragFromPosition = -1;
    }

    /**
     * 拖曳事件的处理
     * @param fromHolder 要移动的tab
     * @param toHolder 目标位置的tab
     */
    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder fromHolder, RecyclerView.ViewHolder toHolder) {
        // ItemTouchHelper can call this many times during one drag, and each call moves the list
        // right away.
        int fromPosition = fromHolder.getBindingAdapterPosition();
        int toPosition = toHolder.getBindingAdapterPosition();
        if (this.dragFromPosition == -1) {
            this.dragFromPosition = fromPosition;
        }

        this.adapter.moveTab(fromPosition, toPosition);
        return true;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }



    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs when the drag or the touch ends.
        super.clearView(recyclerView, viewHolder);
        this.adapter.dragging = false;
        this.adapter.restoreScale();
        this.dragFromPosition = -1;
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            this.adapter.dragging = true;
        }
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag in all four directions, no swipe
        return 983055;
    }
}
