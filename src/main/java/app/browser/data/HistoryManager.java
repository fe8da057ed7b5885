package app.browser.data;

import android.annotation.SuppressLint;
import android.content.Context;

import app.cache.DatabaseHelper;

import com.lorbevel.browser.beans.HistoryBean;
import com.lorbevel.browser.beans.SuggestionBean;

import fastweb.browser.mini.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Process-wide browsing history over DatabaseHelper: records visits, lists, searches and deletes
 * them.
 */
public final class HistoryManager {
    @SuppressLint("StaticFieldLeak")
    private static HistoryManager instance;
    private final DatabaseHelper database;

    /** Most visits first. */
    public static final class VisitCountComparator implements Comparator<HistoryBean> {
        @Override
        public int compare(HistoryBean o1, HistoryBean o2) {
            return Integer.compare(o2.getCount(), o1.getCount());
        }
    }

    private HistoryManager(Context context) {
        database = DatabaseHelper.getInstance(context.getApplicationContext());
    }

    public static synchronized HistoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryManager(context);
        }
        return instance;
    }

    /**
     * Saves a visit of url; previousUrl is the page the visit came from. The visit time is what
     * the history screen groups by.
     */
    public void recordVisit(String previousUrl, String url, String title) {
        HistoryBean bean = new HistoryBean(url, title);
        bean.setVisitedTime(System.currentTimeMillis());
        database.saveHistory(bean);
    }

    /** Every entry, oldest first. */
    public List<HistoryBean> loadHistory() {
        List<HistoryBean> list = new ArrayList<>(database.getHistories());
        Collections.reverse(list);
        return list;
    }

    /** Entries still shown as most visited, latest visit first. */
    public List<HistoryBean> sortedHistory() {
        return database.getMostVisitedHistories();
    }

    public void clearMostVisited(String url) {
        List<HistoryBean> list = database.getHistoriesByUrl(url);
        if (list == null) return;
        for (HistoryBean bean : list) {
            bean.setMostVisited(false);
            database.updateHistory(bean);
        }
    }

    public void deleteHistory(String url) {
        List<HistoryBean> list = database.getHistoriesByUrl(url);
        if (list == null) return;
        for (HistoryBean bean : list) {
            database.deleteHistory(bean);
        }
    }

    /** Clears the whole history. */
    public void refreshHistory() {
        database.clearHistories();
    }

    /** Up to 8 entries whose url contains the query, as history suggestion rows. */
    public ArrayList<SuggestionBean> suggest(String query) {
        ArrayList<SuggestionBean> result = new ArrayList<>(8);
        List<HistoryBean> list = database.searchHistories(query);
        if (list == null) return result;
        for (HistoryBean bean : list) {
            if (result.size() >= 8) break;
            result.add(new SuggestionBean(bean.getUrl(), bean.getTitle(), R.drawable.icons_history_dark));
        }
        return result;
    }
}
