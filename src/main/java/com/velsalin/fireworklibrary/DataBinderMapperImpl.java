/*
 * Turns a layout id into this library's binding object. getDataBinder maps the global R.layout id
 * to a small local constant, checks the root view's tag and then builds the matching Impl.
 * getLayoutId goes the other way, from tag to layout id. Layouts unknown to this module give null
 * or 0.
 */
package com.velsalin.fireworklibrary;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velsalin.fireworklibrary.databinding.FireworkWebClientBindingImpl;
import com.velsalin.fireworklibrary.databinding.VideoItemBindingImpl;

/**
 * Maps the library's binding layouts to their binding classes (what the data binding compiler
 * generates for a module). A layout's root carries the tag "layout/NAME_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0
     * always means a layout this module does not bind.
     */
    private static final int LAYOUT_PLAYBACKITEM = 1;
    private static final int LAYOUT_ACTIVITYFIREWORKWEBCLIENT = 2;

    /**
     * An initial capacity of 2 fits exactly the two entries the static block puts in.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.playback_item, LAYOUT_PLAYBACKITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_firework_web_client, LAYOUT_ACTIVITYFIREWORKWEBCLIENT);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // A known layout whose root has no tag throws instead of returning null.
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_PLAYBACKITEM:
                    // The "_0" suffix marks the layout's root. For example, a playback_item root
                    // tagged "layout/playback_item_0" yields VideoItemBindingImpl, while any other
                    // tag throws IllegalArgumentException.
                    if ("layout/playback_item_0".equals(tag)) {
                        return new VideoItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for playback_item is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYFIREWORKWEBCLIENT:
                    if ("layout/activity_firework_web_client_0".equals(tag)) {
                        return new FireworkWebClientBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_firework_web_client is invalid. Received: " + tag);
                // The lookup holds only 1 and 2, so no value reaches here; it would fall through
                // to return null.
                default:
                    break;
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Only single-root layouts are handled: a null or empty array gives null, and so does an
        // array of two or more views.
        if (views == null || views.length == 0) {
            return null;
        }
        // A single view defers to the one-view overload, so the same tag checks and exceptions
        // apply.
        return views.length == 1 ? getDataBinder(component, views[0], layoutId) : null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Only the two "_0" root tags map to a layout; any other tag, including null, gives 0.
        if ("layout/playback_item_0".equals(tag)) {
            return R.layout.playback_item;
        }
        if ("layout/activity_firework_web_client_0".equals(tag)) {
            return R.layout.activity_firework_web_client;
        }
        return 0;
    }
}
