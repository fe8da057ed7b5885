/*
 * Routes a long click by its type code. Code 0 sends the speed-dial bookmark item and the view to
 * SpeedDialAdapter and consumes the event. Any other code hands a history header holder to the
 * Sites list adapter and leaves the event unconsumed.
 */
package app.speeddial;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SitesLongClickListener implements View.OnLongClickListener {
   public final int type;
   public final RecyclerView.Adapter target;
   public final Object data;

   public SitesLongClickListener(RecyclerView.Adapter target, Object data, int type) {
      this.type = type;
      this.target = target;
      this.data = data;
   }

   @Override
   public boolean onLongClick(View view) {
      int kind = this.type;
      Object item = this.data;
      RecyclerView.Adapter adapter = this.target;
      // target and data must have the types cast in the chosen branch, or ClassCastException is
      // thrown.
      switch (kind) {
         case 0:
            SpeedDialAdapter.onBookmarkLongClick((SpeedDialAdapter)adapter, (SpeedDialAdapter.BookmarkItem)item, view);
            return true;
         default:
            com.lorbevel.browser.activity.Sites.HistoryListAdapter.onHeaderLongClick(
                    (com.lorbevel.browser.activity.Sites.HistoryListAdapter)adapter,
                    (com.lorbevel.browser.activity.Sites.HistoryListAdapter.HeaderViewHolder)item);
            return false;
      }
   }
}
