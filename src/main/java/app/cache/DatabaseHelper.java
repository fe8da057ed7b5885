/*
 * Manages the app's SQLite database through ORMLite: it creates twelve entity tables, migrates
 * them when the schema version rises, and offers per-table save, query, update, delete and clear
 * operations. One shared helper comes from getInstance, which also starts a two-thread executor
 * that callers reach through getExecutorService. Each table's DAO is built on first use and cached
 * in a field, so all methods for that table share it. Most write methods catch and print failures,
 * so callers see no error. Query methods differ: some return null, some an empty list, and some
 * let RuntimeExceptionDao's runtime exceptions propagate. Saving a history or notification also
 * prunes rows older than 30 days.
 */
package app.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.browser.utils.AppUtils;

import com.lorbevel.browser.beans.AdsWhiteListBean;
import com.lorbevel.browser.beans.AffinityQuickAccessBean;
import com.lorbevel.browser.beans.BookMarkBean;
import com.lorbevel.browser.beans.ContentProviderBean.CPAPIs;
import com.lorbevel.browser.beans.CountryBean;
import com.lorbevel.browser.beans.DataServerBean;
import com.lorbevel.browser.beans.DownloadBean;
import com.lorbevel.browser.beans.HistoryBean;
import com.lorbevel.browser.beans.NotificationBean;
import com.lorbevel.browser.beans.QuickAccessBean;
import com.lorbevel.browser.beans.QuickWebsiteBean;
import com.lorbevel.browser.beans.Result;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;

