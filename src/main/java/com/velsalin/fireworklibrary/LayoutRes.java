/*
 * Aliases the library's layout ids under their own names, so other code can reach them through one
 * class. Resource ids are assigned at build time, so these values mean nothing outside the running
 * build.
 */
package com.velsalin.fireworklibrary;

/** Layout ids of the feed library, aliases of R.layout. */
public final class LayoutRes {
    public static final int ad_unified = R.layout.ad_unified;
    public static final int ad_unified_no_icon = R.layout.ad_unified_no_icon;
    public static final int admob_fragment = R.layout.admob_fragment;
    public static final int autoplay_grid_item = R.layout.autoplay_grid_item;
    public static final int autoplay_item = R.layout.autoplay_item;
    public static final int autoplay_loading_horizontal_next = R.layout.autoplay_loading_horizontal_next;
    public static final int autoplay_loading_vertical_next = R.layout.autoplay_loading_vertical_next;
    public static final int autoplay_vertical_item = R.layout.autoplay_vertical_item;
    public static final int grid_video_item = R.layout.grid_video_item;
    public static final int loading_horizontal_next = R.layout.loading_horizontal_next;
    public static final int loading_vertical_next = R.layout.loading_vertical_next;
    public static final int native_app_install = R.layout.native_app_install;
    /**
     * This is the layout that DataBinderMapperImpl binds to VideoItemBindingImpl, by its root tag
     * "layout/playback_item_0".
     */
    public static final int playback_item = R.layout.playback_item;
    public static final int vertical_video_item = R.layout.vertical_video_item;
    public static final int video_item = R.layout.video_item;
    public static final int videoview_item = R.layout.videoview_item;

    /**
     * The private constructor keeps the class from being instantiated; it only holds constants.
     */
    private LayoutRes() {
    }
}
