/*
 * Shows trending search titles in a RecyclerView. The constructor seeds the rows from its argument
 * and calls loadTrending. Unless mode is 3 or a trending load is already running, loadTrending
 * fetches the feed on the network executor. On the main thread it copies the feed into the shared
 * static trendingItems, saves the first title as today's trending tag and replaces the rows
 * through setSuggestions. Binding row 0 reports that row's title to the DataCallback, and row
 * clicks go through DialogActionListener.
 */
package suggest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import tasks.Subscriber;

import app.browser.DataCallback;
import app.cache.PreferenceStore;
import app.click.DialogActionListener;
import browser.search.SearchSuggestions;
import tasks.WorkRequest;
import tasks.AppExecutors;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.beans.SuggestionBean;

import fastweb.browser.mini.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class TrendingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so every TrendingAdapter shares and overwrites this one list.
     */
    public static ArrayList trendingItems = new ArrayList(20);
    PreferenceStore settings;
    DataCallback listener;
    private final TrendingCallback callback;
    /**
     * Keeps the last non-null list given to setSuggestions, before duplicates are removed.
     */
    private final ArrayList latestSuggestions = new ArrayList<SuggestionBean>(8);
    private BrowserMainActivity activity;
    public final ArrayList<SuggestionBean> suggestions = new ArrayList<SuggestionBean>(8);
    private int mode;

    Context context;

    /**
     * The context must be a BrowserMainActivity whose application is a BrowserApplication, or the
     * casts here and in loadTrending throw.
     */
    public TrendingAdapter(Context context, ArrayList items, TrendingCallback selector) {
        settings = PreferenceStore.getInstance(context);
        this.context = context;
        suggestions.clear();
        suggestions.addAll(items);
        callback = selector;
        mode = settings.getSearchSuggestions();
        this.activity = (BrowserMainActivity) context;
        loadTrending();
    }

    /**
     * A null list is ignored, and an empty one leaves the current rows unchanged. Duplicates are
     * dropped in first-occurrence order. If no rows remain, the callback, which must be a
     * SearchSuggestions, is asked to load trending suggestions.
     */
    public final void setSuggestions(List<SuggestionBean> item) {
        if (item != null) {
            item.size();
            latestSuggestions.clear();
            latestSuggestions.addAll(item);
            TrendingAdapter instance = this;
            synchronized (instance) {
                Set<SuggestionBean> deduplicated = new LinkedHashSet<>(item);
                deduplicated.addAll(item);
                if (!deduplicated.isEmpty()) {
                    instance.suggestions.clear();
                    instance.suggestions.addAll(deduplicated);
                    for (SuggestionBean bean : instance.suggestions) {
                        bean.getTitle();
                    }
                    instance.notifyDataSetChanged();
                }
                if (instance.suggestions.isEmpty()) {
                    ((SearchSuggestions) instance.callback).loadTrendingSuggestions();
                }
            }

        }
    }

    public final void loadTrending() {
        boolean bl = mode != 3;
        if (bl && !TrendingLoader.isRunning()) {
            Context context = this.context;
            BrowserApplication context1 = (BrowserApplication) context.getApplicationContext();
            WorkRequest task = WorkRequest.create(new TrendingFetchTask(context1));
            task.subscribeOn(AppExecutors.getInstance().networkIO());
            AppExecutors.getInstance().getClass();
            task.observeOn(AppExecutors.mainThread());
            task.subscribe(new Subscriber() {
                public final void onItem(Object obj) {
                    List l = (List) obj;
                    TrendingAdapter loadTrending = TrendingAdapter.this;
                    if (l != null) {
                        try {
                            trendingItems.clear();
                            trendingItems.addAll(l);
                            // An empty list throws IndexOutOfBoundsException here, and the catch
                            // prints it. trendingItems has already been cleared by then, and
                            // setSuggestions still runs below.
                            if (!((SuggestionBean) l.get(0)).getTitle().isEmpty()) {
                                loadTrending.settings.setTodayTrendingTag(((SuggestionBean) l.get(0)).getTitle());
                                loadTrending.activity.data(((SuggestionBean) l.get(0)).getTitle());
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    loadTrending.setSuggestions(l);
                }

                public final void onComplete() {
                }
            });
        }
    }

    /**
     * A bad index, or a callback that is not a SearchSuggestions, is printed rather than thrown.
     */
    public final void selectTrending(int n) {
        try {
            TrendingCallback trendingCallback = this.callback;
            String string = this.suggestions.get(n).getTitle();
            ((SearchSuggestions) trendingCallback).onSuggestionSelected(string);
        }
        catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, @SuppressLint(value={"RecyclerView"}) int n) {
        TrendingViewHolder holder = (TrendingViewHolder) h;
        holder.titleView.setText(this.suggestions.get(n).getTitle());
        // setListener must be called before row 0 is bound, or listener is null here.
        if (n == 0) {
            this.listener.data(this.suggestions.get(n).getTitle());
        }
        holder.itemView.setOnClickListener(new DialogActionListener(9, this, holder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int n) {
        View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.trending_item_layout, recyclerView, false);
        return new TrendingViewHolder(view);
    }

    public final void setListener(DataCallback dataCallback) {
        listener = dataCallback;
    }

    @Override
    public int getItemCount() {
        return this.suggestions.size();
    }

    /**
     * Has no methods; callers cast it to SearchSuggestions to use it.
     */
    public interface TrendingCallback {
    }

    public final class TrendingViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public TrendingViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.trending);
        }
    }
}
