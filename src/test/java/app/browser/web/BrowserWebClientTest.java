/*
 * Each test starts from an activity built after the settings preferences were written. It takes
 * the WebView and the client that the shadow reports and calls the client's callbacks directly,
 * checking started intents, loaded URLs and headers, and the dialogs the client shows.
 */
package app.browser.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import fastweb.browser.mini.R;
import testsupport.AppRule;
import testsupport.Wait;

/** The web stack as the in-app web page runs it: links sent out, headers and settings, prompts. */
@RunWith(RobolectricTestRunner.class)
public class BrowserWebClientTest {

    @Rule
    public final AppRule app = new AppRule();

    private final Application context = RuntimeEnvironment.getApplication();
    private WebViewActivity activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void openPage() {
        // Written with commit() before the activity is built, so the values are stored by the time
        // the web stack reads them during setup.
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("doNotTrack", true).putInt("textsize", 120).commit();
        activity = Robolectric.buildActivity(WebViewActivity.class, new Intent(context, WebViewActivity.class)
                .putExtra("webview_url", "https://example.org/")).setup().get();
        // The WebView is the first child of the webview container, not the container itself.
        webView = (WebView) ((ViewGroup) activity.findViewById(R.id.webview)).getChildAt(0);
        client = shadowOf(webView).getWebViewClient();
    }

    private Intent linkOpens(String url) {
        // true means the client handled the link itself; the returned intent is null if no
        // activity was started.
        assertTrue(client.shouldOverrideUrlLoading(webView, url));
        return shadowOf(activity).getNextStartedActivity();
    }

    private void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idles the main looper so that work posted by the button's handler runs before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void specialLinksGoToOtherApps() {
        Intent dial = linkOpens("tel:5551234");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());

        // A static flag shared across calls, reset so that each check sees only its own link.
        BrowserWebClient.externalAppOpened = false;
        assertEquals("mailto:me@example.org", linkOpens("mailto:me@example.org").getDataString());

        Intent app = linkOpens("intent://scan/#Intent;scheme=zxing;package=com.example.scanner;component=com.example.scanner/.Main;end");
        assertEquals("com.example.scanner", app.getPackage());
        assertTrue(app.hasCategory(Intent.CATEGORY_BROWSABLE));
        // The component named in the intent URI is cleared and BROWSABLE is added, so only the
        // package decides which app opens it.
        assertEquals(null, app.getComponent());

        // With no app to take them, dial and mail links are still handled and the page stays.
        shadowOf(context).checkActivities(true);
        BrowserWebClient.externalAppOpened = false;
        // With activity checking on, starting an activity that no app resolves fails; the client
        // must still return true for both links and leave the flag false.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:5551234"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:me@example.org"));
        assertFalse(BrowserWebClient.externalAppOpened);
    }

    @Test
    public void webLinksCarryThePrivacyHeadersAndSettingsFollowThePreferences() {
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.org/next"));
        assertEquals("https://example.org/next", shadowOf(webView).getLastLoadedUrl());
        // The header follows the doNotTrack preference written in openPage().
        assertEquals("1", shadowOf(webView).getLastAdditionalHttpHeaders().get("DNT"));

        // 120 is the textsize preference.
        assertEquals(120, webView.getSettings().getTextZoom());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        org.robolectric.fakes.RoboWebSettings settings = (org.robolectric.fakes.RoboWebSettings) webView.getSettings();
        // The test polls because the app cache path may be set after setup returns; the path must
        // then be the app's appcache directory.
        Wait.until(() -> settings.getAppCachePath() != null);
        assertEquals(context.getDir("appcache", 0).getPath(), settings.getAppCachePath());
    }

    @Test
    public void signInDialogProceedsWithTheTypedNameAndPassword() {
        String[] given = new String[2];
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                given[0] = username;
                given[1] = password;
            }
        };
        client.onReceivedHttpAuthRequest(webView, handler, "example.org", "Members");

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
        // The dialog's custom view holds a layout whose first child is the name field and whose
        // second is the password field.
        LinearLayout fields = (LinearLayout) custom.getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText(" reader ");
        ((EditText) fields.getChildAt(1)).setText("s3cret");
        click(DialogInterface.BUTTON_POSITIVE);

        // The name is trimmed, so " reader " arrives as "reader"; the password is passed as typed.
        assertEquals("reader", given[0]);
        assertEquals("s3cret", given[1]);
    }

    @Test
    public void certificateWarningAndFormResendAskFirst() {
        boolean[] proceeded = {false};
        SslErrorHandler ssl = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }
        };
        client.onReceivedSslError(webView, ssl, new SslError(SslError.SSL_EXPIRED, (android.net.http.SslCertificate) null, "https://example.org/"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Nothing proceeds while the warning waits for an answer.
        assertFalse(proceeded[0]);
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(proceeded[0]);

        int[] sent = {0};
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            sent[0] = msg.what;
            return true;
        });
        // Message 1 is the don't-resend reply and message 2 the resend one; the positive button
        // must send the second.
        client.onFormResubmission(webView, handler.obtainMessage(1), handler.obtainMessage(2));
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, sent[0]);
    }
}
