package com.velsalin.fireworklibrary;

/** Dimension ids of the feed library, aliases of R.dimen. */
public final class DimenRes {
    public static final int padding_16 = R.dimen.padding_16;
    public static final int font_size = R.dimen.font_size;
    public static final int cta_button_size = R.dimen.cta_button_size;

    private DimenRes() {
    }
}
