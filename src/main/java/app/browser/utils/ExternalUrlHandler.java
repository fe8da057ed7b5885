package app.browser.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import java.net.URISyntaxException;
import java.util.List;
import java.util.regex.Pattern;

public final class ExternalUrlHandler {
    private final Activity activity;

    /**
     * Same pattern as BrowserUtils.URL_PATTERN: a case-insensitive whole-string match on a web,
     * file or inline scheme, or on a user:password@ part.
     */
    private static final Pattern urlPattern = Pattern.compile("(?i)((?:http|https|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");

    public ExternalUrlHandler(final Activity activity) {
        this.activity = activity;
    }

    public final boolean shouldOverrideUrl(WebView webView, final String str, Integer appLinkMode) {
        Intent intent;
        String str2;
        // Only a nonzero appLinkMode with one of the three prefixes below is handled. Every other case
        // returns false.
        if (appLinkMode.intValue() != 0) {
            if (str.startsWith("whatsapp://") || str.startsWith("market://") || str.startsWith("intent:")) {
                try {
                    // URI_INTENT_SCHEME also reads the intent: form with its #Intent;...;end
                    // extras. A malformed string becomes null, and the method returns false.
                    intent = Intent.parseUri(str, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException e) {
                    e.getMessage();
                    intent = null;
                }
                if (intent == null) {
                    return false;
                }
                // BROWSABLE limits resolution to activities that accept links. Clearing the
                // component and selector stops the URL from naming an exact target, so only intent
                // filters decide.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                Activity activity = this.activity;
                if (activity != null && activity.getPackageManager().resolveActivity(intent, 0) == null) {
                    str2 = intent.getPackage();
                    if (str2 != null) {
                        Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=".concat(str2)));
                        intent2.addCategory(Intent.CATEGORY_BROWSABLE);
                        try {
                            activity.startActivity(intent2);
                            return true;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            return false;
                        }
                    }
                    return false;
                }
                if (webView != null) {
                    intent.putExtra("URL_INTENT_ORIGIN", 1);
                }
                // Most of these URLs fail this whole-string match, so the check applies only when
                // the URL fits it, e.g. one carrying a colon before an '@'.
                if (urlPattern.matcher(str).matches()) {
                    // GET_RESOLVED_FILTER fills ResolveInfo.filter. A URL
                    // matching urlPattern is launched only if some match declares a data
                    // authority.
                    List<ResolveInfo> queryIntentActivities = activity.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
                    boolean z = false;
                    if (queryIntentActivities != null && !queryIntentActivities.isEmpty()) {
                        for (ResolveInfo next : queryIntentActivities) {
                            IntentFilter filter = next.filter;
                            if (filter != null) {
                                if (filter.countDataAuthorities() != 0) {
                                    z = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!z) {
                        return false;
                    }
                }
                if (activity != null) {
                    try {
                        // requestCode -1 asks for no result. startActivityIfNeeded returns false
                        // when this activity itself would be the target, which counts as not
                        // handled.
                        if (activity.startActivityIfNeeded(intent, -1)) {
                            return true;
                        }
                    } catch (ActivityNotFoundException e3) {
                        e3.printStackTrace();
                    }
                }
                return false;
            }
            return false;
        }
        return false;
    }

    public static boolean isWebUrl(String url) {
        return urlPattern.matcher(url).matches();
    }
}
