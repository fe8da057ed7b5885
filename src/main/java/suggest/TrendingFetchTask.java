/*
 * Fixes a trending request to type 1 with the literal query "query". run passes these and the
 * application to TrendingLoader.runTrending on whatever executor runs the request.
 */
package suggest;

import android.app.Application;

import com.lorbevel.browser.app.BrowserApplication;

import tasks.ActionCallback;
import tasks.ActionEvent;

public final class TrendingFetchTask implements ActionCallback {
    public final int mode;
    public final String query;
    public final Application application;

    public TrendingFetchTask(BrowserApplication application) {
        this.mode = 1;
        this.query = "query";
        this.application = application;
    }

    @Override
    public void run(ActionEvent callback) {
        Application context = this.application;
        TrendingLoader.runTrending(mode, query, context, callback);
    }

}
