package app.gesture;

/**
 * Told by RecyclerGestureHandler when a row of its RecyclerView is tapped or long-pressed.
 */
public interface ItemClickCallback {
    void onItemClick();

    void onItemLongClick();
}
