package com.velsalin.fireworklibrary.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

final public class FireworkImageView extends androidx.appcompat.widget.AppCompatImageView {
    private boolean imageLoaded;
    private String thumbnailUrl;
    private r4.h_2 requestOptions;
    private float radius;

    public FireworkImageView(Context context) {
        // Mask 6 has bit 2 set, so the attribute set is dropped and the style attribute becomes 0.
        this(context, null, 6, 0);
    }

    public FireworkImageView(Context context, AttributeSet attrs) {
        // Mask 4 leaves bit 2 clear, so attrs is kept and only the style attribute defaults to 0.
        this(context, attrs, 4, 0);
    }

    public FireworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.requestOptions = new r4.h_2();
        ka.h_2.g(context, "context");

    }

    public final boolean isImageLoaded() {
        return this.imageLoaded;
    }

    public final void onImageLoaded() {
        this.imageLoaded = true;
    }

    // Fills in defaults for omitted arguments; bit 2 of mask drops the attribute set.
    public FireworkImageView(Context context, AttributeSet attrs, int mask, int ignored) {
        this(context, (mask & 2) != 0 ? null : attrs, 0);
    }

    public final void loadImage(String url) {

        // Clearing first keeps the previous picture from showing while the new one loads.
        this.setImageResource(0);

        this.thumbnailUrl = url;
        // The radius is truncated, so a value such as 0.9 means no rounding. requestOptions
        // carries the rounding transform only when the radius is at least 1.
        boolean rounded =(int) this.radius > 0;

        if (rounded) {
            // With rounding, a null url skips the load and leaves the view cleared. Without
            // rounding, a null url is still passed to the request.
            if (url != null) {
                com.bumptech.glide.c_2.p(this.getContext()).r(url).f0_3(this.requestOptions).l0(new r4.g_2<Drawable>() {

                    @Override
                    public void e(b4.s_2 e) {
                    }

                    @Override
                    public void c(Object resource) {
                        Drawable resourceDrawable = (Drawable) resource;
                        // imageLoaded is set only on success, and a later loadImage does not reset
                        // it.
                        onImageLoaded();
                    }

                }).i0(FireworkImageView.this);
            }
        } else {
            com.bumptech.glide.c_2.p(this.getContext()).r(url).l0(new r4.g_2<Drawable>() {

                @Override
                public void e(b4.s_2 e) {
                }

                @Override
                public void c(Object resource) {
                    Drawable resourceDrawable = (Drawable) resource;
                    onImageLoaded();
                }

            }).i0(FireworkImageView.this);
        }
    }


    /**
     * The radius affects only loads started after this call, because loadImage reads it at request
     * time.
     */
    public final void setRadius(float radius) {
        this.radius = radius;
        if (((int) this.radius) > 0) {
            r4.a_2 transformed = this.requestOptions.c0(new i4.i_2(), new i4.y_2((int) this.radius));
            ka.h_2.b(transformed, "requestOptions.transform\u2026ers(this.radius.toInt()))");
            requestOptions = (r4.h_2) transformed;
        }

        this.invalidate();
    }
}
