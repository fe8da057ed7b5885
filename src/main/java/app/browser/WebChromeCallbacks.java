/*
 * Receives page events in the shape WebView's chrome client produces them: progress, finished
 * loads, icons, titles and console messages, full-screen custom views, window creation and
 * closing, permission requests and file choosing.
 */
package app.browser;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Map;

import permissions.PermissionCallback;

public interface WebChromeCallbacks {

    void onProgressChanged(int newProgress);

    void onPageLoaded(String url);

    void onReceivedIcon(Bitmap bm);

    void onReceivedTitle(WebView webView, String title);

    void onConsoleMessage(String message);


    /**
     * The callback belongs to WebView, which expects its onCustomViewHidden to be called once the
     * custom view is dismissed.
     */
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);
    void onShowCustomViewWithOrientation(View view, int orientation, WebChromeClient.CustomViewCallback callback);

    void onHideWindow();

    void onCloseWindow();

    void onCreateWindow(Message resultMsg);

    void requestPermissions(int req_flag, PermissionCallback cb, Map<String, Object> obj);

    void onFileChooser(ValueCallback<Uri[]> filePathCallback);
}
