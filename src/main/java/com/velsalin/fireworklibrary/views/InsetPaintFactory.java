package com.velsalin.fireworklibrary.views;

import android.graphics.Paint;

/**
 * Builds the Paint for the lazy paint property; every call to a() returns a new instance.
 */
final class InsetPaintFactory extends ka.i_2 implements ja.a_2 {
    public static final InsetPaintFactory INSTANCE = new InsetPaintFactory();

    InsetPaintFactory() {
        super(0);
    }

    @Override
    public final Object a() {
        Paint it = new Paint();
        it.setColor(-16777216);
        return it;
    }
}
