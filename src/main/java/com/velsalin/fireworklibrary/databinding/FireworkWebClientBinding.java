/*
 * Holds the views of a web screen as final fields (a back image, a loading spinner, a title row, a
 * video-type label and a web view) plus the activity that handles its clicks; a subclass supplies
 * the views through the constructor and stores the handler via setEventHandler.
 */
package com.velsalin.fireworklibrary.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.velsalin.fireworklibrary.views.FireworkWebClientActivity;

public abstract class FireworkWebClientBinding extends ViewDataBinding {
    /**
     * Stays null until the subclass's setEventHandler stores a handler; getEventHandler returns it
     * as is.
     */
    protected FireworkWebClientActivity mEventHandler;
    public final ImageView back;
    public final ProgressBar loading;
    public final LinearLayout titleLayout;
    public final TextView videoType;
    public final WebView webview;
    protected FireworkWebClientBinding(Object _bindingComponent, View _root, ImageView back, ProgressBar loading, LinearLayout titleLayout, TextView videoType, WebView webview) {
        // The 0 means no observable fields are tracked, which is why onFieldChange in the subclass
        // always returns false.
        super(_bindingComponent, _root, 0);
        this.back = back;
        this.loading = loading;
        this.titleLayout = titleLayout;
        this.videoType = videoType;
        this.webview = webview;
    }

    public abstract void setEventHandler(FireworkWebClientActivity eventHandler);

    public FireworkWebClientActivity getEventHandler() {
        return mEventHandler;
    }
}
