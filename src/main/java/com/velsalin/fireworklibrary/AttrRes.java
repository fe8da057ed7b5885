package com.velsalin.fireworklibrary;

/** Attribute ids of the feed library, aliases of R.attr. */
public final class AttrRes {
    /** The maxLines attribute of the FireworkFeed styleable, read from a feed's text style. */
    public static final int FireworkFeed_maxLines = R.attr.maxLines;

    private AttrRes() {
    }
}
