/*
 * Routes a long click to one of three adapters' handlers, chosen by the type code given at
 * construction. Code 0 passes the speed-dial item and the clicked view on and consumes the event.
 * Code 1, and any other code, only pass the holder on and return false, so the event stays
 * unconsumed.
 */
package app.speeddial;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.media.BookmarkAdapter;

public final class GenericLongClickListener implements View.OnLongClickListener {
   public final int type;
   public final RecyclerView.Adapter target;
   public final Object data;

   public GenericLongClickListener(RecyclerView.Adapter target, Object data, int type) {
      this.type = type;
      this.target = target;
      this.data = data;
   }

   @Override
   public boolean onLongClick(View view) {
      int kind = this.type;
      Object item = this.data;
      RecyclerView.Adapter adapter = this.target;
      // target and data must be the adapter and item types of the matching branch, or the casts
      // throw ClassCastException.
      switch (kind) {
         case 0:
            SpeedDialAdapter.handleItemClick((SpeedDialAdapter)adapter, (SpeedDialAdapter.QuickAccessItem)item, view);
            return true;
         case 1:
            BookmarkAdapter.setPositionFromHolder((BookmarkAdapter)adapter, (BookmarkAdapter.BookmarkViewHolder)item);
            return false;
         default:
            com.lorbevel.browser.activity.Sites.HistoryListAdapter.onItemLongClick(
                    (com.lorbevel.browser.activity.Sites.HistoryListAdapter)adapter,
                    (com.lorbevel.browser.activity.Sites.HistoryListAdapter.BookmarkViewHolder)item);
            return false;
      }
   }
}
