/*
 * Records each view's visibility and on-screen center for subclasses of this abstract propagation
 * to use. captureValues stores both values under the two keys returned by
 * getPropagationProperties. getCenterX and getCenterY read the center back, and give -1 when no
 * values or no center were captured.
 */
package app.transition;

import android.view.View;

import androidx.transition.TransitionPropagation;
import androidx.transition.TransitionValues;

import java.util.Map;

public abstract class VisibilityPropagation extends TransitionPropagation {
    private static final String[] PROPAGATION_KEYS = new String[]{"android:visibilityPropagation:visibility", "android:visibilityPropagation:center"};
    public static int getCenterX(TransitionValues transitionValues) {
        int[] center;
        int i = -1;
        if (!(transitionValues == null || (center = (int[]) transitionValues.values.get("android:visibilityPropagation:center")) == null)) {
            i = center[0];
        }
        return i;
    }

    public static int getCenterY(TransitionValues transitionValues) {
        int[] center;
        int i = -1;
        if (!(transitionValues == null || (center = (int[]) transitionValues.values.get("android:visibilityPropagation:center")) == null)) {
            i = center[1];
        }
        return i;
    }



    @Override
    public final void captureValues(TransitionValues transitionValues) {
        View view = transitionValues.view;
        Map<String, Object> hashMap = transitionValues.values;
        // Reuses the visibility already captured under the Visibility transition's key if present;
        // otherwise the view's current visibility is stored.
        Object obj = (Integer) hashMap.get("android:visibility:visibility");
        String str = "android:visibilityPropagation:visibility";
        if (obj == null) {
            obj = Integer.valueOf(view.getVisibility());
        }
        hashMap.put(str, obj);
        int[] iArr = new int[2];
        view.getLocationOnScreen(iArr);
        // The center is the screen position plus the rounded translation plus half the size: a
        // view at x 100 with translation 10.4 and width 51 gives 100 + 10 + 25 = 135.
        iArr[0] = iArr[0] + Math.round(view.getTranslationX());
        iArr[0] = iArr[0] + (view.getWidth() / 2);
        iArr[1] = iArr[1] + Math.round(view.getTranslationY());
        iArr[1] = iArr[1] + (view.getHeight() / 2);
        hashMap.put("android:visibilityPropagation:center", iArr);
    }

    @Override
    public final String[] getPropagationProperties() {
        return PROPAGATION_KEYS;
    }


}
