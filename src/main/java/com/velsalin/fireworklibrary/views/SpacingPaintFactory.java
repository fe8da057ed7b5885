/*
 * Shared no-argument Kotlin lambda that returns a new Paint with a fixed color on each call;
 * SpacingDecoration passes it to lazy.
 */
package com.velsalin.fireworklibrary.views;

import android.graphics.Paint;

final class SpacingPaintFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final SpacingPaintFactory INSTANCE = new SpacingPaintFactory();

    SpacingPaintFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        Paint it = new Paint();
        it.setColor(-16777216);
        return it;
    }
}
