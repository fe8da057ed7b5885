/*
 * Subclass of Glide's RequestManager that keeps its request options as BitmapRequestOptions and
 * hands out BitmapRequestBuilder instances. c builds the builder directly from the manager's
 * inherited fields. The other factory overrides cast what the superclass returns to that builder
 * type.
 */
package app.ui;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import o4.l_2;
import o4.q_2;

import r4.h_2;

public final class ImageRequestManager extends RequestManager {

    @Override
    protected final void u(h_2 requestOptions) {
        // Options of another class are merged into a fresh BitmapRequestOptions through b, so
        // super.u always receives this subclass.
        if (requestOptions instanceof BitmapRequestOptions) {
            super.u(requestOptions);
        } else {
            super.u(new BitmapRequestOptions().b(requestOptions));
        }
    }

    public ImageRequestManager(Glide glide, l_2 lifecycle, q_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public final RequestBuilder e() {
        return (BitmapRequestBuilder) super.e();
    }

    @Override
    public final RequestBuilder k() {
        return (BitmapRequestBuilder) super.k();
    }

    @Override
    public final RequestBuilder l() {
        return (BitmapRequestBuilder) super.l();
    }

    @Override
    public final RequestBuilder q(Integer num) {
        return (BitmapRequestBuilder) super.q(num);
    }

    @Override
    public final RequestBuilder r(String str) {
        return (BitmapRequestBuilder) super.r(str);
    }

    @Override
    public final <ResourceType> BitmapRequestBuilder<ResourceType> c(Class<ResourceType> resourceClass) {
        return new BitmapRequestBuilder<>(this.a, this, resourceClass, this.f);
    }
}
