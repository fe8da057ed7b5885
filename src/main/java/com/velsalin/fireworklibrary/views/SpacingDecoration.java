package com.velsalin.fireworklibrary.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives every item a full gutter above and below and half a gutter on each side.
 */
public final class SpacingDecoration extends RecyclerView.ItemDecoration {
    static final oa.e_2[] $$delegatedProperties;
    private final int gutterSpace;
    private final z9.c_2 paintDelegate;

    // Metadata for the lazily created "paint" property.
    static {
        oa.e_2[] properties = new oa.e_2[1];
        ka.m_2 paintProperty = new ka.m_2(ka.q_2.a(SpacingDecoration.class), "paint", "getPaint()Landroid/graphics/Paint;");
        ka.q_2.d(paintProperty);
        properties[0] = paintProperty;
        $$delegatedProperties = properties;
    }

    public SpacingDecoration(int gutterSpace) {
        this.gutterSpace = gutterSpace;
        this.paintDelegate = z9.d_2.a(SpacingPaintFactory.INSTANCE);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ka.h_2.g(outRect, "outRect");
        ka.h_2.g(view, "view");
        ka.h_2.g(parent, "parent");
        ka.h_2.g(state, "state");
        RecyclerView.R(view);
        // Top and bottom gaps add up between rows. E.g. gutterSpace 25 gives 50 between rows and
        // 12 + 12 = 24 between columns.
        outRect.top = this.gutterSpace;
        outRect.bottom = this.gutterSpace;
        outRect.left = this.gutterSpace / 2;
        outRect.right = this.gutterSpace / 2;
    }
}
