/*
 * Packages one history write: the page's url, title and extra value are stored in the fragment's
 * history store when this task runs.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import android.database.sqlite.SQLiteException;

final class DatabaseWriteTask
        implements Runnable
{
    final WebViewFragment fragment;
    final String url;
    final String title;
    final String extra;
    @Override
    public final void run()
    {
        WebViewFragment webviewfragment = fragment;
        // The store is read through the fragment when the task runs, so it must be set by then.
        // Illegal-state, null-pointer and SQLite failures end the task quietly and do not reach
        // the thread that runs it.
        try
        {
            webviewfragment.historyStore.recordVisit(url, title, extra);
        }
        catch (IllegalStateException illegalstateexception)
        {
            String tag = webviewfragment.tag;
        }
        catch (NullPointerException nullpointerexception)
        {
            String tag = webviewfragment.tag;
        }
        catch (SQLiteException sqliteexception)
        {
            String tag = webviewfragment.tag;
        }
    }

    DatabaseWriteTask(WebViewFragment fragment1, String url1, String title1, String extra1)
    {
        fragment = fragment1;
        url = url1;
        title = title1;
        extra = extra1;
    }
}
