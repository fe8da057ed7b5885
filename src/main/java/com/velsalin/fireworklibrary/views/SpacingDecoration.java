/*
 * Item decoration that gives every item a full gutter above and below and half a gutter on each
 * side, using the same offsets whatever the item's position.
 */
package com.velsalin.fireworklibrary.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {
    static final kotlin.reflect.KProperty[] $$delegatedProperties;
    private final int gutterSpace;
    private final kotlin.Lazy paintDelegate;

    // Metadata for the lazily created "paint" property.
    static {
        kotlin.reflect.KProperty[] properties = new kotlin.reflect.KProperty[1];
        kotlin.jvm.internal.PropertyReference1Impl paintProperty = new kotlin.jvm.internal.PropertyReference1Impl(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(SpacingDecoration.class), "paint", "getPaint()Landroid/graphics/Paint;");
        kotlin.jvm.internal.Reflection.property1(paintProperty);
        properties[0] = paintProperty;
        $$delegatedProperties = properties;
    }

    public SpacingDecoration(int gutterSpace) {
        this.gutterSpace = gutterSpace;
        // SpacingPaintFactory supplies the Paint through kotlin lazy, so it is built once, on the
        // first read of the paint property.
        this.paintDelegate = kotlin.LazyKt.lazy(SpacingPaintFactory.INSTANCE);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outRect, "outRect");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(state, "state");
        parent.getChildAdapterPosition(view);
        // Top and bottom both get the full gutter, so two stacked items are two gutters apart. For
        // example, a gutter of 10 gives 20 vertically, while the side halves of 5 add up to 10
        // between columns.
        outRect.top = this.gutterSpace;
        outRect.bottom = this.gutterSpace;
        outRect.left = this.gutterSpace / 2;
        outRect.right = this.gutterSpace / 2;
    }
}
