/*
 * Abstract data-binding type for the ad_blocker_clear_ac layout. It exposes final references to
 * its text and image views and to the RowBinding of the included toolbar layout.
 * BrowserPageBindingImpl gets these from the mapped bindings array and passes them to the
 * protected constructor. inflate builds the hierarchy through the library's default component.
 */
package app.ui.binding;

import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

public abstract class BrowserPageBinding extends androidx.databinding.ViewDataBinding {

    public final android.widget.TextView adTitleContainer;

    public final android.widget.ImageView domainActionView;

    public final android.widget.ImageView topContainerView;

    /**
     * A child binding rather than a view. BrowserPageBindingImpl invalidates it, checks it for
     * pending work and executes it together with this binding.
     */
    public final app.ui.binding.RowBinding toolbarBinding;

    public final android.widget.TextView adsPerView;

    public final android.widget.TextView dataView;

    public final android.widget.TextView timeView;

    public final android.widget.TextView thrView;

    /**
     * The arguments arrive in the order BrowserPageBindingImpl casts them from its bindings array:
     * slots 4, 14, 2, 1, 7, 9, 10 and 11. Reordering either side assigns views to the wrong fields
     * or fails the casts.
     */
    protected BrowserPageBinding(java.lang.Object obj, android.view.View view, android.widget.TextView textView, android.widget.ImageView imageView, android.widget.ImageView imageView2, app.ui.binding.RowBinding rowBinding, android.widget.TextView textView2, android.widget.TextView textView3, android.widget.TextView textView4, android.widget.TextView textView5) {
        // The 1 matches the single local field id, 0 for the toolbar, that
        // BrowserPageBindingImpl.onFieldChange handles.
        super(obj, view, 1);
        this.adTitleContainer = textView;
        this.domainActionView = imageView;
        this.topContainerView = imageView2;
        this.toolbarBinding = rowBinding;
        this.adsPerView = textView2;
        this.dataView = textView3;
        this.timeView = textView4;
        this.thrView = textView5;
    }

    /**
     * Inflates with a null parent and attach set to false, so the caller must add the returned
     * root view to a container. The cast relies on the default component yielding a
     * BrowserPageBinding for this layout.
     */
    public static app.ui.binding.BrowserPageBinding inflate(LayoutInflater inflater) {
        return (app.ui.binding.BrowserPageBinding) ViewDataBinding.inflateInternal(inflater,
                fastweb.browser.mini.R.layout.ad_blocker_clear_ac, null, false, DataBindingUtil.getDefaultComponent());
    }

}
