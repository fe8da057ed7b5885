/*
 * Loads a drawable by resource id through AppCompat's restricted ResourceManagerInternal
 * singleton; the lint suppression permits that restricted call.
 */
package support.drawable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ResourceManagerInternal;

@SuppressLint("RestrictedAPI")
public final class DrawableResources
{
	public static Drawable getDrawable(Context context, int id)
	{
		return ResourceManagerInternal.get().getDrawable(context, id);
	}
}
