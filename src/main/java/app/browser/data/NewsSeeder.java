/*
 * Seeds the local database with a fixed list of five countries and thirty-seven news sites, and
 * looks up the device's country over the network. The two static seed methods each build their
 * rows in code, call the matching clear method on DatabaseHelper, then hand the rows to
 * DatabaseHelper's executor and return without waiting for the insert. fetchCountry is an instance
 * method, so getInstance must run first: the constructor stores the context that the request
 * client's supplier reads, and the preference store that the response is written to. A successful
 * lookup passes the same country name to two PreferenceStore setters.
 */
package app.browser.data;

import android.content.Context;

import com.lorbevel.browser.beans.CountryBean;
import com.lorbevel.browser.beans.IpConfigBean;
import com.lorbevel.browser.beans.QuickWebsiteBean;

import java.util.ArrayList;

import app.cache.DatabaseHelper;
import app.cache.PreferenceStore;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import network.RequestClient;

/**
 * Holds one lazily built instance in a static field; the seeding methods are static and need no
 * instance.
 */
public final class NewsSeeder {
    private static NewsSeeder instance;
    /**
     * The lambda reads the static context field each time the client calls it, not when this field
     * is initialised at class load, so it sees the context stored later by the constructor.
     */
    private static final RequestClient requestClient = RequestClient.create(() -> NewsSeeder.context);
    /**
     * Set only by the constructor, so it holds the context passed to the first getInstance call
     * that built the instance.
     */
    private static Context context;

    /**
     * Obtained from the first context; fetchCountry's callback writes the looked-up country here.
     */
    PreferenceStore store;

    private NewsSeeder(Context c) {
        context = c;
        store = PreferenceStore.getInstance(c);
    }

    /**
     * Rows get ids 1 to 5 and go to the insert in the order added below; the fifth row, Global,
     * uses the code "gn".
     */
    public static void seedCountries(Context c) {
        ArrayList<CountryBean> beans = new ArrayList<>();

        // Every country row starts with edit status false; only the id, code and name differ
        // between rows.
        CountryBean bean1 = new CountryBean();
        bean1.setId(1);
        bean1.setCountryCode("in");
        bean1.setCountryName("India");
        bean1.setEditStatus(false);

        CountryBean bean2 = new CountryBean();
        bean2.setId(2);
        bean2.setCountryCode("us");
        bean2.setCountryName("United States");
        bean2.setEditStatus(false);

        CountryBean bean3 = new CountryBean();
        bean3.setId(3);
        bean3.setCountryCode("id");
        bean3.setCountryName("Indonesia");
        bean3.setEditStatus(false);

        CountryBean bean4 = new CountryBean();
        bean4.setId(4);
        bean4.setCountryCode("sa");
        bean4.setCountryName("Saudi Arabia");
        bean4.setEditStatus(false);

        CountryBean bean5 = new CountryBean();
        bean5.setId(5);
        bean5.setCountryCode("gn");
        bean5.setCountryName("Global");
        bean5.setEditStatus(false);

        // List order decides the order in which the insert task receives the rows; here it matches
        // the ids, 1 to 5.
        beans.add(bean1);
        beans.add(bean2);
        beans.add(bean3);
        beans.add(bean4);
        beans.add(bean5);

        // clearCountries is called on this thread before the insert is queued, and the Future from
        // submit is dropped, so this method returns without waiting and a read made straight after
        // may run before the insert task has run.
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(c);
        dbHelper.clearCountries();
        // The same helper instance is used for the clear and the insert; CallbackTask gets the
        // number 0 along with the rows.
        DatabaseHelper.getExecutorService().submit(new CallbackTask(0, beans, dbHelper));
    }

