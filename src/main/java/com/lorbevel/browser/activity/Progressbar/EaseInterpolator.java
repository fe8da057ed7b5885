/*
 * Maps animation time through a cubic Bézier curve with control points (0.25, 0.1) and (0.25, 1);
 * all instances share one curve.
 */
package com.lorbevel.browser.activity.Progressbar;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

final class EaseInterpolator implements Interpolator {
    private static final PathInterpolator pathInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);

    @Override
    public final float getInterpolation(float input) {
        return pathInterpolator.getInterpolation(input);
    }
}
