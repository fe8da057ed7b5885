/*
 * Long-click listener whose position field picks the action. Code 1 passes the holder to the Sites
 * history list adapter's header handler, while 0 and any other code do nothing. HistoryAdapter
 * attaches it to its headers with code 0, so long clicks on those headers take no action here.
 */
package app.speeddial;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SwitchLongClickListener implements View.OnLongClickListener {
   public final int position;
   public final RecyclerView.Adapter target;
   public final RecyclerView.ViewHolder holder;

   @Override
   public boolean onLongClick(View view) {
      // Neither row kind consumes the long click
      switch (this.position) {
         case 0:
            return false;
         case 1:
            // Sites history header: remember the row for the long-press menu.
            com.lorbevel.browser.activity.Sites.HistoryListAdapter.onHeaderLongClick(
                    (com.lorbevel.browser.activity.Sites.HistoryListAdapter) target,
                    (com.lorbevel.browser.activity.Sites.HistoryListAdapter.HeaderViewHolder) holder);
            return false;
         default:
            return false;
      }
   }

   /**
    * position is a branch code, not an adapter position.
    */
   public SwitchLongClickListener(RecyclerView.Adapter target, RecyclerView.ViewHolder holder, int position) {
      this.position = position;
      this.target = target;
      this.holder = holder;
   }
}
