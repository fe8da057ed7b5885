/*
 * Binds the web screen layout: the public constructor asks mapBindings for six view slots, casts
 * them into the base class's fields and tags the root with this binding. One click listener with
 * source id 1 is built for the back image, and each click is forwarded to the activity's
 * onBackPressed if a handler is set. invalidateAll marks bit 0x2 and requests a rebind;
 * executeBindings later takes the flags under a lock and, when that bit is present, attaches the
 * listener.
 */
package com.velsalin.fireworklibrary.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velsalin.fireworklibrary.ViewIds;
import com.velsalin.fireworklibrary.views.FireworkWebClientActivity;

import com.velsalin.fireworklibrary.R;

public final class FireworkWebClientBindingImpl extends FireworkWebClientBinding implements com.velsalin.fireworklibrary.generated.callback.SourceClickListener.ClickCallback {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array: titleLayout 2, video_type 3, webview 4,
     * loading 5; slots 0 and 1, the root RelativeLayout and back, are not listed here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final RelativeLayout mboundView0;
    private final View.OnClickListener mCallback1;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(ViewIds.titleLayout, 2);
        sViewsWithIds.put(ViewIds.video_type, 3);
        sViewsWithIds.put(ViewIds.webview, 4);
        sViewsWithIds.put(ViewIds.loading, 5);
    }

    public FireworkWebClientBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 6 is the bindings array length, covering slots 0 to 5.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FireworkWebClientBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.webkit.WebView) bindings[4]
            );
        this.back.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding under the dataBinding key so it can be fetched from the root view.
        root.setTag(R.id.dataBinding, this);
        // listeners
        this.mCallback1 = new com.velsalin.fireworklibrary.generated.callback.SourceClickListener(this, 1);
        // Leaves only bit 0x2 pending, so the first executeBindings pass attaches the back listener.
        invalidateAll();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object localFieldObject, int fieldId) {
        return false;
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    @Override
    public final void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        super.requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Only eventHandler is accepted; any other id returns false, and a value of the wrong type
        // makes the cast throw.
        if (com.velsalin.fireworklibrary.BR.eventHandler == variableId) {
            setEventHandler((FireworkWebClientActivity) variable);
            return true;
        }
        return false;
    }

    @Override
    public final void setEventHandler(FireworkWebClientActivity eventHandler) {
        // The handler is read at click time, so no rebind is needed.
        this.mEventHandler = eventHandler;
    }

    /**
     * sourceId is not checked because only source 1 exists; with no handler set the click does
     * nothing.
     */
    @Override
    public final void onViewClicked(View view, int sourceId) {
        // eventHandler
        FireworkWebClientActivity eventHandler = mEventHandler;
        // eventHandler != null
        boolean eventHandlerJavaLangObjectNull = (eventHandler) != (null);
        if (eventHandlerJavaLangObjectNull) {
            eventHandler.onBackPressed(view);
        }
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the flags in one locked step, so a bit set after the read survives
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        if ((dirtyFlags & 0x2L) != 0) {
            this.back.setOnClickListener(this.mCallback1);
        }
    }
}