    /**
     * Builds thirty-seven rows grouped by country, in the order India, United States, Indonesia,
     * Saudi Arabia, Global, then replaces the table the same way seedCountries does.
     */
    public static void seedWebsites(Context c) {
        ArrayList<QuickWebsiteBean> beans = new ArrayList<>();

        // India rows come first with ids 1 and 2; from the third row on, the id is one more than
        // the bean number, so bean3 has id 4 and bean37 has id 38.
        QuickWebsiteBean bean1 = new QuickWebsiteBean();
        bean1.setId(1);
        bean1.setUrl("https://www.ndtv.com/");
        bean1.setTitle("NDTV");
        // The country strings are spelled exactly as the country names in seedCountries, for
        // example "United States" and "Saudi Arabia" with a space.
        bean1.setCountry("India");
        bean1.setEditStatus(false);

        QuickWebsiteBean bean2 = new QuickWebsiteBean();
        bean2.setId(2);
        bean2.setUrl("https://timesofindia.indiatimes.com/");
        bean2.setTitle("Times of India");
        bean2.setCountry("India");
        bean2.setEditStatus(false);

        QuickWebsiteBean bean3 = new QuickWebsiteBean();
        bean3.setId(4);
        bean3.setUrl("https://www.jagran.com/");
        bean3.setTitle("Jagran");
        bean3.setCountry("India");
        bean3.setEditStatus(false);

        QuickWebsiteBean bean4 = new QuickWebsiteBean();
        bean4.setId(5);
        bean4.setUrl("https://www.bhaskar.com/");
        bean4.setTitle("Bhaskar");
        bean4.setCountry("India");
        bean4.setEditStatus(false);

        QuickWebsiteBean bean5 = new QuickWebsiteBean();
        bean5.setId(6);
        // Rows with ids 6 to 11 point at language sections of one site, with the language as the
        // title.
        bean5.setUrl("https://www.w3newspapers.com/india/#English");
        bean5.setTitle("English");
        bean5.setCountry("India");
        bean5.setEditStatus(false);

        QuickWebsiteBean bean6 = new QuickWebsiteBean();
        bean6.setId(7);
        bean6.setUrl("https://www.w3newspapers.com/india/hindi/");
        bean6.setTitle("Hindi");
        bean6.setCountry("India");
        bean6.setEditStatus(false);

        QuickWebsiteBean bean7 = new QuickWebsiteBean();
        bean7.setId(8);
        bean7.setUrl("https://www.w3newspapers.com/india/tamil/");
        bean7.setTitle("Tamil");
        bean7.setCountry("India");
        bean7.setEditStatus(false);

        QuickWebsiteBean bean8 = new QuickWebsiteBean();
        bean8.setId(9);
        bean8.setUrl("https://www.w3newspapers.com/india/telugu/");
        bean8.setTitle("Telugu");
        bean8.setCountry("India");
        bean8.setEditStatus(false);

        QuickWebsiteBean bean9 = new QuickWebsiteBean();
        bean9.setId(10);
        bean9.setUrl("https://www.w3newspapers.com/india/kannada/");
        bean9.setTitle("Kannada");
        bean9.setCountry("India");
        bean9.setEditStatus(false);

        QuickWebsiteBean bean10 = new QuickWebsiteBean();
        bean10.setId(11);
        bean10.setUrl("https://www.w3newspapers.com/india/malayalam/");
        bean10.setTitle("Malayalam");
        bean10.setCountry("India");
        bean10.setEditStatus(false);

        // United States rows, ids 12 to 17.
        QuickWebsiteBean bean11 = new QuickWebsiteBean();
        bean11.setId(12);
        bean11.setUrl("https://edition.cnn.com/");
        bean11.setTitle("CNN");
        bean11.setCountry("United States");
        bean11.setEditStatus(false);

        QuickWebsiteBean bean12 = new QuickWebsiteBean();
        bean12.setId(13);
        bean12.setUrl("https://www.nytimes.com/");
        bean12.setTitle("NYTimes");
        bean12.setCountry("United States");
        bean12.setEditStatus(false);

        QuickWebsiteBean bean13 = new QuickWebsiteBean();
        bean13.setId(14);
        bean13.setUrl("https://www.huffpost.com/");
        bean13.setTitle("HuffPost");
        bean13.setCountry("United States");
        bean13.setEditStatus(false);

        QuickWebsiteBean bean14 = new QuickWebsiteBean();
        bean14.setId(15);
        bean14.setUrl("https://www.foxnews.com/");
        bean14.setTitle("Fox News");
        bean14.setCountry("United States");
        bean14.setEditStatus(false);

        QuickWebsiteBean bean15 = new QuickWebsiteBean();
        bean15.setId(16);
        bean15.setUrl("https://www.usatoday.com/");
        bean15.setTitle("USA Today");
        bean15.setCountry("United States");
        bean15.setEditStatus(false);

        QuickWebsiteBean bean16 = new QuickWebsiteBean();
        bean16.setId(17);
        // The same URL and title appear again as id 35 under Global, so a URL alone does not
        // identify a row; the country string differs.
        bean16.setUrl("https://www.yahoo.com/");
        bean16.setTitle("Yahoo");
        bean16.setCountry("United States");
        bean16.setEditStatus(false);

        // Indonesia rows, ids 18 to 25.
        QuickWebsiteBean bean17 = new QuickWebsiteBean();
        bean17.setId(18);
        bean17.setUrl("https://www.kompas.com/");
        bean17.setTitle("Kompas");
        bean17.setCountry("Indonesia");
        bean17.setEditStatus(false);

        QuickWebsiteBean bean18 = new QuickWebsiteBean();
        bean18.setId(19);
        bean18.setUrl("https://www.republika.co.id/");
        bean18.setTitle("Republika");
        bean18.setCountry("Indonesia");
        bean18.setEditStatus(false);

        QuickWebsiteBean bean19 = new QuickWebsiteBean();
        bean19.setId(20);
        bean19.setUrl("https://www.bisnis.com/");
        bean19.setTitle("Bisnis");
        bean19.setCountry("Indonesia");
        bean19.setEditStatus(false);

        QuickWebsiteBean bean20 = new QuickWebsiteBean();
        bean20.setId(21);
        bean20.setUrl("https://www.thejakartapost.com/");
        bean20.setTitle("Jakarta Post");
        bean20.setCountry("Indonesia");
        bean20.setEditStatus(false);

        QuickWebsiteBean bean21 = new QuickWebsiteBean();
        bean21.setId(22);
        bean21.setUrl("https://koran.tempo.co/");
        bean21.setTitle("Koran Temp");
        bean21.setCountry("Indonesia");
        bean21.setEditStatus(false);

        QuickWebsiteBean bean22 = new QuickWebsiteBean();
        bean22.setId(23);
        bean22.setUrl("https://www.beritasatu.com/");
        bean22.setTitle("Berita Satu");
        bean22.setCountry("Indonesia");
        bean22.setEditStatus(false);

        QuickWebsiteBean bean23 = new QuickWebsiteBean();
        bean23.setId(24);
        bean23.setUrl("https://www.jawapos.com/");
        bean23.setTitle("Jawa Pos");
        bean23.setCountry("Indonesia");
        bean23.setEditStatus(false);

        QuickWebsiteBean bean24 = new QuickWebsiteBean();
        bean24.setId(25);
        bean24.setUrl("https://www.pikiran-rakyat.com/");
        bean24.setTitle("Pikiran Rakyat");
        bean24.setCountry("Indonesia");
        bean24.setEditStatus(false);

        // Saudi Arabia rows, ids 26 to 33.
        QuickWebsiteBean bean25 = new QuickWebsiteBean();
        bean25.setId(26);
        bean25.setUrl("https://www.okaz.com.sa/");
        bean25.setTitle("Okaz");
        bean25.setCountry("Saudi Arabia");
        bean25.setEditStatus(false);

        QuickWebsiteBean bean26 = new QuickWebsiteBean();
        bean26.setId(27);
        bean26.setUrl("https://www.alriyadh.com/home/");
        bean26.setTitle("Al Riyadh");
        bean26.setCountry("Saudi Arabia");
        bean26.setEditStatus(false);

        QuickWebsiteBean bean27 = new QuickWebsiteBean();
        bean27.setId(28);
        bean27.setUrl("https://www.al-madina.com/");
        bean27.setTitle("Al Madina");
        bean27.setCountry("Saudi Arabia");
        bean27.setEditStatus(false);

        QuickWebsiteBean bean28 = new QuickWebsiteBean();
        bean28.setId(29);
        bean28.setUrl("https://saudigazette.com.sa/");
        bean28.setTitle("Saudi Gazette");
        bean28.setCountry("Saudi Arabia");
        bean28.setEditStatus(false);

        QuickWebsiteBean bean29 = new QuickWebsiteBean();
        bean29.setId(30);
        bean29.setUrl("https://www.al-jazirah.com/");
        bean29.setTitle("Al Jazirah");
        bean29.setCountry("Saudi Arabia");
        bean29.setEditStatus(false);

        QuickWebsiteBean bean30 = new QuickWebsiteBean();
        bean30.setId(31);
        bean30.setUrl("https://www.aleqt.com/");
        bean30.setTitle("Al Eqtisadiah");
        bean30.setCountry("Saudi Arabia");
        bean30.setEditStatus(false);

        QuickWebsiteBean bean31 = new QuickWebsiteBean();
        bean31.setId(32);
        bean31.setUrl("https://www.alyaum.com/");
        bean31.setTitle("Al-Yaum");
        bean31.setCountry("Saudi Arabia");
        bean31.setEditStatus(false);

        QuickWebsiteBean bean32 = new QuickWebsiteBean();
        bean32.setId(33);
        bean32.setUrl("https://www.alwatan.com.sa/");
        bean32.setTitle("Al-Watan");
        bean32.setCountry("Saudi Arabia");
        bean32.setEditStatus(false);

        // Global rows, ids 34 to 38, close the list.
        QuickWebsiteBean bean33 = new QuickWebsiteBean();
        bean33.setId(34);
        bean33.setUrl("https://news.google.com/");
        bean33.setTitle("Top News");
        bean33.setCountry("Global");
        bean33.setEditStatus(false);

        QuickWebsiteBean bean34 = new QuickWebsiteBean();
        bean34.setId(35);
        bean34.setUrl("https://www.yahoo.com/");
        bean34.setTitle("Yahoo");
        bean34.setCountry("Global");
        bean34.setEditStatus(false);

        QuickWebsiteBean bean35 = new QuickWebsiteBean();
        bean35.setId(36);
        bean35.setUrl("https://www.bing.com/news");
        bean35.setTitle("Bing News");
        bean35.setCountry("Global");
        bean35.setEditStatus(false);

        QuickWebsiteBean bean36 = new QuickWebsiteBean();
        bean36.setId(37);
        bean36.setUrl("https://www.bbc.com/");
        bean36.setTitle("BBC");
        bean36.setCountry("Global");
        bean36.setEditStatus(false);

        QuickWebsiteBean bean37 = new QuickWebsiteBean();
        bean37.setId(38);
        bean37.setUrl("https://www.aljazeera.com/");
        bean37.setTitle("Al Jazeera");
        bean37.setCountry("Global");
        bean37.setEditStatus(false);

        // The add order matches ascending id order, so the list holds ids 1, 2, 4, 5 and so on up
        // to 38.
        beans.add(bean1);
        beans.add(bean2);
        beans.add(bean3);
        beans.add(bean4);
        beans.add(bean5);
        beans.add(bean6);
        beans.add(bean7);
        beans.add(bean8);
        beans.add(bean9);
        beans.add(bean10);
        beans.add(bean11);
        beans.add(bean12);
        beans.add(bean13);
        beans.add(bean14);
        beans.add(bean15);
        beans.add(bean16);
        beans.add(bean17);
        beans.add(bean18);
        beans.add(bean19);
        beans.add(bean20);
        beans.add(bean21);
        beans.add(bean22);
        beans.add(bean23);
        beans.add(bean24);
        beans.add(bean25);
        beans.add(bean26);
        beans.add(bean27);
        beans.add(bean28);
        beans.add(bean29);
        beans.add(bean30);
        beans.add(bean31);
        beans.add(bean32);
        beans.add(bean33);
        beans.add(bean34);
        beans.add(bean35);
        beans.add(bean36);
        beans.add(bean37);

        // Same pattern as seedCountries: the clear is called on this thread, the insert runs later
        // on the shared executor with the number 0, and nothing waits on the returned Future.
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(c);
        dbHelper.clearQuickWebsites();
        DatabaseHelper.getExecutorService().submit(new WebsiteCallbackTask(0, beans, dbHelper));
    }

