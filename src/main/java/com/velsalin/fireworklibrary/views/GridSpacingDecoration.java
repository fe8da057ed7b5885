/*
 * RecyclerView item decoration for a grid. Every item gets a full gutter below and half a gutter
 * on each side, and items in the first row also get a full gutter above. Half gutters on
 * neighbouring items add up to one gutter between columns.
 */
package com.velsalin.fireworklibrary.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    static final kotlin.reflect.KProperty[] $$delegatedProperties;
    private final int columns;
    private final int gutterSpace;
    /**
     * Built with kotlin lazy, so GridPaintFactory creates the Paint on first access to the paint
     * property, not in the constructor.
     */
    private final kotlin.Lazy paintDelegate;

    // Metadata for the lazily created "paint" property.
    static {
        kotlin.reflect.KProperty[] properties = new kotlin.reflect.KProperty[1];
        kotlin.jvm.internal.PropertyReference1Impl paintProperty = new kotlin.jvm.internal.PropertyReference1Impl(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(GridSpacingDecoration.class), "paint", "getPaint()Landroid/graphics/Paint;");
        kotlin.jvm.internal.Reflection.property1(paintProperty);
        properties[0] = paintProperty;
        $$delegatedProperties = properties;
    }

    public GridSpacingDecoration(int columns, int gutterSpace) {
        this.columns = columns;
        this.gutterSpace = gutterSpace;
        this.paintDelegate = kotlin.LazyKt.lazy(GridPaintFactory.INSTANCE);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outRect, "outRect");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(state, "state");
        int pos = parent.getChildAdapterPosition(view);
        outRect.bottom = this.gutterSpace;
        outRect.left = this.gutterSpace / 2;
        outRect.right = this.gutterSpace / 2;
        // Positions below the column count form the first row. For example, with columns 3 and
        // gutter 10, position 2 gets top 10 and position 3 gets top 0, and both get left and right
        // 5. A view with no adapter position yields NO_POSITION (-1) and is also treated as first
        // row.
        if (pos < this.columns) {
            outRect.top = this.gutterSpace;
        } else {
            outRect.top = 0;
        }
    }
}
