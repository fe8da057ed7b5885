package app.speeddial;

import android.view.MenuItem;

import androidx.appcompat.widget.l0_2;

import com.lorbevel.browser.beans.QuickAccessBean;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import media.events.SessionEvents;
import media.player.PlaybackListener;

import java.util.Map;

/**
 * One class serves three callback interfaces. The kind only affects dispatch, while the menu and
 * task callbacks use fixed casts of first and second.
 */
public final class TaggedCallback implements l0_2.a_2, SessionEvents.ProgressCallback, Continuation {
   public final int kind;
   public final Object first;
   public final Object second;

   @Override
   public void dispatch(Object listener) {
      // Kinds 1–3 map to started, updated and restored; any other value, including 0, releases the
      // session.
      switch (this.kind) {
         case 1:
            ((PlaybackListener)listener).onSessionStarted();
            return;
         case 2:
            ((PlaybackListener)listener).onSessionUpdated();
            return;
         case 3:
            ((PlaybackListener)listener).onSessionRestored();
            return;
         default:
            ((PlaybackListener)listener).onSessionReleased();
      }
   }

   public TaggedCallback(int kind, Object first, Object second) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   @Override
   public boolean onMenuItemClick(MenuItem item) {
      // The returned value tells the menu whether the click was handled.
      return SpeedDialAdapter.onQuickAccessMenuItemClick((SpeedDialAdapter)this.first, (QuickAccessBean)this.second, item);
   }

   @Override
   public Object then(Task task) {
      return ConfigFetchHandler.e((ConfigFetchHandler)this.first, (Map)this.second, task);
   }
}
