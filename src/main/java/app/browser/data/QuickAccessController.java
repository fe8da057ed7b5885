/*
 * Manages the speed-dial quick-access rows: it seeds five default entries, fetches ranked affinity
 * entries from the server, and hands both sets to a SpeedDialAdapter. fetchAffinity checks the
 * static fetching flag, so a second call while a request is pending returns without sending, and
 * each callback path clears the flag through resetFetching. On a non-empty successful response the
 * entries are sorted by rank, each impression URL is reported, the affinity table is replaced and
 * waited on, and deliverQuickAccess then seeds the default table if empty and pushes both tables
 * to the adapter. lookupLaunchUrl separately caches content-provider entries from the database and
 * finds a launch URL by name.
 */
package app.browser.data;

import android.content.Context;

import com.lorbevel.browser.beans.AffinityApiResponse;
import com.lorbevel.browser.beans.AffinityQuickAccessBean;
import com.lorbevel.browser.beans.ContentProviderBean;
import com.lorbevel.browser.beans.QuickAccessBean;
import com.lorbevel.browser.beans.ValidateAppBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.cache.DatabaseHelper;
import app.handlers.TaskRunnable;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import network.RequestClient;
import app.speeddial.SpeedDialAdapter;
import tasks.InsertTask;

/**
 * Held once in a static field; the static methods reach the database through the static context
 * that the constructor sets.
 */
public final class QuickAccessController {
    private static final RequestClient requestClient = RequestClient.create(() -> QuickAccessController.context);
    /**
     * Set to the response data on each successful affinity response and sorted in place by rank
     * there.
     */
    public static ArrayList<AffinityQuickAccessBean> affinityBeans;
    private static QuickAccessController instance;
    /**
     * True from the moment fetchAffinity sends a request until its callback resets it; while true,
     * fetchAffinity returns at once.
     */
    private static boolean fetching = false;
    private static Context context;
    /**
     * Filled from the database by the first lookupLaunchUrl call that finds it empty; nothing here
     * clears it, so once it holds entries later database changes are not seen.
     */
    ArrayList<ContentProviderBean.CPAPIs> cpApis = new ArrayList<>();
    private String tag = "QuickAccessController";

    private QuickAccessController(Context c) {
        context = c;
    }

