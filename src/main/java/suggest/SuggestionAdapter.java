/*
 * Backs the search box's drop-down list of suggestions. For each query, SuggestionFilter starts up
 * to three asynchronous lookups: an AppDirectoryTask, a HistoryFetchTask and, unless mode is 3, an
 * online query. Each lookup's list lands in its own source slot through mergeResults. mergeResults
 * interleaves the three stored lists on a background executor, sorts them so bookmarks and history
 * come first, and prepends one AdsSuggestionCache entry before the merged list is delivered on the
 * main thread. getView draws each row with an icon chosen by image id, and static helpers handle
 * clicks, search-box filling and cleanup of old cache files.
 */
package suggest;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tasks.Subscriber;

import app.browser.data.AdsSuggestionCache;
import app.browser.data.BookmarkManager;
import app.browser.data.HistoryManager;
import app.browser.utils.ThemeUtils;
import app.cache.PreferenceStore;
import app.click.ActionClickListener;
import app.media.MediaDispatcher;
import app.speeddial.MultiClickListener;
import browser.search.SearchSuggestions;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.DownloadTaskListener;
import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.beans.SuggestionBean;
import com.lorbevel.browser.view.SearchView;

import fastweb.browser.mini.R;

import analytics.Analytics;

import tasks.TaskExecutor;

