/*
 * Routes a web view's navigation, resource loading and page events for one hosting activity. The
 * constructor picks a page type from the activity's class and keeps the matching callback
 * interface, which onPageStarted, onReceivedError and handleUrl use later. Both
 * shouldOverrideUrlLoading overloads go through handleUrl. It sends special schemes to other apps
 * through intents or ExternalUrlHandler, and reloads web URLs with the configured request headers.
 * shouldInterceptRequest watches requested URLs for MP4 videos and starts a background detection
 * task for the tab. onScaleChanged queues a body-width script after zoom changes, gated by the
 * scalePending flag that onScriptEvaluated clears.
 */
package app.browser.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import androidx.collection.ArrayMap;
import androidx.core.content.FileProvider;

import app.browser.WebChromeCallbacks;
import app.browser.WebViewCallbacks;
import app.browser.data.AdblockWhitelistManager;
import app.browser.utils.AppUtils;
import app.browser.utils.BrowserUtils;
import app.browser.utils.ExternalUrlHandler;
import app.cache.PreferenceStore;
import app.dialog.DialogHelper;
import app.download.ui.DownloadingFragment3;
import app.settings.fragment.DialogChoiceListener;
import app.settings.fragment.DialogConfirmListener;
import app.settings.fragment.SslCancelListener;
import app.settings.fragment.SslChoiceListener;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.FullScreenWebViewActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewPagerActivity;
import com.lorbevel.browser.activity.NewsActivity;
import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.videodownloader.VideoDownloaderItem;

import fastweb.browser.mini.R;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;

import worker.BackgroundExecutor;
import worker.VideoDetectTask;

/**
 * A {@link WebViewClient} that hands special URL schemes to external apps,
 * detects video resources and shows the sign-in, SSL warning and
 * form resubmission dialogs.
 */
public class BrowserWebClient extends WebViewClient {
    private final Activity activity;
    PreferenceStore preferences;
    private final ExternalUrlHandler urlOpener;
    /**
     * 1 means the activity is none of the known types, 2 the main browser, 3 the news and web view
     * activities, and 4 the full-screen web view; the constructor sets it and the callbacks branch
     * on it.
     */
    int pageType = 1;
    private WebViewCallbacks mainCallback = null;
    private WebChromeCallbacks webCallback = null;
    private WebChromeCallbacks fullScreenCallback = null;
    private boolean pageStarted = false;
    public static boolean externalAppOpened = false;
    /**
     * Passed unchanged to ExternalUrlHandler.shouldOverrideUrl on each navigation that reaches
     * that check.
     */
    Integer appLinkMode;
    /**
     * When true, the request-based shouldInterceptRequest skips video detection entirely but still
     * returns the default response.
     */
    public boolean interceptDisabled = false;
    private final ConfiguredWebView configuredWebView;
    /**
     * True while a reflow script is posted and not yet reported done; onScaleChanged ignores every
     * scale change while it is set.
     */
    volatile boolean scalePending = false;
    /**
     * Scale at which the reflow script last ran. Starting at 0 makes the ratio in onScaleChanged
     * infinite, so the first scale change always queues a script.
     */
    private float lastScale = 0.0F;

    /**
     * The BrowserWebClient constructor.
     *
     * @param activity the activity hosting the web view; its type decides which callbacks are used.
     * @param configuredWebView the configured web view this client serves.
     * @param appLinkMode non-zero lets whatsapp://, market:// and intent: links open outside the WebView.
     */
    public BrowserWebClient(Activity activity, ConfiguredWebView configuredWebView, Integer appLinkMode) {
        BrowserApplication.getAppComponent();

        this.activity = activity;
        this.appLinkMode = appLinkMode;

        // The first matching activity type wins; any other activity keeps pageType 1, and all
        // three callbacks stay null.
        if (activity instanceof BrowserMainActivity) {
            pageType = 2;
        } else if (activity instanceof NewsActivity || activity instanceof WebViewActivity || activity instanceof WebViewPagerActivity) {
            pageType = 3;
        } else if (activity instanceof FullScreenWebViewActivity) {
            pageType = 4;
        }
        // Each cast assumes the activity implements the matching interface, otherwise it throws
        // ClassCastException here during construction.
        if (pageType == 3) {
            this.webCallback = (WebChromeCallbacks) this.activity;
        } else if (pageType == 2) {
            this.mainCallback = (WebViewCallbacks) this.activity;
        } else if (pageType == 4) {
            this.fullScreenCallback = (WebChromeCallbacks) this.activity;
        }
        preferences = PreferenceStore.getInstance(activity);

        AdblockWhitelistManager mWhiteListInstance = AdblockWhitelistManager.getInstance();
        ArrayList arrayList = new ArrayList();

        this.configuredWebView = configuredWebView;
        urlOpener = new ExternalUrlHandler(activity);
    }

