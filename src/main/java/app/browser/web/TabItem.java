/*
 * Holds an open tab's title and favicon. When the tab has no favicon, it falls back to a themed
 * default icon. The default icons are built lazily, once per theme, and cached in static fields
 * shared by every instance.
 */
package app.browser.web;

import android.content.Context;
import android.graphics.Bitmap;

import app.browser.utils.AppUtils;
import app.browser.utils.ThemeUtils;
import fastweb.browser.mini.R;

/** Data representation of an open tab.
 */
public final class TabItem {

    /**
     * The context of whichever tab first asks for a theme builds that theme's icon; later tabs
     * reuse it.
     */
    private static Bitmap faviconPrimary = null;
    private static Bitmap faviconSecondary = null;

    private final Context context;
    private Bitmap favicon = null;
    private String title;

    public TabItem(Context context) {
        this.context = context;
        this.title = context.getString(R.string.action_new_tab);
    }

    public final Bitmap loadFavicon(boolean darkTheme) {
        // A favicon set through setFavicon takes priority, so darkTheme only matters when none is
        // set.
        if (favicon != null) {
            return favicon;
        }

        if (darkTheme) {
            if (faviconPrimary == null) {
                faviconPrimary = ThemeUtils.getThemedBitmap(context, R.mipmap.bharat_small, true);
            }
            return faviconPrimary;
        }

        if (faviconSecondary == null) {
            faviconSecondary = ThemeUtils.getThemedBitmap(context, R.mipmap.bharat_small, false);
        }
        return faviconSecondary;
    }

    public final void setFavicon(Bitmap favicon) {
        if (favicon == null) {
            this.favicon = null;
            return;
        }
        // The stored bitmap is the bordered result from AppUtils, not the one passed in.
        this.favicon = AppUtils.addBitmapBorder(favicon);
    }

    public final void setTitle(String title) {
        // Null is stored as an empty string, so setTitle never leaves the title null.
        this.title = title == null ? "" : title;
    }

    public final String getTitle() {
        return title;
    }

}
