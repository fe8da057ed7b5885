/*
 * Item decoration that pads every item the same way: a full gutter on the left and right and half
 * a gutter on top and bottom, so stacked items end up about one gutter apart.
 */
package com.velsalin.fireworklibrary.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class InsetDecoration extends RecyclerView.ItemDecoration {
    static final kotlin.reflect.KProperty[] $$delegatedProperties;
    private final int gutterSpace;
    private final kotlin.Lazy paintDelegate;

    // Metadata for the lazily created "paint" property.
    static {
        kotlin.reflect.KProperty[] properties = new kotlin.reflect.KProperty[1];
        kotlin.jvm.internal.PropertyReference1Impl paintProperty = new kotlin.jvm.internal.PropertyReference1Impl(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(InsetDecoration.class), "paint", "getPaint()Landroid/graphics/Paint;");
        kotlin.jvm.internal.Reflection.property1(paintProperty);
        properties[0] = paintProperty;
        $$delegatedProperties = properties;
    }

    public InsetDecoration(int gutterSpace) {
        this.gutterSpace = gutterSpace;
        // GridPaintFactory's twin, InsetPaintFactory, builds the Paint lazily on first access to
        // the paint property described in the static block.
        this.paintDelegate = kotlin.LazyKt.lazy(InsetPaintFactory.INSTANCE);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outRect, "outRect");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(state, "state");
        outRect.right = this.gutterSpace;
        outRect.left = this.gutterSpace;
        // Integer division: a gutter of 9 gives top and bottom 4, so two stacked items sit 8 apart
        // rather than 9, while left and right stay 9.
        outRect.top = this.gutterSpace/2;
        outRect.bottom = this.gutterSpace/2;
    }


}
