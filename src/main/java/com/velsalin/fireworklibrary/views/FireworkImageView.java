/*
 * Image view that loads a URL with Glide and records when a load succeeds. setRadius prepares
 * center-crop and rounded-corner options, and loadImage applies them only while the radius
 * truncates to more than zero; otherwise it loads with Glide defaults. Both paths clear the
 * current image first.
 */
package com.velsalin.fireworklibrary.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

final public class FireworkImageView extends androidx.appcompat.widget.AppCompatImageView {
    private boolean imageLoaded;
    private String thumbnailUrl;
    private RequestOptions requestOptions;
    private float radius;

    public FireworkImageView(Context context) {
        // Mask 6 has bit value 2 set, so the four-argument constructor passes a null attribute
        // set; defStyleAttr ends up 0.
        this(context, null, 6, 0);
    }

    public FireworkImageView(Context context, AttributeSet attrs) {
        // Mask 4 leaves bit value 2 clear, so attrs is kept.
        this(context, attrs, 4, 0);
    }

    public FireworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.requestOptions = new RequestOptions();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");

    }

    public final boolean isImageLoaded() {
        return this.imageLoaded;
    }

    public final void onImageLoaded() {
        // Nothing here resets this flag, so after one successful load isImageLoaded stays true
        // through later loadImage calls.
        this.imageLoaded = true;
    }

    // Fills in defaults for omitted arguments; bit 2 of mask drops the attribute set.
    public FireworkImageView(Context context, AttributeSet attrs, int mask, int ignored) {
        this(context, (mask & 2) != 0 ? null : attrs, 0);
    }

    public final void loadImage(String url) {

        // Clears the previous picture so the old image does not show while the new request runs.
        this.setImageResource(0);

        this.thumbnailUrl = url;
        // The cast truncates, so a radius of 0.9 counts as 0 and the plain branch runs.
        boolean rounded =(int) this.radius > 0;

        if (rounded) {
            // A null url is skipped entirely here, while the plain branch below passes it on to
            // Glide.
            if (url != null) {
                Glide.with(this.getContext()).load(url).apply(this.requestOptions).listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide; imageLoaded is not
                        // changed.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Drawable resourceDrawable = resource;
                        onImageLoaded();
                        // Returning false lets Glide still set the drawable into this view.
                        return false;
                    }

                }).into(FireworkImageView.this);
            }
        } else {
            Glide.with(this.getContext()).load(url).listener(new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Drawable resourceDrawable = resource;
                    onImageLoaded();
                    return false;
                }

            }).into(FireworkImageView.this);
        }
    }


    public final void setRadius(float radius) {
        this.radius = radius;
        if (((int) this.radius) > 0) {
            RequestOptions transformed = this.requestOptions.transform(new CenterCrop(), new RoundedCorners((int) this.radius));
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(transformed, "requestOptions.transform\u2026ers(this.radius.toInt()))");
            requestOptions = transformed;
        }

        // Only redraws; new options take effect on the next loadImage, and a radius that truncates
        // to 0 leaves earlier options in place but unused.
        this.invalidate();
    }
}
