/*
 * Registers for lifecycle callbacks of every activity in the application and adjusts each window
 * from PreferenceStore settings. In night mode it dims the decor view to half opacity, except for
 * the three web and news activity types. In power save mode it caps the window brightness. When an
 * activity is destroyed it undoes one of these. The constructor needs an Application context, and
 * any other context fails the cast.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import app.cache.PreferenceStore;

import com.lorbevel.browser.activity.FullScreenWebApp.FullScreenWebViewActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.activity.NewsActivity;

public final class BrightnessGuard extends View implements Application.ActivityLifecycleCallbacks {

    Context context;
    PreferenceStore settings;

    public BrightnessGuard(Context context) {
        super(context);

        this.context = context;
        settings = PreferenceStore.getInstance(this.context);

        ((Application) this.context).registerActivityLifecycleCallbacks(this);
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!(activity instanceof FullScreenWebViewActivity || activity instanceof WebViewActivity || activity instanceof NewsActivity)){
            if (settings.isNightMode()) {
                activity.getWindow().getDecorView().setAlpha(0.50f);
            }
        }

        if (settings.isPowerSaveMode()) {
            if (settings.isPowerSaveMode()) {
                // A missing setting reads as 0, which fails the range test, so brightness is left
                // alone.
                int brightnessValue = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
                // Values of 20 or less are left unchanged; e.g. a system value of 30 gives 30 /
                // 255 ≈ 0.118, below the cap.
                if (brightnessValue > 20 && brightnessValue <= 255) {
                    // Cap the window brightness at 50 of 255.
                    WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
                    // At most 50 / 255 ≈ 0.196 on the window's 0.0–1.0 brightness scale.
                    layout.screenBrightness = (float) (Math.min(brightnessValue, 50) / 255.00);
                    activity.getWindow().setAttributes(layout);
                }
            }
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Night mode takes precedence: when both modes are on, only the alpha is restored and
        // window brightness is not reset.
        if (settings.isNightMode()) {
            if (settings.isNightMode()) {
                activity.getWindow().getDecorView().setAlpha(1.00f);
            }
        } else if (settings.isPowerSaveMode()) {
            WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
            // Restores from the stored system brightness on the same 0–255 scale; e.g. 128 gives
            // about 0.502.
            layout.screenBrightness = settings.getSystemBrightness() / 255.00f;
            activity.getWindow().setAttributes(layout);
        }
    }

    /**
     * Only creation and destruction need handling; the other callbacks do nothing.
     */
    @Override public final void onActivityStopped(Activity activity) { }
    @Override public final void onActivityStarted(Activity activity) { }
    @Override public final void onActivityResumed(Activity activity) { }
    @Override public final void onActivityPaused(Activity activity) { }
    @Override public final void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
}
