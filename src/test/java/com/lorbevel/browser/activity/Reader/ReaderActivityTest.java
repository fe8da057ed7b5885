/*
 * Robolectric tests for ReaderActivity, started with a url extra that points at the stub server.
 * Each test waits until progressDialog is null, which both a found and a missing article reach. It
 * then reads the title and body text views.
 */
package com.lorbevel.browser.activity.Reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fastweb.browser.mini.R;
import testsupport.AppRule;
import testsupport.Wait;

/** Reader mode: the article of a page, fetched and extracted off the main thread. */
@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * The Intent carries only the url extra.
     */
    private ReaderActivity open(String url) {
        return Robolectric.buildActivity(ReaderActivity.class,
                new Intent(context, ReaderActivity.class).putExtra("url", url)).setup().get();
    }

    private static String text(ReaderActivity reader, int id) {
        return ((TextView) reader.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheArticleTitleAndText() {
        ReaderActivity reader = open(app.server().url() + "articles/river-cleanup");
        // progressDialog turning null marks the end of loading, so the views are read only after
        // that.
        Wait.until(() -> reader.progressDialog == null);

        assertEquals("Volunteers clear the river banks", text(reader, R.id.textViewTitle));
        // The extracted paragraphs are joined by a blank line, and the heading Next steps comes
        // out as a paragraph of its own between them.
        assertEquals("More than two hundred people spent Saturday morning pulling litter from the banks of the river."
                + "\n\nThe group filled ninety bags and found an old bicycle, two shopping trolleys and a garden chair."
                + "\n\nNext steps\n\nThe council will place new bins along the path before the summer.",
                text(reader, R.id.textViewBody));
    }

    @Test
    public void aPageThatCannotBeReadSaysSo() {
        ReaderActivity reader = open(app.server().url() + "articles/no-such-story");
        Wait.until(() -> reader.progressDialog == null);

        // For a path with no article on the stub server, the body shows the loading_failed string
        // and the screen stays open.
        assertEquals(context.getString(R.string.loading_failed), text(reader, R.id.textViewBody));
        assertFalse(reader.isFinishing());
    }
}