    /**
     * The first context passed in is kept in the static context field and in the preference store;
     * later calls return the same instance and ignore their context.
     */
    public static NewsSeeder getInstance(Context c) {
        if (instance == null) {
            instance = new NewsSeeder(c);
        }
        return instance;
    }

    /**
     * Sends the country request and returns at once; the result is handled only in the callback
     * below.
     */
    public final void fetchCountry() {
        Callback callback = new Callback() {
            // Failures are ignored, leaving any stored country as it was.
            @Override
            public final void onFailure(Call call, Throwable th) {
            }

            @Override
            public final void onResponse(Call call, Response apiResponse) {
                try {
                    // The body is cast to IpConfigBean; a null body returns early without touching
                    // preferences.
                    IpConfigBean ipConfigBean = (IpConfigBean) apiResponse.body();
                    // Only a status equal to "success" in any letter case goes on, so "SUCCESS"
                    // passes and "fail" returns early; a null status throws here and is caught
                    // below.
                    if (ipConfigBean == null || !ipConfigBean.getStatus().equalsIgnoreCase("success")) {
                        return;
                    }
                    // The country value is passed unchanged to both setters, with no check of its
                    // own.
                    String countryName = ipConfigBean.getCountry();
                    PreferenceStore prefStore = store;
                    // Both setters receive the same value, so right after a lookup the IP-based
                    // country and the country name hold the same string.
                    prefStore.setIpConfigCountry(countryName);
                    prefStore.setCountryName(countryName);
                } catch (Exception e) {
                    // Any exception from the cast, the status check or the setters is printed and
                    // swallowed; preferences keep whatever was already written.
                    e.printStackTrace();
                }
            }
        };
        // Uses the static client, whose supplier now returns the context set by the constructor.
        requestClient.fetchCountry(callback);
    }
}
