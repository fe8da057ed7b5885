package com.velsalin.fireworklibrary.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces grid items: each gets half the gutter on both sides and a full gutter below; only the
 * first row also gets one above.
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    static final oa.e_2[] $$delegatedProperties;
    private final int columns;
    private final int gutterSpace;
    private final z9.c_2 paintDelegate;

    // Metadata for the lazily created "paint" property.
    static {
        oa.e_2[] properties = new oa.e_2[1];
        ka.m_2 paintProperty = new ka.m_2(ka.q_2.a(GridSpacingDecoration.class), "paint", "getPaint()Landroid/graphics/Paint;");
        ka.q_2.d(paintProperty);
        properties[0] = paintProperty;
        $$delegatedProperties = properties;
    }

    public GridSpacingDecoration(int columns, int gutterSpace) {
        this.columns = columns;
        this.gutterSpace = gutterSpace;
        this.paintDelegate = z9.d_2.a(GridPaintFactory.INSTANCE);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ka.h_2.g(outRect, "outRect");
        ka.h_2.g(view, "view");
        ka.h_2.g(parent, "parent");
        ka.h_2.g(state, "state");
        int pos = RecyclerView.R(view);
        outRect.bottom = this.gutterSpace;
        outRect.left = this.gutterSpace / 2;
        outRect.right = this.gutterSpace / 2;
        // Positions below columns form the first row. E.g. gutterSpace 25 with 3 columns gives
        // positions 0 to 2 a top of 25, and sides of 12 each, so 24 between neighbours.
        if (pos < this.columns) {
            outRect.top = this.gutterSpace;
        } else {
            outRect.top = 0;
        }
    }
}
