/*
 * Subclasses Glide's RequestBuilder so that chained option calls keep returning this subclass
 * type. Nearly every override forwards to the superclass method of the same name and casts the
 * result to BitmapRequestBuilder. Each such cast succeeds only while the superclass returns this
 * object or a copy of this class. The package-private constructor is called from
 * ImageRequestManager.c, and it passes the manager, resource class and context straight to the
 * superclass.
 */
package app.ui;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import z3.g_2;
import z3.l_2;

public final class BitmapRequestBuilder<TranscodeType> extends RequestBuilder {

    BitmapRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    @Override
    public final r4.a_2 M() {
        // The superclass result is discarded and this is returned, so the chain continues on the
        // same builder.
        super.M();
        return this;
    }

    @Override
    public final BitmapRequestBuilder<TranscodeType> clone() {
        // Copies come from the superclass clone and are cast back, so a copy keeps this type.
        return (BitmapRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public final r4.a_2 N() {
        return (BitmapRequestBuilder<TranscodeType>) super.N();
    }

    @Override
    public final r4.a_2 O() {
        return (BitmapRequestBuilder<TranscodeType>) super.O();
    }

    @Override
    public final r4.a_2 P() {
        return (BitmapRequestBuilder<TranscodeType>) super.P();
    }

    @Override
    public final r4.a_2 R(int width, int height) {
        return (BitmapRequestBuilder<TranscodeType>) super.R(width, height);
    }

    @Override
    public final r4.a_2 S() {
        return (BitmapRequestBuilder<TranscodeType>) super.S();
    }

    @Override
    public final r4.a_2 U(g_2 option, Object value) {
        return (BitmapRequestBuilder<TranscodeType>) super.U(option, value);
    }

    @Override
    public final r4.a_2 V(z3.e_2 signature) {
        return (BitmapRequestBuilder<TranscodeType>) super.V(signature);
    }

    @Override
    public final r4.a_2 W() {
        return (BitmapRequestBuilder<TranscodeType>) super.W();
    }

    @Override
    public final r4.a_2 Z(l_2 transformation) {
        return (BitmapRequestBuilder<TranscodeType>) super.Z(transformation);
    }

    @Override
    public final r4.a_2 b(r4.a_2 options) {
        // b does not call super.b; it forwards to super.f0_3, the same call f0_3 below makes, so
        // both names take the options the same way.
        return (BitmapRequestBuilder<TranscodeType>) super.f0_3(options);
    }

    @Override
    public final r4.a_2 b0(l_2... transformations) {
        return (BitmapRequestBuilder<TranscodeType>) super.b0(transformations);
    }

    @Override
    public final r4.a_2 d() {
        return (BitmapRequestBuilder<TranscodeType>) super.d();
    }

    @Override
    public final r4.a_2 d0() {
        return (BitmapRequestBuilder<TranscodeType>) super.d0();
    }

    @Override
    public final r4.a_2 e_4() {
        // Returns a clone of this builder rather than this builder itself.
        return clone();
    }

    @Override
    public final RequestBuilder e0(r4.g_2 requestListener) {
        return (BitmapRequestBuilder<TranscodeType>) super.e0(requestListener);
    }

    @Override
    public final r4.a_2 f(Class resourceClass) {
        return (BitmapRequestBuilder<TranscodeType>) super.f(resourceClass);
    }

    @Override
    public final RequestBuilder f0_3(r4.a_2 options) {
        return (BitmapRequestBuilder<TranscodeType>) super.f0_3(options);
    }

    @Override
    public final r4.a_2 g(b4.l_2 diskCacheStrategy) {
        return (BitmapRequestBuilder<TranscodeType>) super.g(diskCacheStrategy);
    }

    @Override
    public final r4.a_2 h(i4.l_2 downsampleStrategy) {
        return (BitmapRequestBuilder<TranscodeType>) super.h(downsampleStrategy);
    }

    @Override
    public final RequestBuilder l0(r4.g_2 requestListener) {
        return (BitmapRequestBuilder<TranscodeType>) super.l0(requestListener);
    }

    @Override
    public final RequestBuilder m0(Integer  resourceId) {
        return (BitmapRequestBuilder<TranscodeType>) super.m0(resourceId);
    }

    @Override
    public final RequestBuilder n0(String imagePath) {
        return (BitmapRequestBuilder<TranscodeType>) super.n0(imagePath);
    }

    @Override
    public final RequestBuilder o0(y3.a_2 model) {
        return (BitmapRequestBuilder<TranscodeType>) super.o0(model);
    }
}