    /**
     * Replaces the quick-access table with five rows, ids 1 to 5. The insert runs on the
     * executor, and this call waits for it to finish.
     */
    public static void seedDefaults(Context c) {
        ArrayList<QuickAccessBean> beans = new ArrayList<>();

        QuickAccessBean bean1 = new QuickAccessBean();
        bean1.setId(1);
        bean1.setTitle("Fast Vpn");
        // This entry's url is a package-style name rather than a web address, unlike the other
        // four.
        bean1.setUrl("easyvpn.free.vpn.unblock.proxy");
        bean1.setColorCode(4);
        bean1.setName("");

        QuickAccessBean bean2 = new QuickAccessBean();
        bean2.setId(2);
        bean2.setTitle("Facebook");
        bean2.setUrl("https://facebook.com");
        bean2.setColorCode(1);
        bean2.setName("");

        QuickAccessBean bean3 = new QuickAccessBean();
        bean3.setId(3);
        bean3.setTitle("Instagram");
        bean3.setUrl("https://www.instagram.com");
        bean3.setColorCode(2);
        bean3.setName("");

        QuickAccessBean bean4 = new QuickAccessBean();
        bean4.setId(4);
        bean4.setTitle("Twitter");
        bean4.setUrl("https://m.twitter.com");
        bean4.setColorCode(3);
        bean4.setName("");

        QuickAccessBean bean5 = new QuickAccessBean();
        bean5.setId(5);
        bean5.setTitle("Youtube");
        bean5.setUrl("https://m.youtube.com");
        bean5.setColorCode(5);
        bean5.setName("");

        // The Bookmarks entry is built but not added to the list.
        QuickAccessBean bean6 = new QuickAccessBean();
        bean6.setId(6);
        bean6.setTitle("Bookmarks");
        bean6.setUrl("bookmarks");
        bean6.setColorCode(6);
        bean6.setName("");

        beans.add(bean1);
        beans.add(bean2);
        beans.add(bean3);
        beans.add(bean4);
        beans.add(bean5);

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(c);
        dbHelper.clearQuickAccesses();
        try {
            // get() blocks until InsertTask finishes, so the caller's next table read sees these
            // rows; an exception from the task or an interrupt is printed and the method returns
            // normally.
            DatabaseHelper.getExecutorService().submit(new InsertTask(3, beans, dbHelper)).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty or null table is seeded first, and the seed rows are stored before the adapter
     * below reads the table.
     */
    static void deliverQuickAccess(QuickAccessController quickAccessHelper, Context quickAccessContext, SpeedDialAdapter speedDialAdapter) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(QuickAccessController.context);
        List<QuickAccessBean> quickAccesses = dbHelper.getQuickAccesses();
        // A null or empty default table triggers seeding; an empty affinity table does not.
        if (quickAccesses == null || quickAccesses.isEmpty()) {
            seedDefaults(quickAccessContext);
        }
        // With a null adapter the call only seeds.
        if (speedDialAdapter != null) {
            // Both tables are read again here, after any seeding, rather than reusing the list
            // read above.
            speedDialAdapter.updateItems(DatabaseHelper.getInstance(quickAccessContext).getAffinityQuickAccesses(), DatabaseHelper.getInstance(quickAccessContext).getQuickAccesses());
        }
    }

    public static QuickAccessController getInstance(Context c) {
        if (instance == null) {
            instance = new QuickAccessController(c);
        }
        return instance;
    }

    /**
     * Passes straight to the request client; the caller's callback receives the response.
     */
    public static void sendFeedback(Callback responseCallback, Integer id, String appId, String url, String title, String pckName, String brand) {
        requestClient.sendFeedback(responseCallback, id, appId, url, title, pckName, brand);
    }

    public static void validateApp(Callback responseCallback, ValidateAppBean.Request request) {
        requestClient.validateApp(responseCallback, request);
    }

    /**
     * Called on each fetchAffinity callback path so the next fetchAffinity call can send again.
     */
    static void resetFetching() {
        fetching = false;
    }

    private static final class RankComparator implements Comparator {
        @Override
        public final int compare(Object o1, Object o2) {
            // Ascending rank: ranks 3 and 1 give 2, so the rank 1 entry sorts first.
            return ((AffinityQuickAccessBean) o1).getRank() - ((AffinityQuickAccessBean) o2).getRank();
        }

        RankComparator() {
        }
    }

    /**
     * Returns the launch URL of the first cached entry whose name equals the argument exactly, or
     * null when none matches or nothing is cached; when the database also has no entries it is
     * queried again on the next call.
     */
    public final String lookupLaunchUrl(Context lookupContext, String name) {
        ArrayList<ContentProviderBean.CPAPIs> list = this.cpApis;
        if (list == null || list.size() == 0) {
            ArrayList<ContentProviderBean.CPAPIs> apis = this.cpApis;
            if (apis == null || apis.size() <= 0) {
                DatabaseHelper dbHelper = DatabaseHelper.getInstance(lookupContext);
                List<ContentProviderBean.CPAPIs> cpAPIs = dbHelper.getCPAPIs();
                if (cpAPIs != null && !cpAPIs.isEmpty()) {
                    this.cpApis.addAll(cpAPIs);
                }
            }
        }
        ArrayList<ContentProviderBean.CPAPIs> cpApis2 = this.cpApis;
        if (cpApis2 != null && cpApis2.size() > 0) {
            // Linear scan in cache order, so with duplicate names the earlier entry wins.
            for (int i = 0; i < this.cpApis.size(); i++) {
                if (this.cpApis.get(i).getName().equals(name)) {
                    return this.cpApis.get(i).getLaunchUrl();
                }
            }
        }
        return null;
    }

    public final void fetchAffinity(final Context c, final SpeedDialAdapter adapter) {
        // A call while a request is pending neither sends nor touches the adapter.
        if (fetching) {
            return;
        }
        fetching = true;
        Callback callback = new Callback() {
            @Override
            public final void onResponse(Call call, Response apiResponse) {
                SpeedDialAdapter localAdapter = adapter;
                Context localContext = c;
                QuickAccessController controller = QuickAccessController.this;
                try {
                    AffinityApiResponse response = (AffinityApiResponse) apiResponse.body();
                    // Only an error value of 0 goes on; any other value skips to the reset,
                    // leaving the adapter and the affinity table unchanged.
                    if (response.getError() == 0) {
                        response.getError();
                        affinityBeans = response.getData();
                        // An empty data list also skips delivery, so the adapter is not updated; a
                        // null list throws and lands in the catch, which still delivers.
                        if (!affinityBeans.isEmpty()) {
                            affinityBeans.size();
                            // Sorting before the loop makes the impression requests go out in rank
                            // order, one per bean.
                            Collections.sort(affinityBeans, new RankComparator());
                            for (AffinityQuickAccessBean bean : affinityBeans) {
                                bean.getBrand();
                                bean.getRank();
                                String pixelUrl = bean.getImpression_pixel_url();
                                reportImpression(pixelUrl);
                            }
                            ArrayList<AffinityQuickAccessBean> beans = affinityBeans;
                            DatabaseHelper dbHelper = DatabaseHelper.getInstance(localContext);
                            // Clear, then run the insert and wait for it, so the deliver call
                            // right after reads the new affinity rows.
                            dbHelper.clearAffinityQuickAccesses();
                            DatabaseHelper.getExecutorService().submit(new TaskRunnable(1, beans, dbHelper)).get();
                            QuickAccessController.deliverQuickAccess(controller, localContext, localAdapter);
                        }
                    } else {
                        response.getError();
                    }
                    QuickAccessController.resetFetching();
                } catch (Exception e) {
                    // An exception anywhere above, including from the blocking insert, still
                    // delivers the current tables and resets the flag.
                    deliverQuickAccess(controller, localContext, localAdapter);
                    e.toString();
                    e.printStackTrace();
                    QuickAccessController.resetFetching();
                }
            }

            @Override
            public final void onFailure(Call call, Throwable th) {
                QuickAccessController controller = QuickAccessController.this;
                // A network failure delivers what the tables already hold, so the adapter gets the
                // defaults or earlier affinity rows.
                deliverQuickAccess(controller, c, adapter);
                QuickAccessController.resetFetching();
            }
        };
        requestClient.fetchAffinity(callback);
    }

    /**
     * The response code is read and discarded, and failures are ignored, so the caller learns
     * nothing of the outcome.
     */
    public final void reportImpression(String url) {
        Callback callback = new Callback() {
            @Override
            public final void onFailure(Call call, Throwable th) {
            }

            @Override
            public final void onResponse(Call call, Response apiResponse) {
                try {
                    apiResponse.code();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        requestClient.reportImpression(callback, url);
    }
}
