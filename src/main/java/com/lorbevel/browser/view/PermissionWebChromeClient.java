/*
 * A WebChromeClient that denies every permission request a page makes; CustomAdWebView installs
 * it.
 */
package com.lorbevel.browser.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

/**
 * 拒绝网页请求的全部权限
 */
final class PermissionWebChromeClient extends WebChromeClient {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final void onPermissionRequest(final PermissionRequest request) {
        request.deny();
    }
}
