package app.speeddial;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.lorbevel.browser.beans.QuickAccessBean;

/**
 * Menu-item callback of a speed-dial tile's popup menu; first is the adapter, second the tile.
 */
public final class TaggedCallback implements PopupMenu.OnMenuItemClickListener {
   public final int kind;
   public final Object first;
   public final Object second;

   public TaggedCallback(int kind, Object first, Object second) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   @Override
   public boolean onMenuItemClick(MenuItem item) {
      // The returned value tells the menu whether the click was handled.
      return SpeedDialAdapter.onMenuItemSelected((SpeedDialAdapter)this.first, (QuickAccessBean)this.second, item);
   }
}