    @Override
    public final void onFormResubmission(WebView webView, Message message, Message message2) {
        Activity activity = this.activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.title_form_resubmission));
        builder.setMessage(activity.getString(R.string.message_form_resubmission));
        builder.setCancelable(false);
        // WebView passes the don't-resend message first and the resend message second, so Yes gets
        // message2 and No gets message; the dialog cannot be cancelled, so one of the two buttons
        // must close it.
        builder.setPositiveButton(activity.getString(R.string.action_yes), new DialogChoiceListener(message2, 1));
        builder.setNegativeButton(activity.getString(R.string.action_no), new DialogConfirmListener(message, 1));
        Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
        DialogHelper.setDialogWidth(activity, dialog);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);

        url.contains("http");
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        configuredWebView.getClass();
        // Only the news and web view activities receive the started URL; the main activity instead
        // has both flags cleared, and shouldInterceptRequest sets them again once the tab has
        // videos.
        if (pageType == 3) {
            webCallback.onPageLoaded(url);
        }
        if (mainCallback != null) {
            mainCallback.setFlags(false, false);
        }
        // The video item reset and the started mark happen on every navigation, whatever the page
        // type.
        VideoDownloaderItem.resetVideoDownloaderItem();
        pageStarted = true;
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // Only the full-screen activity reacts, by hiding its window; the newer overload forwards
        // only main-frame errors here, so subresource failures there do not hide it.
        if (pageType == 4) {
            fullScreenCallback.onHideWindow();
        }
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
        Activity activity = this.activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        EditText usernameInput = new EditText(activity);
        EditText passwordInput = new EditText(activity);
        LinearLayout linearLayout = new LinearLayout(activity);
        // The password field sits below the username field.
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(usernameInput);
        linearLayout.addView(passwordInput);
        usernameInput.setHint(activity.getString(R.string.hint_username));
        usernameInput.setSingleLine();
        // Masking of the typed characters on screen comes from the PasswordTransformationMethod
        // set below.
        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setSingleLine();
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        passwordInput.setHint(activity.getString(R.string.hint_password));
        builder.setTitle(activity.getString(R.string.title_sign_in));
        builder.setView(linearLayout);
        builder.setCancelable(false);
        // Both listeners get the same handler, so sign-in with the typed credentials and cancel
        // both act on the one pending request.
        builder.setPositiveButton(activity.getString(R.string.title_sign_in), new AuthDialogClickListener(usernameInput, passwordInput, httpAuthHandler));
        builder.setNegativeButton(activity.getString(R.string.action_cancel), new AuthCancelClickListener(httpAuthHandler));
        Dialog dialog = builder.create();
        dialog.show();

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
            DialogHelper.setDialogWidth(activity, dialog);
        }
    }

    @Override
    @SuppressLint("WebViewClientOnReceivedSslError")
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        Activity activity;
        // Each flag the error reports adds its message resource, in the order date invalid,
        // expired, domain mismatch, not yet valid, untrusted, invalid.
        ArrayList errorMessages = new ArrayList(1);
        if (sslError.hasError(4)) {
            errorMessages.add(R.string.message_certificate_date_invalid);
        }
        if (sslError.hasError(1)) {
            errorMessages.add(R.string.message_certificate_expired);
        }
        if (sslError.hasError(2)) {
            errorMessages.add(R.string.message_certificate_domain_mismatch);
        }
        if (sslError.hasError(0)) {
            errorMessages.add(R.string.message_certificate_not_yet_valid);
        }
        if (sslError.hasError(3)) {
            errorMessages.add(R.string.message_certificate_untrusted);
        }
        if (sslError.hasError(5)) {
            errorMessages.add(R.string.message_certificate_invalid);
        }
        preferences.setRestoreClosed(false);

        Iterator it = errorMessages.iterator();
        // The loop assigns the local activity on each pass, including the last one before the
        // break, so it is set for the dialog code below even when no message was added.
        while (true) {
            activity = this.activity;
            if (!it.hasNext()) {
                break;
            }
            activity.getString(((Integer) it.next()).intValue());
        }
        try {
            // The warning embeds the web view's current URL through the format string; Yes and No
            // give the same handler to the two SSL listeners.
            String string = activity.getString(R.string.message_insecure_connection, webView.getUrl());
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.title_warning));
            builder.setMessage(string);
            builder.setCancelable(false);
            builder.setPositiveButton(activity.getString(R.string.action_yes), new SslChoiceListener(sslErrorHandler, 1));
            builder.setNegativeButton(activity.getString(R.string.action_no), new SslCancelListener(sslErrorHandler, 1));
            // A finishing activity gets no dialog; any exception while building or showing it is
            // printed and the method returns.
            if (!activity.isFinishing()) {
                DialogHelper.setDialogWidth(activity, builder.show());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The reflow script has run, so the next scale change may queue another. */
    final void onScriptEvaluated() {
        scalePending = false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void onScaleChanged(final WebView webView, float oldScale, final float newScale) {
        // Only a visible web view with text reflow enabled reacts to zoom.
        if (webView.isShown() && configuredWebView.prefs.isTextReflow()) {
            if (scalePending)
                return;
            // The change is measured against the scale of the last reflow. Example: lastScale 1.0
            // and newScale 1.03 give 100/1.0*1.03 = 103, a difference of 3 > 2.5, so a script is
            // queued; 1.02 gives 2 and is ignored.
            if (Math.abs(100.f - (100.f / lastScale * newScale)) > 2.5f && !scalePending) {
                // postDelayed returns true when the runnable is queued, so scalePending stays
                // false if posting fails and the next scale change can try again.
                scalePending = webView.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        // lastScale changes only when the script runs 100 ms later, so changes
                        // arriving in between are compared with the older scale but are dropped by
                        // the scalePending check.
                        lastScale = newScale;
                        StringValueCallback callback = new StringValueCallback(BrowserWebClient.this);
                        // The script sets the body width to the viewport width so text reflows at
                        // the new zoom; this client goes to the callback, and onScriptEvaluated is
                        // what clears scalePending.
                        webView.evaluateJavascript("javascript:document.getElementsByTagName('body')[0].style.width=window.innerWidth+'px';", callback);
                    }
                }, 100L);
            }
        }
    }

    @Override
    @TargetApi(21)
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        String uri = webResourceRequest.getUrl().toString();
        ConfiguredWebView configuredWebView = this.configuredWebView;
        if (!interceptDisabled) {
            try {
                // The checks run in order. A non-image URL containing .m3u8 ends the chain with no
                // action, so a URL containing both .m3u8 and .mp4 never reaches video detection;
                // .ts and .m4s matches do nothing further either.
                if (uri != null && uri.contains(".m3u8") && !isImageUrl(uri)) {
                } else {
                    if (uri != null && uri.contains(".mp4") && !isImageUrl(uri)) {
                        // Detection is skipped for URLs already listed for this tab.
                        if (!VideoDownloaderItem.isInVideoList(uri, configuredWebView.getTabId())) {
                            Uri videoUri = Uri.parse(uri);
                            // The .mp4 substring may sit in a query or in a middle segment, so the
                            // last path segment is checked. Example: /v/clip.mp4 starts detection,
                            // but /play?f=clip.mp4 has last segment play and does not.
                            if (!(videoUri == null || videoUri.getLastPathSegment() == null || !videoUri.getLastPathSegment().endsWith(".mp4"))) {
                                Activity activity = this.activity;
                                int tabId = configuredWebView.getTabId();
                                new VideoDetectTask(tabId, activity, uri).executeOnExecutor(BackgroundExecutor.getInstance(), new Void[0]);
                                // The list size is read right after the task is submitted, so it
                                // counts only videos already listed. A non-empty list sets the
                                // main activity's first flag and refreshes an open downloading
                                // screen; an empty one clears the flags.
                                if (mainCallback != null && VideoDownloaderItem.getVideoList(configuredWebView.getTabId()).size() > 0) {
                                    mainCallback.setFlags(true, false);
                                    if (DownloadingFragment3.peekInstance() != null) {
                                        DownloadingFragment3.peekInstance().refreshAdapter();
                                    }
                                } else if (mainCallback != null) {
                                    mainCallback.setFlags(false, false);
                                }
                            }
                        }
                    } else {

                        if (uri != null && uri.contains(".ts") && !isImageUrl(uri)) {
                        } else if (uri != null && uri.contains(".m4s")) {
                            isImageUrl(uri);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Whatever was detected, the default response is returned, so this interception never
        // changes what the page loads.
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    @TargetApi(21)
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        String uri = webResourceRequest.getUrl().toString();
        // A true result from handleUrl consumes the navigation; false lets the WebView load the
        // URL itself.
        if (handleUrl(webView, uri)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The string overload applies the same routing on platforms that call this older variant.
        if (handleUrl(webView, url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    @TargetApi(23)
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        // Subresource errors are ignored; main-frame errors are turned into the legacy overload's
        // arguments so both platform paths share one handler.
        if (webResourceRequest.isForMainFrame()) {
            onReceivedError(webView, webResourceError.getErrorCode(), webResourceError.getDescription().toString(), webResourceRequest.getUrl().toString());
        }
    }

    @Override
    public final void onLoadResource(WebView webView, String url) {
    }

    @Override
    public final void onPageCommitVisible(WebView webView, String url) {
        configuredWebView.getClass();
    }

    /**
     * Returning null lets the web view load the resource itself.
     */
    @Override
    @TargetApi(20)
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        return null;
    }

    private boolean handleUrl(WebView webView, String url) {
        int handled = 0;
        ConfiguredWebView configuredWebView = this.configuredWebView;
        // The style is injected on every navigation attempt, before any scheme check, including
        // attempts that end up consumed.
        configuredWebView.injectBlackCss(webView);
        ArrayMap<String, String> requestHeaders = configuredWebView.getRequestHeaders();
        Activity activity = this.activity;

        // The link is always consumed; an app launch happens only if the package is installed and
        // no external app has been opened yet.
        if (url.startsWith("whatsapp://")) {
            int defaultMode = AppUtils.DEFAULT_MODE;
            PackageManager packageManager = activity.getPackageManager();

            boolean whatsappInstalled = false;
            try {
                packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);

                whatsappInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                whatsappInstalled = false;
            }
            if (whatsappInstalled && !externalAppOpened) {
                webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                externalAppOpened = true;
            }
            return true;
        } else if (url.startsWith("mailto:")) {
            // A mailto: link is consumed even when no mail app exists, because
            // ActivityNotFoundException is swallowed.
            if (!externalAppOpened) {
                try {
                    webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    externalAppOpened = true;
                } catch (ActivityNotFoundException ignored) {
                }
            }
            return true;
        } else if (URLUtil.isAboutUrl(url)) {
            // about: URLs go through the header reload like web URLs, returning false when no
            // headers are configured.
            return loadUrlWithHeaders(webView, url, requestHeaders);
        } else {
            if (url.startsWith("mailto:")) {
                MailTo mailTo = MailTo.parse(url);
                String to = mailTo.getTo();
                String subject = mailTo.getSubject();
                String body = mailTo.getBody();
                String cc = mailTo.getCc();
                int defaultMode = AppUtils.DEFAULT_MODE;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra("android.intent.extra.EMAIL", new String[]{to});
                intent.putExtra("android.intent.extra.TEXT", body);
                intent.putExtra("android.intent.extra.SUBJECT", subject);
                intent.putExtra("android.intent.extra.CC", cc);
                intent.setType("message/rfc822");
                activity.startActivity(intent);
                webView.reload();
                handled = 1;
            } else if (!url.startsWith("tel:")) {
                Intent viewIntent;
                // sms: counts as handled only when an activity actually starts; otherwise handled
                // stays 0 and the URL falls through to the checks after this chain.
                if (url.startsWith("sms:")) {
                    viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        activity.startActivity(viewIntent);
                        handled = 1;
                    } catch (ActivityNotFoundException ignored) {
                    }
                } else if (!url.startsWith("intent://")) {
                    // Only file URLs outside the local or special set are opened in another app;
                    // the rest fall through to the later checks.
                    if (URLUtil.isFileUrl(url) && !BrowserUtils.isLocalOrSpecialUrl(url)) {
                        File file = new File(url.replace("file://", ""));
                        if (file.exists()) {
                            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(AppUtils.getFileExtension(file.toString()));
                            viewIntent = new Intent(Intent.ACTION_VIEW);
                            // grant read access to the file URI
                            viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri fileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(activity.getApplicationContext(), activity.getApplicationContext().getPackageName() + ".provider", file) : Uri.fromFile(file);
                            viewIntent.setDataAndType(fileUri, mimeType);
                            try {
                                activity.startActivity(viewIntent);
                            } catch (Exception ignored) {
                                System.out.println("LightningWebClient: cannot open downloaded file");
                            }
                        } else {
                            AppUtils.showSnackbar(activity, R.string.message_open_download_fail);
                        }
                        // The file case is consumed whether the file opened, failed to open or was
                        // missing.
                        handled = 1;
                    }
                } else {
                    Intent parsedIntent = null;
                    try {
                        // A malformed URI leaves parsedIntent null and nothing launches.
                        parsedIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    } catch (URISyntaxException ignored) {
                    }
                    if (parsedIntent != null) {
                        // Adding BROWSABLE and clearing the component and selector limit the
                        // launch to activities that accept browsable implicit intents, not to a
                        // component named in the link.
                        parsedIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        parsedIntent.setComponent(null);
                        parsedIntent.setSelector(null);
                        try {
                            activity.startActivity(parsedIntent);
                            // An unresolvable intent leaves handled at 0, so the URL continues to
                            // ExternalUrlHandler and the web URL check.
                            handled = 1;
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                }
            } else {
                try {
                    activity.startActivity(new Intent("android.intent.action.DIAL", Uri.parse(url)));
                } catch (ActivityNotFoundException ignored) {
                }
                // tel: is consumed even when no dialer exists.
                handled = 1;
            }
            if (handled != 0) {
                return true;
            }
            if (url.startsWith("pinterest://")) {
                return true;
            } else if (urlOpener.shouldOverrideUrl(webView, url, appLinkMode)) {
                // ExternalUrlHandler took the URL, so the main activity is told the page finished.
                if (pageType == 2) {
                    mainCallback.onPageFinished();
                }
                return true;
            } else {
                // A web URL returns whatever loadUrlWithHeaders returns; with no headers that is
                // false, and the WebView loads it normally.
                if (ExternalUrlHandler.isWebUrl(url)) {
                    return loadUrlWithHeaders(webView, url, requestHeaders);
                }
            }
        }
        // Only non-web URLs that nothing above claimed reach this point, and they are consumed, so
        // the WebView never loads them.
        return true;
    }

    private static boolean loadUrlWithHeaders(WebView webView, String url, ArrayMap<String, String> headers) {
        // URLs containing accounts.google. are reloaded without the custom headers, even when
        // headers are configured.
        if (url != null && url.contains("accounts.google.")) {
            webView.loadUrl(url);
            return true;
        }
        if (headers.isEmpty()) {
            return false;
        }
        int defaultMode = AppUtils.DEFAULT_MODE;
        webView.loadUrl(url, headers);
        return true;
    }

    /**
     * Takes the lowercased text after the last '.', which is char 46, and matches it against five
     * image extensions. Examples: a.PNG gives png and true; a.jpg?w=1 gives jpg?w=1 and false; no
     * dot, a dot only at index 0, or a trailing dot gives no extension and false.
     */
    private static boolean isImageUrl(String url) {
        String extension;
        int lastIndexOf = url.lastIndexOf(46);
        if (lastIndexOf <= 0 || lastIndexOf >= url.length() - 1) {
            extension = null;
        } else {
            extension = url.substring(lastIndexOf + 1).toLowerCase();
        }
        if (extension == null) {
            return false;
        }
        return extension.equals("jpg") || extension.equals("jpeg") || extension.equals("png") || extension.equals("gif") || extension.equals("webp");
    }
}
