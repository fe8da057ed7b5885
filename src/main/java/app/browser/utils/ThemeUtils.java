package app.browser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import fastweb.browser.mini.R;

/**
 * Theme helpers: the accent colour for the day and night themes, and drawables drawn as bitmaps
 * in the icon colour of a light or dark theme.
 */
public final class ThemeUtils {
    /** The accent colour of the day theme. */
    public static int themeColor = 0xFF1E88E5;

    private ThemeUtils() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /** The drawable as a bitmap, tinted white for a dark theme and dark grey for a light one. */
    public static Bitmap getThemedBitmap(Context context, int resId, boolean dark) {
        Drawable drawable = ContextCompat.getDrawable(context, resId).mutate();
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.setColorFilter(dark ? Color.WHITE : Color.DKGRAY, PorterDuff.Mode.SRC_IN);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap getBitmap(Context context, int resId, boolean dark) {
        return getThemedBitmap(context, resId, dark);
    }

    public static Bitmap getIconBitmap(Context context, int resId, boolean dark) {
        return getThemedBitmap(context, resId, dark);
    }

    public static Bitmap loadIcon(Context context, int resId, boolean dark) {
        return getThemedBitmap(context, resId, dark);
    }

    public static int getThemeColor(Context context) {
        return ContextCompat.getColor(context, R.color.app_color);
    }

    public static int getInvertedThemeColor(Context context) {
        return ContextCompat.getColor(context, R.color.theme_color_night);
    }

    public static int getDayColor(Context context) {
        return getThemeColor(context);
    }

    public static int getNightColor(Context context) {
        return getInvertedThemeColor(context);
    }

    public static int getDefaultColor(Context context) {
        return getThemeColor(context);
    }

    public static int getInvertedColor(Context context) {
        return getInvertedThemeColor(context);
    }
}