import tasks.ActionEvent;
import tasks.ActionRequest;
import tasks.AppExecutors;
import tasks.WorkRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class SuggestionAdapter extends BaseAdapter implements Filterable {

    PreferenceStore settings;
    private final Drawable bookmarkIcon;
    private final HistoryManager searchHistoryStore;
    private final Drawable historyIcon;
    private final Drawable searchIcon;
    private final AdsSuggestionCache shortcutStore;
    /**
     * Orders merged results by icon: the bookmark icon first, then the history icon, then
     * everything else.
     */
    private final Comparator<SuggestionBean> comparator = new SuggestionComparator();
    /**
     * Rows drawn by getView and counted by getCount; replaceItems replaces the whole list.
     */
    private final ArrayList items = new ArrayList<SuggestionBean>(9);
    /**
     * The three source lists are kept between merges. mergeResults overwrites only the ones it
     * receives as non-null, so a late lookup is combined with what the others stored earlier. This
     * slot holds the HistoryFetchTask results.
     */
    private final ArrayList secondarySuggestions = new ArrayList<SuggestionBean>(8);
    /**
     * Holds the AppDirectoryTask results.
     */
    private final ArrayList primarySuggestions = new ArrayList<SuggestionBean>(8);
    /**
     * Holds the online query results.
     */
    private final ArrayList tertiarySuggestions = new ArrayList<SuggestionBean>(8);
    /**
     * Copy of the AdsSuggestionCache list, refreshed on every merge; only its first entry is
     * shown.
     */
    private final ArrayList cachedSuggestions = new ArrayList<SuggestionBean>(8);
    private final BrowserMainActivity activity;
    /**
     * Read from settings once, at construction. Modes 1 and 2 choose the SearchFetchTask type, 3
     * turns online queries off, and any other value makes createQuery use a MediaDispatcher task.
     */
    private int mode;
    private final BookmarkManager bookmarkStore;
    /**
     * Filled by loadHistory from the bookmark store's suggestions and searched by filterHistory.
     */
    private final ArrayList historyItems = new ArrayList<SuggestionBean>(8);

    /**
     * Reads the suggestion mode only here, so a later settings change does not reach this adapter.
     * Also starts filling historyItems on the disk executor.
     */
    public SuggestionAdapter(
            BrowserMainActivity mainActivity,
            boolean nightMode,
            boolean privateMode,
            ArrayList adsList
    ) {
        settings = PreferenceStore.getInstance(mainActivity);
        BrowserApplication.getAppComponent().getClass();
        activity = mainActivity;
        bookmarkStore = BookmarkManager.getInstance(mainActivity);
        searchHistoryStore = HistoryManager.getInstance(mainActivity);
        shortcutStore = AdsSuggestionCache.getInstance();
        adsList.size();
        mode = settings.getSearchSuggestions();

        // RefreshHistoryTask.run calls loadHistory on this adapter. historyItems fills
        // asynchronously, so it can still be empty while the first queries are filtered.
        WorkRequest task = WorkRequest.create(new RefreshHistoryTask(this));
        task.subscribeOn(AppExecutors.getInstance().diskIO());
        task.subscribe(new DownloadTaskListener());

        searchIcon = ThemeUtils.getDrawable(mainActivity, R.drawable.ic_search_toolbar);
        bookmarkIcon = ThemeUtils.getDrawable(mainActivity, R.drawable.ic_bookmark);
        historyIcon = ThemeUtils.getDrawable(mainActivity, R.drawable.icons_history_dark);
    }

    /**
     * Beans with the same image id compare equal. Otherwise a bookmark sorts before anything else,
     * then history, then all other ids. Example: [search, history, bookmark] sorts to [bookmark,
     * history, search].
     */
    private static final class SuggestionComparator implements Comparator<SuggestionBean> {
        SuggestionComparator() {
        }

        public final int compare(SuggestionBean o1, SuggestionBean o2) {
            return o1.getImageId() == o2.getImageId()
                    ? 0
                    : (o1.getImageId() == R.drawable.ic_bookmark
                    ? -1
                    : (o2.getImageId() == R.drawable.ic_bookmark
                            ? 1
                            : (o1.getImageId() == R.drawable.icons_history_dark
                                    ? -1
                                    : 1)));
        }
    }

    /**
     * Collects up to 8 history items whose title starts with the filter or whose URL
     * contains it, and hands them to the callback.
     */
    public static void filterHistory(SuggestionAdapter _this, String filter, ActionEvent cb) {
        ArrayList<SuggestionBean> result = new ArrayList<SuggestionBean>(8);
        SuggestionAdapter instance = _this;
        int i = 0;
        int count = 0;

        // Scans in list order and stops at the eighth match. The title is lowercased before the
        // prefix test, but the URL test is case-sensitive, so filter is expected in lowercase.
        // Example: filter "ne" matches the title "News" through "news", and any URL containing
        // "ne".
        while (i < instance.historyItems.size() && count < 8) {
            if (((SuggestionBean) instance.historyItems.get(i))
                    .getTitle()
                    .toLowerCase(Locale.getDefault())
                    .startsWith(filter)) {
                result.add((SuggestionBean) instance.historyItems.get(i));
                ++count;
            } else if (((SuggestionBean) instance.historyItems.get(i)).getUrl().contains(filter)) {
                result.add((SuggestionBean) instance.historyItems.get(i));
                ++count;
            }
            ++i;
        }
        // The matches reach the caller through the request, not through a return value.
        ActionRequest request = (ActionRequest) cb;
        request.onResult(result);
        request.onComplete();
    }

    /**
     * Empties the four merge source lists but leaves items alone, so the visible rows stay until
     * the next merge. Completes the request without sending a result.
     */
    public static void clearLists(SuggestionAdapter _this, ActionEvent callback) {
        _this.primarySuggestions.clear();
        _this.secondarySuggestions.clear();
        _this.tertiarySuggestions.clear();
        _this.cachedSuggestions.clear();
        ((ActionRequest) callback).onComplete();
    }

    /**
     * Does nothing unless the activity currently has a search view. Otherwise it hides the
     * suggestion panel, loads the bean's URL and logs a search analytics event.
     */
    public static void openSuggestion(SuggestionAdapter _this, SuggestionBean item) {
        BrowserMainActivity activityRef = _this.activity;
        SearchView mSearchView = activityRef.findViewById(R.id.search_view);
        if (mSearchView != null) {
            new SearchSuggestions(_this.activity).hideSuggestions();
            _this.activity.loadUrl(item.getUrl());
            Analytics.logEvent("search", "Search");
        }
    }

    /**
     * Swaps the shown rows for incoming with duplicates removed, keeping first-occurrence order by
     * SuggestionBean's equals and hashCode; for example, [a, b, a] becomes [a, b]. The adapter's
     * lock makes concurrent replacements run one at a time before the view is notified.
     */
    static void replaceItems(SuggestionAdapter _this, List incoming) {
        synchronized (_this) {
            Set<SuggestionBean> deduplicated = new LinkedHashSet<SuggestionBean>(incoming);
            deduplicated.addAll(incoming);
            _this.items.clear();
            _this.items.addAll(deduplicated);
            _this.notifyDataSetChanged();
        }
    }

    /**
     * Reloads historyItems from the bookmark store's suggestions and completes the request without
     * sending a result.
     */
    public static void loadHistory(SuggestionAdapter _this, ActionEvent cb) {
        _this.historyItems.clear();
        _this.historyItems.addAll(_this.bookmarkStore.getBookmarkSuggestions());
        ((ActionRequest) cb).onComplete();
    }

    /**
     * Passes the search-history store's matches for query straight to the request, then completes
     * it.
     */
    public static void loadSearchHistory(SuggestionAdapter _this, String query, ActionEvent cb) {
        ArrayList result = _this.searchHistoryStore.suggest(query);
        ActionRequest request = (ActionRequest) cb;
        request.onResult(result);
        request.onComplete();
    }

    /**
     * Stores the given non-null lists, interleaves up to 8 of their items, sorts them and
     * puts the first cached suggestion on top.
     */
    static void mergeResults(
            SuggestionAdapter _this, List primaryList, List secondaryList, List tertiaryList) {
        SuggestionAdapter instance = _this;
        // The merge runs on the background executor and its result is observed on the main thread.
        // Each call builds its own task, so two lookups finishing together produce two separate
        // merges.
        WorkRequest task = WorkRequest.create(callback -> {
            SuggestionAdapter inst = instance;
            ArrayList<SuggestionBean> results = new ArrayList<SuggestionBean>(9);
            ArrayList mergedPrimary = inst.primarySuggestions;
            // A null argument keeps whatever that source stored in an earlier call. publishResults
            // passes three nulls to re-merge the current contents.
            if (primaryList != null) {
                mergedPrimary.clear();
                mergedPrimary.addAll(primaryList);
            }
            ArrayList mergedSecondary = inst.secondarySuggestions;
            if (secondaryList != null) {
                mergedSecondary.clear();
                mergedSecondary.addAll(secondaryList);
            }
            ArrayList mergedTertiary = inst.tertiarySuggestions;
            if (tertiaryList != null) {
                mergedTertiary.clear();
                mergedTertiary.addAll(tertiaryList);
            }
            Iterator itPrimary = mergedPrimary.iterator();
            Iterator itSecondary = mergedSecondary.iterator();
            Iterator itTertiary = mergedTertiary.listIterator();
            // Takes items round-robin in the order primary, tertiary, secondary, stopping at 8.
            // Example: primary [p1, p2], tertiary [t1] and secondary [s1, s2, s3] give p1, t1, s1,
            // p2, s2, s3.
            while (results.size() < 8
                    && (itPrimary.hasNext()
                            || itTertiary.hasNext()
                            || itSecondary.hasNext())) {
                if (itPrimary.hasNext()) {
                    results.add((SuggestionBean) itPrimary.next());
                }
                if (itTertiary.hasNext() && results.size() < 8) {
                    results.add((SuggestionBean) itTertiary.next());
                }
                if (itSecondary.hasNext() && results.size() < 8) {
                    results.add((SuggestionBean) itSecondary.next());
                }
            }
            // Collections.sort is stable, so beans with equal image ids keep their interleaved
            // order.
            Collections.sort(results, inst.comparator);
            AdsSuggestionCache cache = inst.shortcutStore;
            ArrayList shortcut = cache != null ? cache.getSuggestions() : null;
            // Only the cache's first entry is inserted, and after sorting, so the list can reach 9
            // entries with that entry above the bookmarks.
            if (shortcut != null) {
                ArrayList localCache = inst.cachedSuggestions;
                localCache.clear();
                localCache.addAll(shortcut);
                Iterator itCache = localCache.listIterator();
                if (itCache.hasNext()) {
                    results.add(0, (SuggestionBean) itCache.next());
                }
            }
            ActionRequest callbackWork = (ActionRequest) callback;
            callbackWork.onResult(results);
            callbackWork.onComplete();
        });
        // The finished list goes to an ItemDeleteListener for this adapter on the main thread.
        task.subscribeOn(AppExecutors.getInstance().background());
        AppExecutors.getInstance().getClass();
        task.observeOn(AppExecutors.mainThread());
        task.subscribe(new ItemDeleteListener(instance));
    }

    /**
     * Builds the online suggestion request for the current suggestion mode.
     */
    static WorkRequest createQuery(SuggestionAdapter _this, String query) {
        SuggestionAdapter instance = _this;
        WorkRequest task;
        int mode = instance.mode;
        Context context = instance.activity;
        String title = query;
        // Modes 1 and 2 become a SearchFetchTask of the same type, whose run calls
        // SuggestionLoader.runQuery. The application context is cast to BrowserApplication, so it
        // must be one. Any other mode falls back to MediaDispatcher(1).
        if (mode == 1) {
            BrowserApplication context2 = (BrowserApplication) context.getApplicationContext();
            String query2 = title;
            task = WorkRequest.create(new SearchFetchTask(1, query2, context2));
        } else if (mode == 2) {
            BrowserApplication context3 = (BrowserApplication) context.getApplicationContext();
            String query3 = title;
            task = WorkRequest.create(new SearchFetchTask(2, query3, context3));
        } else {
            task = WorkRequest.create(new MediaDispatcher(1));
        }
        return task;
    }

    /**
     * Every row reports id 0, so rows cannot be told apart by id.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns null for positions outside 0 to count − 1 instead of throwing.
     */
    @Override
    public Object getItem(int position) {
        return position < items.size() && position >= 0 ? items.get(position) : null;
    }

    /**
     * Reuses the SuggestionViewHolder stored in convertView's tag when a view is recycled.
     * Otherwise it inflates a new row and stores a new holder as the row's tag.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestionViewHolder holder;
        SuggestionAdapter.SuggestionViewHolder holder2;
        SuggestionAdapter instance = this;
        if (convertView == null) {
            convertView = LayoutInflater
                    .from(activity)
                    .inflate(R.layout.suggestions_item_layout, parent, false);
            holder = new SuggestionViewHolder(convertView);
            holder2 = holder;
            convertView.setTag(holder2);
        } else {
            holder2 = (SuggestionViewHolder) convertView.getTag();
        }
        // Unlike getItem, this index is not range-checked, so position must be below getCount.
        SuggestionBean item = (SuggestionBean) instance.items.get(position);
        holder2.titleView.setText(item.getTitle());
        holder2.urlView.setText(item.getUrl());
        Drawable icon;
        // Unknown image ids fall back to the search icon, the same as the explicit search case.
        switch (item.getImageId()) {
            case R.drawable.ic_bookmark:
                icon = bookmarkIcon;
                break;
            case R.drawable.ic_search_toolbar:
                icon = searchIcon;
                break;
            case R.drawable.icons_history_dark:
                icon = historyIcon;
                break;
            default:
                icon = searchIcon;
                break;
        }
        Drawable iconDrawable = icon;
        TextView titleView = holder2.titleView;
        ImageView iconView = holder2.iconView;
        // A nonzero image id gets a white row, the mapped drawable and a hidden title, so only the
        // URL text shows.
        if (item.getImageId() != 0) {
            holder2.rootLayout.setBackgroundColor(
                    instance.activity.getResources().getColor(R.color.white));
            iconView.setImageDrawable(iconDrawable);
            titleView.setVisibility(View.GONE);
            holder2.lineView.setVisibility(View.VISIBLE);
        } else {
            // an image id of 0 means the icon comes Base64-encoded in the image URL
            iconView.setVisibility(View.VISIBLE);
            byte[] bytes = Base64.decode(item.getImageUrl(), Base64.NO_WRAP);
            ByteArrayInputStream arrays = new ByteArrayInputStream(bytes);
            Bitmap realfile = BitmapFactory.decodeStream(arrays);
            iconView.setImageBitmap(realfile);
            titleView.setVisibility(View.VISIBLE);
            holder2.lineView.setVisibility(View.VISIBLE);
        }
        // The commit icon's tag is the title when the bean has no redirect URL, and its URL
        // otherwise.
        String commitTag = item.getRedirectUrl().isEmpty()
                ? item.getTitle()
                : item.getUrl();
        holder2.commitView.setTag(commitTag);
        holder2.commitView.setOnClickListener(
                new MultiClickListener(3, instance, item));
        holder2.rootLayout.setOnClickListener(
                new ActionClickListener(10, instance, item));
        return convertView;
    }

    /**
     * Fills the search box with the URL of the selected suggestion, or with the tag of the
     * clicked view for "Search for" entries.
     */
    public static void fillSearchText(SuggestionAdapter _this, SuggestionBean holder, View view) {
        SuggestionAdapter instance = _this;
        SearchView searchView = instance.activity.findViewById(R.id.search_view);
        // If the search view is missing, control reaches the else branch and requireNonNull throws
        // NullPointerException. The view's tag must be a String, or the cast fails. In both
        // branches the cursor ends up after the inserted text.
        if (searchView != null && !holder.getUrl().contains("Search for")) {
            searchView.setText(holder.getUrl());
            searchView.setSelection(holder.getUrl().length());
        } else {
            Object tag = view.getTag();
            Objects.requireNonNull(searchView);
            searchView.setText((String) tag);
            searchView.setSelection(((String) tag).length());
        }
    }

    /**
     * Runs CacheCleaner on the disk executor, so listing and deleting files stay off the calling
     * thread.
     */
    public final void scheduleCacheCleanup() {
        TaskExecutor executor = AppExecutors.getInstance().diskIO();
        CacheCleaner task = new CacheCleaner(
                (BrowserApplication) activity.getApplicationContext());
        executor.execute(task);
    }

    /**
     * Every mode except 3 counts as online, including values other than 1 and 2.
     */
    static boolean isOnlineMode(SuggestionAdapter _this) {
        return _this.mode != 3;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns a new SuggestionFilter on each call; the filter holds no state beyond the adapter
     * reference.
     */
    @Override
    public Filter getFilter() {
        return new SuggestionFilter(this);
    }

    /** Deletes cached suggestion files that are older than a day. */
    private static final class CacheCleaner implements Runnable {
        private final Application application;

        CacheCleaner(BrowserApplication application) {
            this.application = application;
        }

        /**
         * The cutoff is now minus 86,400,000 ms. A .sgg file last modified 25 hours ago is
         * deleted; one modified 23 hours ago is kept.
         */
        @Override
        public final void run() {
            String path = this.application.getCacheDir().toString();
            File cacheDir = new File(path);
            String[] fileList = cacheDir.list(new CacheFileFilter());
            long minDate = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1L);
            // File.list returns null when the cache directory cannot be listed, and this check
            // then throws NullPointerException.
            Objects.requireNonNull(fileList);
            for (String fileName : fileList) {
                File file = new File(cacheDir, fileName);
                if (minDate > file.lastModified()) {
                    file.delete();
                }
            }
        }

        /**
         * Only names ending in .sgg are listed, so this task deletes no other cache files.
         */
        private static final class CacheFileFilter implements FilenameFilter {
            CacheFileFilter() {
            }

            public final boolean accept(File file, String filename) {
                return filename.endsWith(".sgg");
            }
        }
    }

    /**
     * Looks up the row's six views once per inflated row, so getView avoids repeated findViewById
     * calls.
     */
    private static final class SuggestionViewHolder {
        final TextView titleView;
        final TextView urlView;
        final ImageView iconView;
        final ImageView commitView;
        private final LinearLayout rootLayout;
        private final LinearLayout lineView;

        SuggestionViewHolder(View view) {
            titleView = view.findViewById(butterknife.R.id.title);
            urlView = view.findViewById(R.id.url);
            iconView = view.findViewById(R.id.suggestionIcon);
            commitView = view.findViewById(R.id.suggestion_commit);
            rootLayout = (LinearLayout) view.findViewById(R.id.suggestions_root_layout);
            lineView = view.findViewById(R.id.suggestion_line);
        }
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the UI thread. Here
     * filtering only starts asynchronous tasks, and the real rows arrive later through
     * mergeResults.
     */
    private static final class SuggestionFilter extends Filter {
        private final SuggestionAdapter adapter;

        SuggestionFilter(SuggestionAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * When a suggestion is picked, the text box receives its URL rather than its title.
         */
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((SuggestionBean) resultValue).getUrl();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            SuggestionFilter _this = this;
            FilterResults filterResults = new FilterResults();
            // Null or empty text clears the source lists on the background executor and returns an
            // empty result. The shown rows remain until the next merge.
            if (constraint == null || constraint.length() == 0) {
                SuggestionAdapter adapter = _this.adapter;
                WorkRequest task = WorkRequest.create(new ClearListsTask(adapter));
                task.subscribeOn(AppExecutors.getInstance().background());
                AppExecutors.getInstance().getClass();
                task.observeOn(AppExecutors.mainThread());
                task.subscribe(new DownloadTaskListener());
                return filterResults;
            }
            boolean isOnline = SuggestionAdapter.isOnlineMode(_this.adapter);
            // All three lookups receive this text, lowercased with the default locale and trimmed.
            String title =
                    constraint.toString().toLowerCase(Locale.getDefault()).trim();
            // The online query is skipped when the mode is 3 or when a SuggestionLoader run is in
            // progress. Its list fills the tertiary slot.
            if (isOnline && !SuggestionLoader.isRunning()) {
                WorkRequest task = SuggestionAdapter.createQuery(_this.adapter, title);

                task.subscribeOn(AppExecutors.getInstance().networkIO());
                AppExecutors.getInstance().getClass();
                task.observeOn(AppExecutors.mainThread());
                task.subscribe(new Subscriber() {
                    public final void onItem(Object obj) {
                        List list = (List) obj;
                        SuggestionAdapter.mergeResults(
                                SuggestionFilter.this.adapter,
                                null,
                                null,
                                list);
                    }
                });
            }
            SuggestionAdapter adapter = _this.adapter;
            // The AppDirectoryTask result fills the primary slot.
            WorkRequest task = WorkRequest.create(new AppDirectoryTask(0, adapter, title));
            task.subscribeOn(AppExecutors.getInstance().diskIO());
            AppExecutors.getInstance().getClass();
            task.observeOn(AppExecutors.mainThread());
            task.subscribe(new Subscriber() {
                public final void onItem(Object obj) {
                    List list = (List) obj;
                    SuggestionAdapter.mergeResults(
                            SuggestionFilter.this.adapter,
                            list,
                            null,
                            null);
                }
            });
            SuggestionAdapter adapter2 = _this.adapter;
            // The HistoryFetchTask result fills the secondary slot. The three lookups finish
            // independently, and each one triggers its own merge.
            WorkRequest task2 = WorkRequest.create(
                    new HistoryFetchTask(0, adapter2, title)
            );
            task2.subscribeOn(AppExecutors.getInstance().diskIO());
            AppExecutors.getInstance().getClass();
            task2.observeOn(AppExecutors.mainThread());
            task2.subscribe(new Subscriber() {
                public final void onItem(Object obj) {
                    List list = (List) obj;
                    SuggestionAdapter.mergeResults(
                            SuggestionFilter.this.adapter,
                            null,
                            list,
                            null);
                }
            });
            filterResults.count = 1;
            return filterResults;
        }

        /**
         * Ignores its arguments and re-merges the stored source lists without replacing any, so
         * the drop-down refreshes after each filter pass.
         */
        protected void publishResults(CharSequence constraint, FilterResults results) {
            SuggestionAdapter.mergeResults(this.adapter, null, null, null);
        }
    }
}
