/*
 * Robolectric tests of the main browser screen. launch runs Splash and builds BrowserMainActivity
 * from the Intent Splash starts. type fills the address bar and presses Go, and pageLoads plays a
 * page's client callbacks. engine swaps the WebView's internal provider for a recording proxy, and
 * fling plays a swipe. The tests cover loading and searching, back and forward, reload, normal and
 * private tabs, incoming Intents, long-press menus, find in page, install referrer, the
 * default-browser dialog, clearing data, desktop and night modes, full-screen video, the videos
 * flag, location and file prompts, the dark theme and the toolbar hiding on scroll.
 */
package com.lorbevel.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.browser.data.HistoryManager;
import app.browser.web.BrowserTab;
import app.download.ui.DownloadingFragment3;
import app.cache.PreferenceStore;
import fastweb.browser.mini.R;
import testsupport.AppRule;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class BrowserMainActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    /** The app's start on a later run: Splash hands over to the main screen. */
    public static BrowserMainActivity start() {
        return launch().get();
    }

    /**
     * PreferenceStore gets resetFirstTimeUsers and setAppOpenAdStatus(false) before Splash runs.
     * The Intent Splash then starts is used to build the main activity, so the main screen
     * receives what Splash hands it.
     */
    public static ActivityController<BrowserMainActivity> launch() {
        Application context = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        prefs.resetFirstTimeUsers();
        prefs.setAppOpenAdStatus(false);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent next = shadowOf(context).getNextStartedActivity();
        return Robolectric.buildActivity(BrowserMainActivity.class, next).setup();
    }

    public static BrowserTab current(BrowserMainActivity main) {
        return main.getActiveTabManager().getCurrentTab();
    }

    public static void type(BrowserMainActivity main, String text) {
        EditText url = main.findViewById(R.id.url_input);
        url.setText(text);
        // IME_ACTION_GO plays the keyboard's Go key, which is the path that turns the typed text
        // into a URL or a search.
        url.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    /** Plays the WebView: the page at url commits, finishes, reports its title and is drawn. */
    public static void pageLoads(BrowserTab tab, String url, String title) {
        WebView view = tab.getWebView();
        // pushEntryToHistory gives the shadow WebView the page as a back-forward entry, so that
        // getUrl and back navigation see it. The short wait lets work posted by the callbacks run.
        shadowOf(view).pushEntryToHistory(url);
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
        Wait.time(Duration.ofMillis(100));
    }

    /**
     * Stands in for the WebView's engine: records each call (name, first argument), answers a
     * long-press hit test with href, and leaves the rest to Robolectric's.
     */
    static List<Object[]> engine(WebView view, String href) {
        List<Object[]> calls = new ArrayList<>();
        // WebView keeps its engine in the private mProvider field. A dynamic Proxy for the
        // WebViewProvider interface, loaded from the WebView's own class loader, replaces it, and
        // the original provider is kept for forwarding.
        Object provider = ReflectionHelpers.getField(view, "mProvider");
        Class<?> type = ReflectionHelpers.loadClass(view.getClass().getClassLoader(), "android.webkit.WebViewProvider");
        ReflectionHelpers.setField(view, "mProvider", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    calls.add(new Object[]{method.getName(), args == null ? null : args[0]});
                    // For a hit test, the proxy puts href under "url" in the Message's data and
                    // sends it, answering as the engine would. Every other call goes on to the
                    // original provider.
                    if (method.getName().equals("requestFocusNodeHref")) {
                        Message msg = (Message) args[0];
                        msg.getData().putString("url", href);
                        msg.sendToTarget();
                        return null;
                    }
                    return method.invoke(provider, args);
                }));
        return calls;
    }

    @Test
    public void typedUrlLoadsAndItsTitleReachesAddressBarAndHistory() {
        app.server();
        BrowserMainActivity main = start();
        type(main, "example.com");
        BrowserTab tab = current(main);
        // The bare host gets an http scheme and a trailing slash.
        assertEquals("http://example.com/", shadowOf(tab.getWebView()).getLastLoadedUrl());

        // The site redirects; the address bar follows the page.
        pageLoads(tab, "https://www.example.com/", "Example Domain");

        assertEquals("https://www.example.com/", ((TextView) main.findViewById(R.id.url_input)).getText().toString());
        HistoryManager history = HistoryManager.getInstance(main);
        Wait.until(() -> !history.loadHistory().isEmpty());
        assertEquals("Example Domain", history.loadHistory().get(0).getTitle());
    }

    @Test
    public void wordsAreSearchedWithTheChosenEngine() {
        app.server();
        // Search setting 4 selects DuckDuckGo, as the expected URL shows. Spaces in the query
        // become plus signs.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setSearch(4);
        BrowserMainActivity main = start();
        type(main, "red apples");
        assertEquals("https://duckduckgo.com/?q=red+apples", shadowOf(current(main).getWebView()).getLastLoadedUrl());
    }

    @Test
    public void spokenWordsAreSearched() {
        app.server();
        BrowserMainActivity main = start();
        main.findViewById(R.id.url_voice_icon).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());

        ArrayList<String> heard = new ArrayList<>(List.of("weather today"));
        // The recognizer's result list is fed back through receiveResult, and its first phrase is
        // searched.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertTrue(shadowOf(current(main).getWebView()).getLastLoadedUrl().endsWith("weather+today"));
    }

    @Test
    public void backReturnsToThePreviousPage() {
        app.server();
        BrowserMainActivity main = start();
        BrowserTab tab = current(main);
        type(main, "http://one.example/");
        pageLoads(tab, "http://one.example/", "One");
        type(main, "http://two.example/");
        pageLoads(tab, "http://two.example/", "Two");

        main.findViewById(R.id.nav_back).performClick();
        assertEquals("http://one.example/", tab.getUrl());

        // The page that comes back reports itself, which enables forward.
        WebView view = tab.getWebView();
        shadowOf(view).getWebViewClient().onPageStarted(view, tab.getUrl(), null);
        shadowOf(view).getWebViewClient().onPageFinished(view, tab.getUrl());
        main.findViewById(R.id.nav_forward).performClick();
        assertEquals("http://two.example/", tab.getUrl());
    }

    @Test
    public void reloadButtonStopsALoadingPageAndReloadsALoadedOne() {
        app.server();
        BrowserMainActivity main = start();
        type(main, "http://one.example/");
        WebView view = current(main).getWebView();
        // The recorder is installed after typing, so only the reload button's provider calls are
        // captured from here on.
        List<Object[]> calls = engine(view, null);
        shadowOf(view).pushEntryToHistory("http://one.example/");
        shadowOf(view).getWebViewClient().onPageStarted(view, "http://one.example/", null);

        main.findViewById(R.id.reload_icon).performClick();
        // While the page is still loading, the reload button stops it: stopLoading is the last
        // call that reaches the provider.
        assertEquals("stopLoading", calls.get(calls.size() - 1)[0]);

        shadowOf(view).getWebViewClient().onPageFinished(view, "http://one.example/");
        main.findViewById(R.id.reload_icon).performClick();
        // After onPageFinished, the same button reloads the page instead, exactly once.
        assertEquals(1, shadowOf(view).getReloadInvocations());
    }

    @Test
    public void newTabAndPrivateTabOpenFromTheTabScreen() {
        app.server();
        BrowserMainActivity main = start();
        TextView count = main.findViewById(R.id.tabs_count);
        assertEquals("1", count.getText().toString());

        count.performClick();
        Wait.until(() -> main.findViewById(R.id.tab_manager_new_tab) != null);
        main.findViewById(R.id.tab_manager_new_tab).performClick();
        // New tab closes the tab screen, so waiting for its button to disappear means the new tab
        // is in place. getHistory then has two entries.
        Wait.until(() -> main.findViewById(R.id.tab_manager_new_tab) == null);
        assertEquals(2, main.getHistory().size());
        assertEquals("2", count.getText().toString());

        count.performClick();
        Wait.until(() -> main.findViewById(R.id.tabLayout) != null);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        main.findViewById(R.id.tab_manager_new_tab).performClick();
        Wait.until(() -> main.findViewById(R.id.tab_manager_new_tab) == null);
        assertTrue(main.isIncognitoMode());
        assertTrue(current(main).isIncognito());
        assertEquals(1, main.getSettings().size());
        assertEquals("1", count.getText().toString());

        // Pages of a private tab stay out of the history.
        type(main, "http://secret.example/");
        pageLoads(current(main), "http://secret.example/", "Secret");
        // The wait gives any asynchronous history write time to happen before the empty-history
        // check.
        Wait.time(Duration.ofMillis(500));
        assertTrue(HistoryManager.getInstance(main).loadHistory().isEmpty());
    }

    @Test
    public void webLinkIntentOpensItsUrl() {
        app.server();
        Application context = RuntimeEnvironment.getApplication();
        // First-run state is reset here as well, because this test builds the main activity
        // directly and skips Splash.
        PreferenceStore.getInstance(context).resetFirstTimeUsers();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/page"))
                .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(context.getPackageName());
        // This checks the manifest's intent filter: a browsable VIEW Intent for https, limited to
        // the app's package, resolves to BrowserMainActivity.
        String target = context.getPackageManager().resolveActivity(view, 0).activityInfo.name;
        assertEquals(BrowserMainActivity.class.getName(), target);

        BrowserMainActivity main = Robolectric.buildActivity(BrowserMainActivity.class, view).setup().get();

        assertEquals("https://example.org/page", shadowOf(current(main).getWebView()).getLastLoadedUrl());
    }

    @Test
    public void longPressOpenInNewTabAddsATab() {
        app.server();
        BrowserMainActivity main = start();
        type(main, "http://one.example/");
        WebView view = current(main).getWebView();
        // With href set, the long-press hit test reports this link, so the menu offers link
        // actions.
        engine(view, "http://link.example/");

        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with no ACTION_UP. The one-second wait lets the long-press
        // timeout fire and open the menu dialog.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Wait.time(Duration.ofSeconds(1));
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        assertEquals(main.getString(R.string.dialog_open_new_tab), menu.getAdapter().getItem(0));
        // The menu's first entry, "open in new tab", adds a second tab that loads the link.
        menu.performItemClick(null, 0, 0);

        assertEquals(2, main.getHistory().size());
        assertEquals("http://link.example/", shadowOf(current(main).getWebView()).getLastLoadedUrl());
    }

    @Test
    public void findInPageAsksTheWebViewAndTellsOfNoMatches() {
        app.server();
        BrowserMainActivity main = start();
        type(main, "http://one.example/");
        WebView view = current(main).getWebView();
        List<Object[]> calls = engine(view, null);

        main.mToolbar.getMenu().performIdentifierAction(R.id.action_find_in_page, 0);
        EditText find = main.findViewById(R.id.find_input);
        find.setText("needle");
        find.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        WebView.FindListener listener = null;
        boolean asked = false;
        // The recorded calls reveal the FindListener the screen registered through
        // setFindListener, and whether findAllAsync was called with "needle".
        for (Object[] call : calls) {
            if (call[0].equals("setFindListener")) {
                listener = (WebView.FindListener) call[1];
            }
            asked |= call[0].equals("findAllAsync") && "needle".equals(call[1]);
        }
        assertTrue(asked);
        // Reporting zero matches with the search done makes the screen show the "no matches"
        // toast.
        listener.onFindResultReceived(0, 0, true);
        assertEquals(main.getString(R.string.no_matches_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadScreenSearchAndPushLinkOpenInTabs() {
        app.server();
        BrowserMainActivity main = start();
        // The OpenNewTab and SearchKey extras open a second tab. The key "news.example" is treated
        // as an address and loaded over http.
        main.onNewIntent(new Intent(main, BrowserMainActivity.class).putExtra("OpenNewTab", true).putExtra("SearchKey", "news.example"));
        assertEquals(2, main.getHistory().size());
        assertEquals("http://news.example/", shadowOf(current(main).getWebView()).getLastLoadedUrl());

        // An Intent with push_Id and launchURL (webStatus false) opens a third tab on launchURL.
        main.onNewIntent(new Intent(main, BrowserMainActivity.class).putExtra("push_Id", 7)
                .putExtra("launchURL", "https://push.example/offer").putExtra("webStatus", false));
        assertEquals(3, main.getHistory().size());
        assertEquals("https://push.example/offer", shadowOf(current(main).getWebView()).getLastLoadedUrl());
    }

    @Test
    public void installReferrerIsStoredOnFirstStart() {
        app.server();
        Application context = RuntimeEnvironment.getApplication();
        // The Play Store's referrer service, as the device would offer it.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.setLongVersionCode(80837300);
        shadowOf(context.getPackageManager()).installPackage(store);
        ComponentName service = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service);
        shadowOf(context.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(context.getPackageManager()).addIntentFilterForService(service, new IntentFilter(bind.getAction()));
        // The stub answers the referrer request with a utm query string. The activity stores its
        // source, medium and campaign and then sets the checked flag, which the test polls for.
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(bind, service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle details = new Bundle();
                details.putString("install_referrer", "utm_source=news&utm_medium=banner&utm_campaign=spring");
                return details;
            }
        });

        BrowserMainActivity main = start();
        Wait.until(() -> main.settings.getIsCheckedInstallReferrer());

        assertEquals("news", main.settings.getInstallUtmSource());
        assertEquals("banner", main.settings.getInstallUtmMedium());
        assertEquals("spring", main.settings.getInstallUtmCampaign());
    }

    @Test
    public void defaultBrowserDialogAsksForTheRoleUnlessNeverAgain() {
        app.server();
        Application context = RuntimeEnvironment.getApplication();
        // The browser role is made available, and another app's http filter is registered, so the
        // dialog's set button leads to a role request.
        shadowOf(context.getSystemService(RoleManager.class)).addAvailableRole(RoleManager.ROLE_BROWSER);
        // Another browser is the default for web links.
        ComponentName other = new ComponentName("org.other.browser", "org.other.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        web.setPriority(1);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(other, web);
        BrowserMainActivity main = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The set button starts a RoleManager request for the role and dismisses the dialog.
        dialog.findViewById(R.id.default_browser_set).performClick();

        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, asked.getAction());
        assertFalse(dialog.isShowing());

        // The second start shows the dialog again. Never plus later stops the third start from
        // showing any dialog, and the reset makes getLatestDialog reflect only that third start.
        start();
        dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.default_browser_never)).setChecked(true);
        dialog.findViewById(R.id.default_browser_later).performClick();
        ShadowDialog.reset();
        start();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void clearDataDialogClosesPrivateTabsAndClearsHistory() {
        app.server();
        BrowserMainActivity main = start();
        HistoryManager.getInstance(main).recordVisit(null, "http://one.example/", "One");
        // openTab with true opens a private tab, counted by getSettings.
        main.openTab(null, true);
        assertEquals(1, main.getSettings().size());

        main.showHome(true);
        main.findViewById(R.id.clear_data_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();

        // Confirming clear data closes the private tab, leaves private mode, keeps one tab and
        // empties the stored history.
        assertEquals(0, main.getSettings().size());
        assertFalse(main.isIncognitoMode());
        assertEquals(1, main.getHistory().size());
        assertTrue(HistoryManager.getInstance(main).loadHistory().isEmpty());
    }

    @Test
    public void desktopModeAndNightModeChangeWhatThePageGets() {
        app.server();
        BrowserMainActivity main = start();
        type(main, "http://one.example/");
        WebView view = current(main).getWebView();
        // The mobile user agent is captured so the test can show that desktop mode replaces it and
        // reloads the page once.
        String mobile = view.getSettings().getUserAgentString();

        main.mToolbar.getMenu().performIdentifierAction(R.id.action_desktop_site, 0);
        assertTrue(current(main).isDesktopMode());
        assertFalse(view.getSettings().getUserAgentString().equals(mobile));
        assertEquals(1, shadowOf(view).getReloadInvocations());

        main.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("nightMode", true).commit();
        // With nightMode set, a progress update injects a javascript: URL that adds a style
        // decoded with window.atob.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 50);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:"));
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("style.innerHTML = window.atob("));
    }

    @Test
    public void fullScreenVideoCoversTheScreenUntilBack() {
        app.server();
        BrowserMainActivity main = start();
        type(main, "http://one.example/");
        WebView view = current(main).getWebView();
        View video = new View(main);
        boolean[] hidden = {false};
        // The custom view is attached over the screen. Back detaches it and calls the hide
        // callback, without finishing the activity.
        shadowOf(view).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        assertTrue(video.isAttachedToWindow());

        main.onBackPressed();
        assertFalse(video.isAttachedToWindow());
        assertTrue(hidden[0]);
        assertFalse(main.isFinishing());
    }

    @Test
    public void videoOnThePageRaisesTheVideosFlag() throws Exception {
        app.server();
        // Port 0 picks any free port. Each request to /clip.mp4 gets 200000 bytes with a video/mp4
        // type, and the server is stopped in finally.
        HttpServer media = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        media.createContext("/clip.mp4", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, 200_000);
            exchange.getResponseBody().write(new byte[200_000]);
            exchange.close();
        });
        media.start();
        try {
            BrowserMainActivity main = start();
            type(main, "http://one.example/");
            WebView view = current(main).getWebView();
            shadowOf(view).getWebViewClient().onPageStarted(view, "http://one.example/", null);
            String clip = "http://127.0.0.1:" + media.getAddress().getPort() + "/clip.mp4";
            WebResourceRequest request = new WebResourceRequest() {
                public Uri getUrl() { return Uri.parse(clip); }
                // A subresource request, not the main frame, is handed to shouldInterceptRequest,
                // as it would be for a video on the page.
                public boolean isForMainFrame() { return false; }
                public boolean isRedirect() { return false; }
                public boolean hasGesture() { return false; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
            };
            shadowOf(view).getWebViewClient().shouldInterceptRequest(view, request);

            // Once the video is detected, the download icon shows with a count of 1, and tapping
            // it brings up DownloadingFragment3.
            Wait.until(() -> main.down_img_container.getVisibility() == View.VISIBLE);
            assertEquals("1", main.downloadCount.getText().toString());

            main.floatingImage.performClick();
            Wait.until(() -> DownloadingFragment3.getInstance().isResumed());
        } finally {
            media.stop(0);
        }
    }

    @Test
    public void locationPromptOfAPageAsksThenAnswersIt() {
        app.server();
        Application context = RuntimeEnvironment.getApplication();
        // Location is switched on and both location permissions are granted, so the page's prompt
        // goes to the screen's own dialog.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BrowserMainActivity main = start();
        type(main, "http://maps.example/");
        WebView view = current(main).getWebView();
        String[] answer = new String[1];
        shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://maps.example/",
                (origin, allow, retain) -> answer[0] = origin + " " + allow + " " + retain);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the callback the dialog's positive button posted. The answer
        // allows the origin and retains the choice.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://maps.example/ true true", answer[0]);
    }

    @Test
    public void darkThemeIsAppliedToTheMainScreen() {
        app.server();
        // Theme 1 resolves colorPrimary to the incognito grey color.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("Theme", 1).commit();
        BrowserMainActivity main = start();
        TypedValue value = new TypedValue();
        main.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true);
        assertEquals(main.getColor(R.color.incognito_grey), value.data);
    }

    /** Plays a quick swipe on the page from y0 to y1. */
    static void fling(View page, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        // The gesture is a down, a move to the midpoint and an up, 10 ms apart each. The
        // one-second wait lets the toolbar animation finish.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (y0 + y1) / 2, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, y1, 0));
        Wait.time(Duration.ofSeconds(1));
    }

    @Test
    public void toolbarSlidesAwayOnScrollDownAndBackOnScrollUp() {
        app.server();
        BrowserMainActivity main = start();
        type(main, "http://one.example/");
        View page = current(main).getWebView();
        // The toolbar must already be laid out with a height, since it is expected to slide by
        // exactly that amount.
        int height = main.mToolbarLayout.getHeight();
        assertTrue(height > 0);

        // A swipe from 500 up to 100 scrolls the page down. The toolbar and the browser frame both
        // move up by the full toolbar height, within half a pixel.
        fling(page, 500, 100);
        assertEquals(-height, main.mToolbarLayout.getTranslationY(), 0.5f);
        assertEquals(-height, main.mBrowserFrame.getTranslationY(), 0.5f);

        // The reverse swipe brings both of them back to 0.
        fling(page, 100, 500);
        assertEquals(0, main.mToolbarLayout.getTranslationY(), 0.5f);
        assertEquals(0, main.mBrowserFrame.getTranslationY(), 0.5f);
    }

    @Test
    public void fileInputOfAPageGetsThePickedFile() {
        app.server();
        BrowserMainActivity main = start();
        type(main, "http://upload.example/");
        WebView view = current(main).getWebView();
        Uri[][] picked = new Uri[1][];
        // The page's file chooser starts an ACTION_CHOOSER Intent. The picked URI from the result
        // is passed to the page's callback as the first element of the array.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, value -> picked[0] = value, null);

        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri file = Uri.parse("content://files/photo.jpg");
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));

        assertEquals(file, picked[0][0]);
    }
}
