package suggest;

import android.app.Application;

import app.cache.PreferenceStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches a feed into a ".sgg" file of the cache directory (SuggestionAdapter's cleaner drops them
 * after a day), parses it and hands the rows to the listener. A failed fetch or parse hands on an
 * empty list.
 */
abstract class StreamParseTask {
    final String query;
    final Application application;
    private final ResultListener listener;

    StreamParseTask(String query, Application application, ResultListener listener) {
        this.query = query;
        this.application = application;
        this.listener = listener;
    }

    /** The feed address: the trending feed unless a subclass asks for another. */
    String feedUrl() throws IOException {
        return PreferenceStore.getInstance(application).getSuggestionUrl() + "suggest/trending.rss";
    }

    protected abstract void parseResults(FileInputStream inputStream, ArrayList results) throws Exception;

    final void load() {
        ArrayList results = new ArrayList();
        File file = null;
        try {
            String url = feedUrl();
            file = new File(application.getCacheDir(), Integer.toHexString(url.hashCode()) + ".sgg");
            if (!file.exists()) {
                download(url, file);
            }
            try (FileInputStream in = new FileInputStream(file)) {
                parseResults(in, results);
            }
        } catch (Exception e) {
            e.printStackTrace();
            results.clear();
            if (file != null) {
                file.delete();
            }
        }
        listener.onResult(results);
    }

    private static void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // Own part file: two fetches of one feed (home page and overlay) may run at once.
            File part = File.createTempFile(file.getName(), ".part", file.getParentFile());
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot store " + file);
            }
        } finally {
            connection.disconnect();
        }
    }
}
