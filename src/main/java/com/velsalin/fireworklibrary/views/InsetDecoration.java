package com.velsalin.fireworklibrary.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives every item a full gutter at left and right and half a gutter above and below.
 */
public final class InsetDecoration extends RecyclerView.ItemDecoration {
    static final oa.e_2[] $$delegatedProperties;
    private final int gutterSpace;
    private final z9.c_2 paintDelegate;

    // Metadata for the lazily created "paint" property.
    static {
        oa.e_2[] properties = new oa.e_2[1];
        ka.m_2 paintProperty = new ka.m_2(ka.q_2.a(InsetDecoration.class), "paint", "getPaint()Landroid/graphics/Paint;");
        ka.q_2.d(paintProperty);
        properties[0] = paintProperty;
        $$delegatedProperties = properties;
    }

    public InsetDecoration(int gutterSpace) {
        this.gutterSpace = gutterSpace;
        this.paintDelegate = z9.d_2.a(InsetPaintFactory.INSTANCE);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ka.h_2.g(outRect, "outRect");
        ka.h_2.g(view, "view");
        ka.h_2.g(parent, "parent");
        ka.h_2.g(state, "state");
        // E.g. gutterSpace 25 gives 25 on each side and 12 top and bottom, so rows sit 24 apart
        // and side-by-side items 50 apart.
        outRect.right = this.gutterSpace;
        outRect.left = this.gutterSpace;
        outRect.top = this.gutterSpace/2;
        outRect.bottom = this.gutterSpace/2;
    }


}
