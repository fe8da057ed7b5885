/*
 * Subclass of h_2 whose overrides forward to the superclass and cast the returned value back to
 * BitmapRequestOptions, so chained calls keep this type. ImageRequestManager.u wraps options of
 * any other class in an instance of it. M calls super and then returns this, discarding the
 * superclass result.
 */
package app.ui;

import r4.h_2;

import z3.g_2;
import z3.l_2;

public final class BitmapRequestOptions extends h_2 {

    @Override
    public final r4.a_2 M() {
        super.M();
        return this;
    }

    @Override
    public final r4.a_2 N() {
        return (BitmapRequestOptions) super.N();
    }

    @Override
    public final r4.a_2 O() {
        return (BitmapRequestOptions) super.O();
    }

    @Override
    public final r4.a_2 P() {
        return (BitmapRequestOptions) super.P();
    }

    @Override
    public final r4.a_2 R(int width, int height) {
        return (BitmapRequestOptions) super.R(width, height);
    }

    @Override
    public final r4.a_2 S() {
        return (BitmapRequestOptions) super.S();
    }

    @Override
    public final r4.a_2 U(g_2 option, Object value) {
        return (BitmapRequestOptions) super.U(option, value);
    }

    @Override
    public final r4.a_2 V(z3.e_2 signature) {
        return (BitmapRequestOptions) super.V(signature);
    }

    @Override
    public final r4.a_2 W() {
        return ( BitmapRequestOptions) super.W();
    }

    @Override
    public final r4.a_2 Z(l_2 transformation) {
        return (BitmapRequestOptions) super.Z(transformation);
    }

    @Override
    public final r4.a_2 c() {
        return (BitmapRequestOptions) super.c();
    }

    @Override
    @Deprecated
    @SafeVarargs
    public final r4.a_2 c0(l_2... transformations) {
        return (BitmapRequestOptions) super.c0(transformations);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // clone and e_4 both forward to super.e_4, so a copy made through either name takes the
        // same path and is cast to this class.
        return (BitmapRequestOptions) super.e_4();
    }

    @Override
    public final r4.a_2 d0() {
        return (BitmapRequestOptions) super.d0();
    }

    @Override
    public final r4.a_2 e_4() {
        return ( BitmapRequestOptions) super.e_4();
    }

    @Override
    public final BitmapRequestOptions b(r4.a_2<?> options) {
        // Declares the narrower BitmapRequestOptions return type, which lets ImageRequestManager.u
        // pass the merged result straight to super.u.
        return (BitmapRequestOptions) super.b(options);
    }

    @Override
    public final r4.a_2 f(Class resourceClass) {
        return (BitmapRequestOptions) super.f(resourceClass);
    }

    @Override
    public final r4.a_2 g(b4.l_2 diskCacheStrategy) {
        return (BitmapRequestOptions) super.g(diskCacheStrategy);
    }

    @Override
    public final r4.a_2 h(i4.l_2 downsampleStrategy) {
        return (BitmapRequestOptions) super.h(downsampleStrategy);
    }
}
