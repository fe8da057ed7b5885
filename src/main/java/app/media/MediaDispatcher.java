package app.media;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import fastweb.browser.mini.R;

import tasks.ActionCallback;
import tasks.ActionEvent;
import tasks.ActionRequest;

/**
 * One class serves two callback interfaces: the Sites tab labels and a task that completes with no
 * results. `kind` is kept but does not change the behaviour.
 */
public final class MediaDispatcher implements TabLayoutMediator.TabConfigurationStrategy,
          ActionCallback {
     public final int kind;

     public MediaDispatcher(int kind) {
          this.kind = kind;
     }

     @Override
     public void run(ActionEvent event) {
          ((ActionRequest) event).onComplete();
     }

     /**
      * Sites tabs: 0 bookmarks, 1 history (the mediator rebuilds the tabs on attach).
      */
     @Override
     public void onConfigureTab(TabLayout.Tab tab, int position) {
          tab.setText(position == 0 ? R.string.bookmarks : R.string.history);
     }
}
