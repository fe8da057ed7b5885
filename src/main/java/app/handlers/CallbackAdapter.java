package app.handlers;

import android.view.MenuItem;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient;

import java.net.HttpURLConnection;
import java.util.concurrent.CountDownLatch;

import events.EventSource;
import media.MediaProvider;
import text.TextSource;

/**
 * One instance serves several callback interfaces. Each method casts target to the type its own
 * interface needs, so an instance only works through the interface that matches the target it was
 * built with. Any other call throws ClassCastException.
 */
public final class CallbackAdapter implements NavigationBarView.OnItemSelectedListener, MediaProvider.Caller, TextSource.Request.Callback, AccessibilityViewCommand, Continuation, SuccessContinuation, EventSource.Listener {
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

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments accessibilityAction) {
        return BottomSheetDragHandleView.b((BottomSheetDragHandleView) this.target);
    }

    @Override
    public final Task then(Object result) {
        // Here the continuation input must be an InstallationTokenResult and target an
        // HttpURLConnection.
        return ConfigRealtimeHttpClient.a((HttpURLConnection) this.target, (InstallationTokenResult) result);
    }

    @Override
    public final Object then(Task task) {
        // Target must be a CountDownLatch.
        return Utils.c((CountDownLatch) this.target, task);
    }
}
