/*
 * Gives each RecyclerView item right and bottom insets equal to spacing, and a top inset only at
 * adapter positions 0 and 1. A view with no adapter position yields NO_POSITION (-1) and so gets a
 * top of 0. The left inset is never set.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.right = spacing;
        outRect.bottom = spacing;
        // Only the first two positions get a top inset.
        if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1) {
            outRect.top = spacing;
        } else {
            outRect.top = 0;
        }
    }
}
