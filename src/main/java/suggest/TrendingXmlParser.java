/*
 * Turns a feed stream into trending SuggestionBeans for the StreamParseTask base class, which the
 * constructor gives the query, the application and the ResultForwarder.
 */
package suggest;

import android.app.Application;

import com.lorbevel.browser.beans.SuggestionBean;

import fastweb.browser.mini.R;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

final class TrendingXmlParser extends StreamParseTask {
    /**
     * One pull parser shared by all instances, created lazily under the class lock with namespace
     * awareness.
     */
    private static XmlPullParser parser;

    /** Reads the titles of up to 8 feed items as trending suggestions. */
    @Override
    protected final void parseResults(FileInputStream inputStream, ArrayList suggestions) throws Exception {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        XmlPullParser xmlParser;
        synchronized (TrendingXmlParser.class) {
            if (TrendingXmlParser.parser == null) {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                TrendingXmlParser.parser = factory.newPullParser();
            }
            xmlParser = TrendingXmlParser.parser;
        }
        // Each call points the shared parser at new input, read as UTF-8.
        xmlParser.setInput(bufferedInputStream, "UTF-8");
        int eventType = xmlParser.getEventType();
        boolean inItem = false;
        int titleCount = 0;
        // Only title tags inside an item count, so a channel-level title before the first item is
        // skipped. Each title becomes both the title and the URL of a bean with the trending icon.
        // Example: a feed with ten items yields the first eight titles, then returns without
        // reading further.
        for (; eventType != XmlPullParser.END_DOCUMENT; eventType = xmlParser.next()) {
            if (eventType == XmlPullParser.START_TAG) {
                if ("item".equals(xmlParser.getName())) {
                    inItem = true;
                } else if ("title".equals(xmlParser.getName()) && inItem) {
                    String nextText = xmlParser.nextText();
                    suggestions.add(new SuggestionBean(nextText, nextText, R.drawable.icons_trending_up));
                    if (++titleCount >= 8) {
                        return;
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG && xmlParser.getName().equalsIgnoreCase("item")) {
                inItem = false;
            }
        }
    }

    TrendingXmlParser(String string, Application application, ResultForwarder cb) {
        super(string, application, cb);
    }
}
