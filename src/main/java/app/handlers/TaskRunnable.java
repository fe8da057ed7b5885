/*
 * Runs one of two tasks chosen by the action code. Code 0 forwards an attribution string as a
 * referrer to the analytics receiver, and code 1 saves a list of quick-access entries to the
 * database. Any other code returns without doing anything.
 */
package app.handlers;

import android.content.Context;
import android.content.Intent;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.beans.AffinityQuickAccessBean;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

import java.util.ArrayList;
import java.util.List;

import app.browser.data.QuickAccessController;
import app.cache.DatabaseHelper;

public final class TaskRunnable implements Runnable {
    // Selects which task this instance runs
    public final int action;
    public final Object extra;
    public final Object target;

    public TaskRunnable(int action, Object target, Object extra) {
        this.action = action;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                Context context = (BrowserMainActivity) this.target;
                String attributionId = (String) this.extra;
                int requestCodeBase = BrowserMainActivity.requestCodeBase;
                // Hands the referrer to the analytics receiver as an install-referrer broadcast
                CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
                Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
                intent.putExtra("referrer", attributionId);
                // The receiver is invoked directly with the application context instead of sending
                // a system broadcast, so only this receiver sees the intent.
                receiver.onReceive(context.getApplicationContext(), intent);
                return;
            case 1:
                List quickAccesses = (List) this.target;
                DatabaseHelper database = (DatabaseHelper) this.extra;
                ArrayList<AffinityQuickAccessBean> affinityBeans = QuickAccessController.affinityBeans;
                // Null and empty lists are skipped; for example, an empty list returns without
                // touching the database, so extra is only used when there is something to save.
                if (quickAccesses != null && quickAccesses.size() > 0) {
                    database.saveAffinityQuickAccesses(quickAccesses);
                }
                return;
            // Any code other than 0 or 1 returns without work.
            default:
                return;
        }
    }
}
