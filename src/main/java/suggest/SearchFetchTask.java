/*
 * Captures a suggestion mode, a query and the application so the lookup can run later on a worker;
 * run hands them, together with the request's event, to SuggestionLoader.runQuery, which picks the
 * loader by mode.
 */
package suggest;

import android.app.Application;

import com.lorbevel.browser.app.BrowserApplication;

import tasks.ActionCallback;
import tasks.ActionEvent;

public final class SearchFetchTask implements ActionCallback {
    public final int mode;
    public final String query;
    public final Application application;

    public SearchFetchTask(int type, String query, BrowserApplication application) {
        this.mode = type;
        this.query = query;
        this.application = application;
    }

    @Override
    public void run(ActionEvent callback) {
        Application context = this.application;
        SuggestionLoader.runQuery(mode, query, context, callback);
    }

}
