/*
 * Click handler that passes its adapter and the position captured at construction to
 * MultiDownloadAdapter.onItemCheckToggled; the position is not updated if rows move.
 */
package app.download.ui;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
    public final MultiDownloadAdapter owner;
    public final int position;
    public PositionClickListener(MultiDownloadAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        MultiDownloadAdapter.onItemCheckToggled(owner, position);
    }
}
