/*
 * Picasso callback that, once an image has loaded into the given ImageView, replaces the view's
 * bitmap with an anti-aliased RoundedBitmapDrawable built from the same bitmap.
 */
package com.velsalin.fireworklibrary.adapters

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.squareup.picasso.Callback

class ImageViewCallback internal constructor(private val view: ImageView) : Callback {
    private val error: Drawable? = null
    override fun onSuccess() {
        // This assumes Picasso left a BitmapDrawable in the view; any other drawable type makes
        // the cast throw.
        val bitmap = (view.drawable as BitmapDrawable).bitmap
        val roundedBitmapDrawable = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(view.resources, bitmap)
        roundedBitmapDrawable.setAntiAlias(true)
        // The radius is half the shorter side, so a 200x100 bitmap gets 50 and a square bitmap
        // becomes a full circle.
        roundedBitmapDrawable.setCornerRadius(Math.min(bitmap.width, bitmap.height) / 2.0f)
        view.setImageDrawable(roundedBitmapDrawable)
    }

    override fun onError(e: Exception) {
        if (error != null) {
            view.setImageResource(0)
        }
    }

}
