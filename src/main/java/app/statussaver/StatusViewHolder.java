/*
 * Holds the views of one grid cell, found once when the cell is inflated: the thumbnail, the video
 * badge, and the checked and unchecked selection marks. The fields are public because
 * StatusAdapter sets their images, visibility and padding directly on each bind.
 */
package app.statussaver;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.view.CircleImageView;

import fastweb.browser.mini.R;

public final class StatusViewHolder extends RecyclerView.ViewHolder {
    public CircleImageView checkedImage;
    public ImageView statusImage;
    public ImageView videoIcon;
    public CircleImageView uncheckedImage;

    public StatusViewHolder(ViewGroup statusLayout) {
        super(statusLayout);
        this.statusImage = statusLayout.findViewById(R.id.statusItem);
        this.checkedImage = statusLayout.findViewById(R.id.statusChecked);
        this.uncheckedImage = statusLayout.findViewById(R.id.statusUnChecked);
        this.videoIcon = statusLayout.findViewById(R.id.statusVideoItem);
        RelativeLayout itemParent = statusLayout.findViewById(R.id.statusItemParent);
    }


}
