/*
 * release gets the InputMethodManager through the application context and checks each listed
 * private field by reflection. It nulls a field only when that field holds a view belonging to the
 * given activity. LifecycleCallbacksAdapter has no link to release; it lets a subclass override
 * only the lifecycle callbacks it needs.
 */
package app.browser.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Drops the references that the input method manager keeps to views of a destroyed activity.
 */
public final class ActivityReferenceCleaner {

    /**
     * Each name is tried on its own, so a field that is missing or unreadable skips only that
     * field and the loop goes on to the next.
     */
    private static final String[] VIEW_FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    private ActivityReferenceCleaner() {
    }

    public static void release(Activity activity, Application application) {
        InputMethodManager imm = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no input method service there are no references to clear.
        if (imm == null) {
            return;
        }
        for (String name : VIEW_FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                // The fields are private, so access has to be opened before get and set work.
                field.setAccessible(true);
                Object value = field.get(imm);
                // The context is compared by identity, not equals, so only views of this very
                // activity are cleared and views of other activities stay.
                if (value instanceof View && ((View) value).getContext() == activity) {
                    field.set(imm, null);
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // The field does not exist on this platform version.
            }
        }
    }

    /** Lifecycle callbacks with empty bodies, for subclasses that need only some of them. */
    public abstract static class LifecycleCallbacksAdapter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
