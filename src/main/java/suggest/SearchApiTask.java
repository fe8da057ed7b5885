/*
 * Builds the suggestion address from the stored server base, lets StreamParseTask fetch and cache
 * the reply, then turns the second element of the JSON array into at most eight search rows.
 */
package suggest;

import android.app.Application;

import app.cache.PreferenceStore;

import com.lorbevel.browser.beans.SuggestionBean;

import fastweb.browser.mini.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Online suggestions (mode 1) for the typed text, read from the suggestion server's
 * OpenSearch-style reply ["query", ["suggestion", ...]]. Each row shows "Search for" and its text
 * and searches the text when chosen.
 */
final class SearchApiTask extends StreamParseTask {

    SearchApiTask(String query, Application application, ResultListener listener) {
        super(query, application, listener);
    }

    @Override
    String feedUrl() throws IOException {
        // URLEncoder form-encodes the text, so "new york" is sent as q=new+york; the cache file
        // name hashes this whole URL, so each distinct query gets its own file.
        return PreferenceStore.getInstance(application).getSuggestionUrl() + "suggest?q=" + URLEncoder.encode(query, "UTF-8");
    }

    @Override
    protected void parseResults(FileInputStream inputStream, ArrayList results) throws Exception {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = inputStream.read(buffer)) > 0; ) {
            text.write(buffer, 0, n);
        }
        // A reply with no array at index 1 throws here, and load() then deletes the cached file
        // and hands on an empty list.
        JSONArray suggestions = new JSONArray(text.toString("UTF-8")).getJSONArray(1);
        String label = application.getString(R.string.suggestion);
        for (int i = 0; i < suggestions.length() && results.size() < 8; i++) {
            String suggestion = suggestions.getString(i);
            results.add(new SuggestionBean(label + " " + suggestion, suggestion, R.drawable.ic_search_toolbar));
        }
    }

    void execute() {
        load();
    }
}
