package app.handlers;

import android.view.MenuItem;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.google.android.material.navigation.NavigationBarView;

/**
 * Item selection of the main screen's bottom navigation: target is the BrowserMainActivity.
 */
public final class CallbackAdapter implements NavigationBarView.OnItemSelectedListener {
    // Object the callbacks act on; its type depends on which interface is used
    public final Object target;

    public CallbackAdapter(Object target) {
        this.target = target;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // Target must be a BrowserMainActivity. Whether the item counts as selected is whatever
        // handleBottomNav returns.
        return BrowserMainActivity.handleBottomNav((BrowserMainActivity) this.target, item);
    }
}
