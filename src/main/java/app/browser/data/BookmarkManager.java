/*
 * Keeps bookmarks in a url-keyed in-memory map backed by DatabaseHelper. The constructor queues
 * BookmarkLoader on a single-thread executor to fill the map from the database. It also registers
 * a listener that turns favicon events into thumbnails. Adding, clearing and removing write the
 * database first and then the map, under the instance lock that the loader also holds. The map is
 * null until the loader has run, so methods that use it directly need the load to have finished.
 */
package app.browser.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import analytics.Analytics;
import app.browser.utils.EventDispatcher;
import app.cache.DatabaseHelper;

import com.lorbevel.browser.beans.BookMarkBean;
import com.lorbevel.browser.beans.BookmarkHistoryBaseBean;
import com.lorbevel.browser.beans.SuggestionBean;

import fastweb.browser.mini.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BookmarkManager {
    @SuppressLint("StaticFieldLeak")
    static BookmarkManager instance;
    /**
     * Holds the list last read from the database by the loader.
     */
    List<BookMarkBean> bookmarks;
    Context context;
    DatabaseHelper database;
    private final ExecutorService executor;
    /**
     * Maps url to bean in LinkedHashMap insertion order; it stays null until BookmarkLoader runs.
     */
    private Map<String, BookMarkBean> bookmarkMap;

    private final class BookmarkLoader implements Runnable {
        /**
         * Sets the manager's database field while the manager is being built, so it is set before
         * any public method can be called.
         */
        BookmarkLoader(Context context) {
            database = DatabaseHelper.getInstance(context);
        }

        @Override
        public final void run() {
            // Holding the manager's lock makes synchronized callers wait until the map is ready.
            synchronized (BookmarkManager.this) {
                LinkedHashMap hashMap = new LinkedHashMap();
                bookmarks = database.getBookMarks();
                if (bookmarks != null && !bookmarks.isEmpty()) {
                    for (BookMarkBean bookmarkHistoryBaseBean : bookmarks) {
                        // The stored rows themselves (with their ids), so that an edit updates
                        // the row. A repeated url replaces the value but keeps its first position.
                        hashMap.put(bookmarkHistoryBaseBean.getUrl(), bookmarkHistoryBaseBean);
                    }
                }
                // The map is published only once it has been filled.
                bookmarkMap = hashMap;
            }
        }
    }

    /**
     * Puts non-folders before folders, then orders titles case-insensitively in the default
     * locale; a null on either side compares equal. For a folder "A" and a bookmark "b", the
     * bookmark comes first, and "apple" sorts before "Banana".
     */
    private static final class BookmarkTitleComparator implements Comparator {
        @Override
        public final int compare(Object obj, Object obj2) {
            BookmarkHistoryBaseBean bookmarkHistoryBaseBean = (BookMarkBean) obj;
            BookmarkHistoryBaseBean bookmarkHistoryBaseBean2 = (BookMarkBean) obj2;
            if (bookmarkHistoryBaseBean == null || bookmarkHistoryBaseBean2 == null) {
                return 0;
            }
            if (bookmarkHistoryBaseBean.isFolder() != bookmarkHistoryBaseBean2.isFolder()) {
                return bookmarkHistoryBaseBean.isFolder() ? 1 : -1;
            }
            return bookmarkHistoryBaseBean.getTitle().toLowerCase(Locale.getDefault()).compareTo(bookmarkHistoryBaseBean2.getTitle().toLowerCase(Locale.getDefault()));
        }
    }

    private BookmarkManager(Context context) {
        this.context = context;
        executor = Executors.newSingleThreadExecutor();
        executor.execute(new BookmarkLoader(context));
        // A favicon found for a row (FaviconLoader's event) becomes the thumbnail of the bookmark
        // with that url.
        EventDispatcher.getInstance().addListener(event -> {
            EventDispatcher.Payload payload = (EventDispatcher.Payload) event;
            // Only urls already bookmarked are changed; the payload text is the url and its data
            // holds the image bytes.
            if (containsUrl(payload.getText())) {
                setThumbnail(getBookmark(payload.getText()), payload.getData());
            }
        });
    }

    public static BookmarkManager getInstance(Context context) {
        if (instance == null) {
            instance = new BookmarkManager(context);
        }
        return instance;
    }

    public final synchronized boolean addBookmark(BookMarkBean bookMarkBean) {
        String url = bookMarkBean.getUrl();
        // A null url or one already in the map is rejected with false; duplicates are judged by
        // the map, not the database.
        if (url == null || bookmarkMap.containsKey(url)) {
            return false;
        }
        // An empty url still goes into the map but is not written to the database.
        if (!TextUtils.isEmpty(url)) {
            this.database = DatabaseHelper.getInstance(this.context);
            this.database.addBookMark(bookMarkBean);
        }
        bookmarkMap.put(url, bookMarkBean);
        Analytics.logEvent("bookmarks", "bookmarks added");
        return true;
    }

    public final synchronized void clearAll() {
        this.database = DatabaseHelper.getInstance(this.context);
        this.database.clearBookMarks();
        this.bookmarkMap.clear();
    }

    public final synchronized void removeBookmark(BookMarkBean bookMarkBean) {
        if (bookMarkBean != null) {
            // Folders are ignored, and neither the database nor the map changes.
            if (!bookMarkBean.isFolder()) {
                this.database = DatabaseHelper.getInstance(this.context);
                this.database.deleteBookMarkByUrl(bookMarkBean);
                this.bookmarkMap.remove(bookMarkBean.getUrl());
            }
        }
    }

    public final synchronized ArrayList getAllBookmarks() {
        if (bookmarkMap == null) {
            return null;
        }
        ArrayList result = new ArrayList(bookmarkMap.values());
        // Reversing the insertion order puts bookmarks added during this run ahead of the loaded
        // ones, the latest first.
        Collections.reverse(result);
        return result;
    }

    public final synchronized ArrayList getBookmarkSuggestions() {
        // Reads the database, not the map, so it works before the loader finishes; folders are
        // sorted last and then skipped.
        List<BookMarkBean> list = new ArrayList<BookMarkBean>(this.database.getBookMarks());
        Collections.sort(list, new BookmarkTitleComparator());
        List<SuggestionBean> suggestions = new ArrayList<SuggestionBean>();
        for (BookmarkHistoryBaseBean bookMark : list) {
            if (!bookMark.isFolder()) {
                SuggestionBean bookmark = new SuggestionBean();
                bookmark.setUrl(bookMark.getUrl());
                bookmark.setTitle(bookMark.getTitle());
                bookmark.setImageId(R.drawable.ic_bookmark);
                suggestions.add(bookmark);
            }
        }
        return (ArrayList) suggestions;
    }

    @Override
    protected final void finalize() throws Throwable {
        // Stops the loader's executor when the manager is collected.
        executor.shutdownNow();
        super.finalize();
    }

    /**
     * Unsynchronized; it returns false while the map has not been loaded yet.
     */
    public final boolean containsUrl(String str) {
        if (bookmarkMap != null) {
            return bookmarkMap.containsKey(str);
        }
        return false;
    }

    /**
     * Only the database is written; the map keeps whatever bean object it already holds for that
     * url.
     */
    public final synchronized void updateBookmark(BookMarkBean bookMarkBean) {
        this.database = DatabaseHelper.getInstance(this.context);
        this.database.updateBookMark(bookMarkBean);
    }

    public final synchronized void setThumbnail(BookMarkBean bookMarkBean, byte[] data) {
        if (bookMarkBean != null && data != null) {
            if (!bookMarkBean.isFolder()) {
                Bitmap decodeByteArray = BitmapFactory.decodeByteArray(data, 0, data.length);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // The image is decoded and re-encoded as PNG; PNG is lossless, so the quality
                // argument 0 has no effect.
                decodeByteArray.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
                bookMarkBean.setBitmap(byteArrayOutputStream.toByteArray());
                // The bean is stored again under its url in the map only; the database is not
                // written.
                this.bookmarkMap.put(bookMarkBean.getUrl(), bookMarkBean);
            }
        }
    }

    public final BookMarkBean getBookmark(String str) {
        return this.bookmarkMap.get(str);
    }
}
