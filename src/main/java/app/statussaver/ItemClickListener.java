/*
 * Callback for a tap and a long press on one list item, each given the item's adapter position.
 */
package app.statussaver;

public interface ItemClickListener {
    void onItemClick(int position);

    void onItemLongClick(int position);

}
