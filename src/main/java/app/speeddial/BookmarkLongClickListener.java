package app.speeddial;

import android.view.View;

/**
 * A new instance is set on each history row at every bind, so it holds that row's holder.
 */
public final class BookmarkLongClickListener implements View.OnLongClickListener {
   public final HistoryAdapter adapter;
   public final HistoryAdapter.HistoryItemViewHolder holder;

   @Override
   public boolean onLongClick(View view) {
      // Only reads the holder position; the long click is not consumed
      this.holder.getAdapterPosition();
      return false;
   }

   public BookmarkLongClickListener(HistoryAdapter adapter, HistoryAdapter.HistoryItemViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
   }
}
