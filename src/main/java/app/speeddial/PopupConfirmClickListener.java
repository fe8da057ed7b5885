/*
 * Confirm-button handler of the add-bookmark popup. It passes the row's title, URL and dialog, all
 * captured when the popup was built, to HistoryAdapter.addBookmark, which also dismisses the
 * dialog.
 */
package app.speeddial;

import android.app.Dialog;
import android.view.View;

public final class PopupConfirmClickListener implements View.OnClickListener {
   public final HistoryAdapter adapter;
   public final String title;
   public final String url;
   public final Dialog dialog;

   public PopupConfirmClickListener(HistoryAdapter adapter, String title, String url, Dialog dialog) {
      this.adapter = adapter;
      this.title = title;
      this.url = url;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      HistoryAdapter.addBookmark(this.adapter, this.title, this.url, this.dialog);
   }
}