import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * One DAO per table, null until first requested; the getters below and the inline null checks
     * in the notification, CPAPI, affinity and data-server methods fill them lazily.
     */
    private RuntimeExceptionDao<HistoryBean, Integer> historyDao;
    private RuntimeExceptionDao<DownloadBean, Integer> downloadDao;
    private RuntimeExceptionDao<BookMarkBean, Integer> bookMarkDao;
    private RuntimeExceptionDao<CPAPIs, Integer> cpapiDao;
    private RuntimeExceptionDao<NotificationBean, Integer> notificationDao;
    private RuntimeExceptionDao<DataServerBean, Integer> dataServerDao;
    private RuntimeExceptionDao<QuickAccessBean, Integer> quickAccessDao;
    private RuntimeExceptionDao<AffinityQuickAccessBean, Integer> affinityQuickAccessDao;
    private RuntimeExceptionDao<QuickWebsiteBean, Integer> quickWebsiteDao;
    private RuntimeExceptionDao<CountryBean, Integer> countryDao;

    /**
     * Both statics are set together by the first getInstance call; executorService stays null
     * until then.
     */
    private static DatabaseHelper instance = null;
    private static ExecutorService executorService;

    public DatabaseHelper(Context context) {
        // Raising the version argument makes the platform call onUpgrade with the stored version
        // as i when the database is next opened.
        super(context, "supermini.db", null, 61);
    }

    /**
     * Builds the DAO on the first call and returns the cached one afterwards; the other private
     * getters follow the same pattern.
     */
    private RuntimeExceptionDao<QuickAccessBean, Integer> getQuickAccessDao() {
        if (quickAccessDao == null)
            quickAccessDao = getRuntimeExceptionDao(QuickAccessBean.class);

        return quickAccessDao;
    }

    private RuntimeExceptionDao<HistoryBean, Integer> getHistoryDao() {
        if (historyDao == null)
            historyDao = getRuntimeExceptionDao(HistoryBean.class);

        return historyDao;
    }

    private RuntimeExceptionDao<DownloadBean, Integer> getDownloadDao() {
        if (downloadDao == null)
            downloadDao = getRuntimeExceptionDao(DownloadBean.class);

        return downloadDao;
    }

    private RuntimeExceptionDao<BookMarkBean, Integer> getBookMarkDao() {
        if (bookMarkDao == null)
            bookMarkDao = getRuntimeExceptionDao(BookMarkBean.class);

        return bookMarkDao;
    }

    private RuntimeExceptionDao<CountryBean, Integer> getCountryDao() {
        if (countryDao == null)
            countryDao = getRuntimeExceptionDao(CountryBean.class);

        return countryDao;
    }

    private RuntimeExceptionDao<QuickWebsiteBean, Integer> getQuickWebsiteDao() {
        if (quickWebsiteDao == null)
            quickWebsiteDao = getRuntimeExceptionDao(QuickWebsiteBean.class);

        return quickWebsiteDao;
    }

    /**
     * Synchronized, so concurrent first calls build a single helper and a single pool; later calls
     * ignore context and return the existing instance.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            executorService = Executors.newFixedThreadPool(2);
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public final void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, DownloadBean.class);
            TableUtils.createTable(connectionSource, BookMarkBean.class);
            TableUtils.createTable(connectionSource, HistoryBean.class);
            TableUtils.createTable(connectionSource, CPAPIs.class);
            TableUtils.createTable(connectionSource, NotificationBean.class);

            TableUtils.createTable(connectionSource, AdsWhiteListBean.class);
            TableUtils.createTable(connectionSource, Result.class);
            TableUtils.createTable(connectionSource, DataServerBean.class);
            TableUtils.createTable(connectionSource, QuickAccessBean.class);
            TableUtils.createTable(connectionSource, AffinityQuickAccessBean.class);
            TableUtils.createTable(connectionSource, QuickWebsiteBean.class);
            TableUtils.createTable(connectionSource, CountryBean.class);
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int i, int i1) {
        try {
            TableUtils.dropTable(connectionSource, AdsWhiteListBean.class, true);
            TableUtils.createTableIfNotExists(connectionSource, AdsWhiteListBean.class);

            TableUtils.dropTable(connectionSource, CPAPIs.class, true);
            TableUtils.createTableIfNotExists(connectionSource, CPAPIs.class);

            TableUtils.dropTable(connectionSource, Result.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Result.class);

            TableUtils.dropTable(connectionSource, DataServerBean.class, true);
            TableUtils.createTableIfNotExists(connectionSource, DataServerBean.class);

            // An upgrade from below 56 also passes the i < 60 block, so QuickAccess is recreated
            // twice and setSelectedIndex is called twice with the same i.
            if (i < 56) {
                TableUtils.dropTable(connectionSource, QuickAccessBean.class, true);
                TableUtils.createTableIfNotExists(connectionSource, QuickAccessBean.class);
                AppUtils.setSelectedIndex(i);
            }

            // The column is added with default 1, so history rows saved before version 58 count as
            // most visited and show up in getMostVisitedHistories. If this statement throws, the
            // catch below skips every later block.
            if (i < 58) getHistoryDao().executeRaw("ALTER TABLE " + "`History` " + " ADD COLUMN " + "mIsMostVisited" + " " + "BOOLEAN DEFAULT 1" + ";");

            if (i < 59) {
                TableUtils.dropTable(connectionSource, AffinityQuickAccessBean.class, true);
                TableUtils.createTableIfNotExists(connectionSource, AffinityQuickAccessBean.class);
            }

            if (i < 60) {
                TableUtils.dropTable(connectionSource, QuickAccessBean.class, true);
                TableUtils.createTableIfNotExists(connectionSource, QuickAccessBean.class);
            }

            if (i < 61) {
                TableUtils.dropTable(connectionSource, QuickWebsiteBean.class, true);
                TableUtils.createTableIfNotExists(connectionSource, QuickWebsiteBean.class);

                TableUtils.dropTable(connectionSource, CountryBean.class, true);
                TableUtils.createTableIfNotExists(connectionSource, CountryBean.class);

                AppUtils.setSelectedIndex(i);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the rows of these five tables but keeps their structure; history, bookmarks,
     * downloads, notifications, affinity entries, websites and countries keep their rows. A
     * SQLException stops at the failing table.
     */
    public final void clearAllTables() {
        try {
            TableUtils.clearTable(connectionSource, AdsWhiteListBean.class);
            TableUtils.clearTable(connectionSource, CPAPIs.class);
            TableUtils.clearTable(connectionSource, Result.class);
            TableUtils.clearTable(connectionSource, DataServerBean.class);
            TableUtils.clearTable(connectionSource, QuickAccessBean.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each single-table clear method deletes all rows of one table and prints any SQLException
     * instead of throwing.
     */
    public final void clearHistories() {
        try {
            TableUtils.clearTable(connectionSource, HistoryBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public final void clearNotifications() {
        try {
            TableUtils.clearTable(connectionSource, NotificationBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public final void clearDataServers() {
        try {
            TableUtils.clearTable(connectionSource, DataServerBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public final void clearQuickAccesses() {
        try {
            TableUtils.clearTable(connectionSource, QuickAccessBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public final void clearAffinityQuickAccesses() {
        try {
            TableUtils.clearTable(connectionSource, AffinityQuickAccessBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public final void clearBookMarks() {
        try {
            TableUtils.clearTable(connectionSource, BookMarkBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public final void clearQuickWebsites() {
        try {
            TableUtils.clearTable(connectionSource, QuickWebsiteBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public final void clearCountries() {
        try {
            TableUtils.clearTable(connectionSource, CountryBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null if getInstance has not yet run.
     */
    public static ExecutorService getExecutorService() {
        return executorService;
    }

    /**
     * Inserts with create; a failure is printed, not thrown.
     */
    public final void addBookMark(BookMarkBean bookMarkBean) {
        RuntimeExceptionDao<BookMarkBean, Integer> dao = this.getBookMarkDao();
        try {
            dao.create(bookMarkBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void saveHistory(HistoryBean historyBean) {
        RuntimeExceptionDao<HistoryBean, Integer> dao = this.getHistoryDao();
        QueryBuilder<HistoryBean, Integer> builder = dao.queryBuilder();
        // Sorting by position descending makes queryForFirst return the highest position. The new
        // entry gets one more, so a top of 41 gives 42; on an empty table the caller's position is
        // kept.
        builder.orderBy("position", false);
        HistoryBean h = null;
        try {
            h = dao.queryForFirst(builder.prepare());
            if (h != null) {
                historyBean.setPosition(h.getPosition() + 1);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // reset drops the ordering so the same builder can be reused for the urlHash lookup.
        builder.reset();

        try {
            // Looks for an earlier visit with the same urlHash to carry its count forward; if none
            // exists, the caller's count is kept.
            builder.where().eq("urlHash", historyBean.getUrlHash());
            h = builder.queryForFirst();
            if (h != null) {

                long time = h.getTime();
                long diff = System.currentTimeMillis() - time;
                // A visit within 3000 ms of the stored one keeps the old count. With a stored time
                // of 10,000 and a current time of 12,500, diff is 2,500 and the count is
                // unchanged; at 13,000 the count becomes the stored count + 1.
                if (diff >= 3000) {
                    historyBean.setCount(h.getCount() + 1);
                } else
                    historyBean.setCount(h.getCount());
            }
        } catch (SQLException exception) {
            exception.printStackTrace();
        }

        // This time is what the 3-second check on the next visit and the 30-day prune below
        // compare against.
        historyBean.setTime(System.currentTimeMillis());

        try {
            // createOrUpdate matches on the bean's id, not urlHash; a bean without an existing id
            // is inserted as a new row.
            dao.createOrUpdate(historyBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pruning runs after the save on every call, so the row just written, stamped with the
        // current time, is never past the cutoff.
        DeleteBuilder<HistoryBean, Integer> db = dao.deleteBuilder();
        try {
            db.where().lt("time", System.currentTimeMillis() - 2592000000L);//older than 30 days
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public final List<BookMarkBean> getBookMarks() {
        RuntimeExceptionDao<BookMarkBean, Integer> dao = this.getBookMarkDao();
        // No ordering is applied; query failures reach the caller as RuntimeException.
        return dao.queryForAll();
    }

    /**
     * Matches on URL only, so every bookmark row with that URL is deleted, whatever its id.
     */
    public final void deleteBookMarkByUrl(BookMarkBean b) {
        RuntimeExceptionDao<BookMarkBean, Integer> dao = this.getBookMarkDao();
        try {
            DeleteBuilder<BookMarkBean, Integer> del = dao.deleteBuilder();
            del.where().eq("mUrl", b.getUrl());
            del.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Updates the row with b's id, or inserts b when no such row exists.
     */
    public final void updateBookMark(BookMarkBean b) {
        RuntimeExceptionDao<BookMarkBean, Integer> dao = this.getBookMarkDao();
        try {
            dao.createOrUpdate(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes by h's id; other rows with the same URL remain.
     */
    public final void deleteHistory(HistoryBean h) {
        RuntimeExceptionDao<HistoryBean, Integer> dao = this.getHistoryDao();
        try {
            dao.delete(h);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes all of h's columns to the row with its id; if no row has that id, nothing changes.
     */
    public final void updateHistory(HistoryBean h) {
        RuntimeExceptionDao<HistoryBean, Integer> dao = this.getHistoryDao();
        try {
            dao.update(h);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Overwrites the listed columns on every row whose downloadId matches; columns not listed keep
     * their stored values. Only SQLException is caught.
     */
    public final void updateDownload(DownloadBean downloadBean) {
        RuntimeExceptionDao<DownloadBean, Integer> dao = this.getDownloadDao();
        UpdateBuilder<DownloadBean, Integer> b = dao.updateBuilder();
        try {
            b.where().eq("downloadId", downloadBean.downloadId);
            b.updateColumnValue("fileName", downloadBean.fileName);
            b.updateColumnValue("location", downloadBean.location);
            b.updateColumnValue("file_path", downloadBean.file_path);
            b.updateColumnValue("progress", downloadBean.progress);
            b.updateColumnValue("status", downloadBean.status);
            b.updateColumnValue("is_fileSize_updated", downloadBean.is_fileSize_updated);
            b.updateColumnValue("file_size", downloadBean.file_size);
            b.updateColumnValue("downloadedSize", downloadBean.downloadedSize);
            b.updateColumnValue("is_paused", downloadBean.is_paused);
            b.updateColumnValue("is_manual_paused", downloadBean.is_manual_paused);
            b.updateColumnValue("restart_status", downloadBean.restart_status);
            b.updateColumnValue("auto_restart_download", downloadBean.auto_restart_download);
            b.updateColumnValue("is_update_progress", downloadBean.is_update_progress);
            b.updateColumnValue("modifiedTime", downloadBean.modifiedTime);
            b.updateColumnValue("downloadUrl", downloadBean.downloadUrl);
            b.updateColumnValue("mimeType", downloadBean.mimeType);
            b.updateColumnValue("cookies", downloadBean.cookies);

            b.update();
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Stores the size and marks it updated in one UPDATE statement, so the two values change
     * together.
     */
    public final void updateDownloadFileSize(final int downloadId, final Long aLong) {
        RuntimeExceptionDao<DownloadBean, Integer> dao = this.getDownloadDao();
        UpdateBuilder<DownloadBean, Integer> b = dao.updateBuilder();
        try {
            b.where().eq("downloadId", downloadId);
            b.updateColumnValue("file_size", aLong);
            b.updateColumnValue("is_fileSize_updated", true);
            b.update();
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    public final void saveDownload(DownloadBean downloadBean) {
        RuntimeExceptionDao<DownloadBean, Integer> dao = this.getDownloadDao();
        try {
            dao.createOrUpdate(downloadBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void deleteDownload(int downloadId) {
        RuntimeExceptionDao<DownloadBean, Integer> dao = this.getDownloadDao();
        try {
            DeleteBuilder<DownloadBean, Integer> db = dao.deleteBuilder();
            db.where().eq("downloadId", downloadId);
            db.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns rows whose status is exactly Downloading, most recently modified first. It returns
     * null on SQLException, so callers must check.
     */
    public final ArrayList<DownloadBean> getDownloadingDownloads() {
        RuntimeExceptionDao<DownloadBean, Integer> dao = this.getDownloadDao();
        QueryBuilder<DownloadBean, Integer> builder = dao.queryBuilder();
        try {
            builder.where().eq("status", "Downloading");
            builder.orderBy("modifiedTime", false);

            return (ArrayList<DownloadBean>) builder.query();
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * aLong is matched against downloadId; only the two pause flags and status change.
     */
    public final void updateDownloadStatus(final Long aLong, boolean is_paused, boolean is_manual_paused, String status) {
        RuntimeExceptionDao<DownloadBean, Integer> dao = this.getDownloadDao();
        UpdateBuilder<DownloadBean, Integer> b = dao.updateBuilder();
        try {
            b.where().eq("downloadId", aLong);
            b.updateColumnValue("is_paused", is_paused);
            b.updateColumnValue("is_manual_paused", is_manual_paused);
            b.updateColumnValue("status", status);
            b.update();
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * aLong selects the row by downloadId and aLong1 becomes downloadedSize; restart_status is set
     * to true on every progress write.
     */
    public final void updateDownloadProgress(final Long aLong, boolean is_paused, boolean is_manual_paused, String status, final Long aLong1, final String progress) {
        RuntimeExceptionDao<DownloadBean, Integer> dao = this.getDownloadDao();
        UpdateBuilder<DownloadBean, Integer> b = dao.updateBuilder();
        try {
            b.where().eq("downloadId", aLong);
            b.updateColumnValue("is_paused", is_paused);
            b.updateColumnValue("is_manual_paused", is_manual_paused);
            b.updateColumnValue("status", status);
            b.updateColumnValue("downloadedSize", aLong1);
            b.updateColumnValue("progress", progress);
            b.updateColumnValue("restart_status", true);
            b.update();
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns every notification, with no ordering applied.
     */
    public final List<NotificationBean> getNotifications() {
        if (this.notificationDao == null)
            this.notificationDao = this.getRuntimeExceptionDao(NotificationBean.class);

        return this.notificationDao.queryForAll();
    }

    /**
     * Updates the row with the bean's id; failures are printed.
     */
    public final void updateNotification(NotificationBean notificationBean) {
        if (this.notificationDao == null)
            this.notificationDao = this.getRuntimeExceptionDao(NotificationBean.class);

        RuntimeExceptionDao<NotificationBean, Integer> dao = this.notificationDao;

        try {
            dao.update(notificationBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void saveNotification(NotificationBean notificationBean) {
        // The time is stamped before the insert so the 30-day prune that follows keeps the new
        // notification.
        notificationBean.setTime(System.currentTimeMillis());
        if (this.notificationDao == null)
            this.notificationDao = this.getRuntimeExceptionDao(NotificationBean.class);

        RuntimeExceptionDao<NotificationBean, Integer> dao = this.notificationDao;

        try {
            dao.create(notificationBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DeleteBuilder<NotificationBean, Integer> db = dao.deleteBuilder();
        try {
            db.where().lt("time", System.currentTimeMillis() - 2592000000L);//older than 30 days
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exact URL match; returns null on SQLException.
     */
    public final ArrayList<HistoryBean> getHistoriesByUrl(String searchUrl) {
        RuntimeExceptionDao<HistoryBean, Integer> dao = this.getHistoryDao();
        QueryBuilder<HistoryBean, Integer> builder = dao.queryBuilder();
        try {
            builder.where().eq("mUrl", searchUrl);
            return (ArrayList<HistoryBean>) builder.query();
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public final ArrayList<HistoryBean> searchHistories(String searchUrl) {
        RuntimeExceptionDao<HistoryBean, Integer> dao = this.getHistoryDao();
        QueryBuilder<HistoryBean, Integer> builder = dao.queryBuilder();
        try {
            // Substring match through LIKE, so a search for news matches any URL that contains it.
            // A % or _ in searchUrl acts as a wildcard, and SQLite's LIKE ignores ASCII case.
            builder.where().like("mUrl", "%" + searchUrl + "%");
            return (ArrayList<HistoryBean>) builder.query();
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Highest position first, which is the most recently saved entry, since saveHistory gives each
     * new entry the current maximum + 1. Returns an empty list on error, not null.
     */
    public final List<HistoryBean> getHistories() {
        RuntimeExceptionDao<HistoryBean, Integer> dao = this.getHistoryDao();
        QueryBuilder<HistoryBean, Integer> builder = dao.queryBuilder();
        builder.orderBy("position", false);
        try {
            return builder.query();
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Only rows flagged most visited, newest visit first; returns an empty list on error.
     */
    public final List<HistoryBean> getMostVisitedHistories() {
        RuntimeExceptionDao<HistoryBean, Integer> dao = this.getHistoryDao();
        QueryBuilder<HistoryBean, Integer> builder = dao.queryBuilder();
        try {
            builder.where().eq("mIsMostVisited", true);
            builder.orderBy("time", false);
            return builder.query();
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Builds the DAO on first use, then returns all rows; failures propagate as RuntimeException.
     */
    public final List<CPAPIs> getCPAPIs() {
        if (this.cpapiDao == null)
            this.cpapiDao = this.getRuntimeExceptionDao(CPAPIs.class);

        return this.cpapiDao.queryForAll();
    }

    /**
     * Unlike saveQuickAccesses, a failure here is not caught and reaches the caller as
     * RuntimeException.
     */
    public final void saveQuickAccess(QuickAccessBean q) {
        this.getQuickAccessDao().create(q);
    }

    /**
     * All inserts run inside one callBatchTasks call; a failure ends the loop and is printed.
     */
    public final void saveQuickAccesses(List<QuickAccessBean> list) {
        RuntimeExceptionDao<QuickAccessBean, Integer> dao = this.getQuickAccessDao();

        try {
            dao.callBatchTasks(new QuickAccessBatchTask(list, dao));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The DAO is built here on first use because this table has no private getter.
     */
    public final void saveAffinityQuickAccesses(List<AffinityQuickAccessBean> list) {
        if (affinityQuickAccessDao == null)
            this.affinityQuickAccessDao = this.getRuntimeExceptionDao(AffinityQuickAccessBean.class);

        RuntimeExceptionDao<AffinityQuickAccessBean, Integer> dao = this.affinityQuickAccessDao;

        try {
            dao.callBatchTasks(new AffinityQuickAccessBatchTask(list, dao));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The task uses createOrUpdate, so beans whose id already exists update their rows instead of
     * adding new ones.
     */
    public final void saveQuickWebsites(List<QuickWebsiteBean> list) {
        RuntimeExceptionDao<QuickWebsiteBean, Integer> dao = this.getQuickWebsiteDao();

        try {
            dao.callBatchTasks(new QuickWebsiteBatchTask(list, dao));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same batch pattern as saveQuickWebsites; errors are printed.
     */
    public final void saveCountries(List<CountryBean> list) {
        RuntimeExceptionDao<CountryBean, Integer> dao = this.getCountryDao();
        try {
            dao.callBatchTasks(new CountryBatchTask(list, dao));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final List<QuickWebsiteBean> getQuickWebsites() {
        return this.getQuickWebsiteDao().queryForAll();
    }

    public final List<CountryBean> getCountries() {
        return this.getCountryDao().queryForAll();
    }

    /**
     * Not wrapped in try, so a failure reaches the caller as RuntimeException.
     */
    public final void saveCountry(CountryBean countryBean) {
        RuntimeExceptionDao<CountryBean, Integer> dao = this.getCountryDao();
        dao.createOrUpdate(countryBean);

    }

    /**
     * Deletes by the bean's id; failures are printed.
     */
    public final void deleteCountry(CountryBean countryBean) {
        RuntimeExceptionDao<CountryBean, Integer> dao = this.getCountryDao();
        try {
            dao.delete(countryBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts or updates by id; failures propagate to the caller.
     */
    public final void saveQuickWebsite(QuickWebsiteBean quickAccessBean) {
        this.getQuickWebsiteDao().createOrUpdate(quickAccessBean);
    }

    public final void deleteQuickWebsite(QuickWebsiteBean quickAccessBean) {
        RuntimeExceptionDao<QuickWebsiteBean, Integer> dao = this.getQuickWebsiteDao();
        try {
            dao.delete(quickAccessBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final List<QuickAccessBean> getQuickAccesses() {
        return this.getQuickAccessDao().queryForAll();
    }

    /**
     * Deletes by the bean's id; failures are printed.
     */
    public final void deleteQuickAccess(QuickAccessBean quickAccessBean) {
        RuntimeExceptionDao<QuickAccessBean, Integer> dao = this.getQuickAccessDao();
        try {
            dao.delete(quickAccessBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the row on the id column using localId and updates four columns in one statement;
     * cloudId is stored in the name column.
     */
    public final void updateQuickAccess(int localId, String title, String url, String cloudId, int colorCode) {
        RuntimeExceptionDao<QuickAccessBean, Integer> dao = this.getQuickAccessDao();
        UpdateBuilder<QuickAccessBean, Integer> b = dao.updateBuilder();
        try {
            b.where().eq("id", localId);
            b.updateColumnValue("title", title);
            b.updateColumnValue("url", url);
            b.updateColumnValue("name", cloudId);
            b.updateColumnValue("colorCode", colorCode);
            b.update();
        } catch (SQLException exception) {
            exception.printStackTrace();
        }

    }


    public final List<AffinityQuickAccessBean> getAffinityQuickAccesses() {
        if (this.affinityQuickAccessDao == null)
            this.affinityQuickAccessDao = this.getRuntimeExceptionDao(AffinityQuickAccessBean.class);

        return this.affinityQuickAccessDao.queryForAll();
    }

    /**
     * Inserts with create; failures propagate as RuntimeException.
     */
    public final void saveDataServer(DataServerBean dataServerBean) {
        if (this.dataServerDao == null)
            this.dataServerDao = this.getRuntimeExceptionDao(DataServerBean.class);

        this.dataServerDao.create(dataServerBean);
    }

    public final List<DataServerBean> getDataServers() {
        if (this.dataServerDao == null)
            this.dataServerDao = this.getRuntimeExceptionDao(DataServerBean.class);

        this.dataServerDao.queryForAll().size();
        return this.dataServerDao.queryForAll();
    }

}
