/*
 * Binds a list of StatusItem paths to grid rows, each holding an image card and a video card.
 * Paths ending in .mp4 or .m3u8 show the video card. They get a VideoView with its own
 * MediaController and a MediaPreparedListener, which starts playback once the player is ready.
 * Every other path is loaded into the ImageView by Glide.
 */
package app.statussaver;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import fastweb.browser.mini.R;

import java.util.List;

public final class MediaAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<StatusItem> items;

    public static final class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        VideoView videoView;
        CardView videoCard;
        CardView imageCard;
        /**
         * Looks up the four child views once per inflated row, so binding only has to set content.
         */
        public MediaViewHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.imageViewImageMedia);
            videoView = (VideoView) view.findViewById(R.id.videoViewVideoMedia);
            videoCard = view.findViewById(R.id.cardViewVideoMedia);
            imageCard = view.findViewById(R.id.cardViewImageMedia);

            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        MediaViewHolder viewHolder = (MediaViewHolder) holder;
        StatusItem item = this.items.get(position);
        // The suffix test is case-sensitive, so a path ending in .MP4 takes the image branch.
        if (item.getPath().endsWith(".mp4") || item.getPath().endsWith(".m3u8")) {
            viewHolder.imageCard.setVisibility(View.GONE);
            viewHolder.videoCard.setVisibility(View.VISIBLE);
            MediaController mediaController = new MediaController(this.activity);
            Uri url = Uri.parse(item.getPath());
            viewHolder.videoView.setVideoURI(url);
            mediaController.setAnchorView(viewHolder.videoView);
            viewHolder.videoView.setMediaController(mediaController);
            viewHolder.videoView.setOnPreparedListener(new MediaPreparedListener(viewHolder));
            return;
        }
        // The application context ties the Glide request to the app rather than to this activity's
        // lifecycle.
        Glide.with(this.activity.getApplicationContext()).load(item.getPath()).into(viewHolder.imageView);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ws_media_row_item, parent, false));
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is reused only at
        // the same position.
        return position;
    }

    /**
     * Keeps the caller's list by reference; the stable ids are the positions returned by
     * getItemId.
     */
    public MediaAdapter(Activity activity, List items) {
        this.items = items;
        this.activity = activity;
        setHasStableIds(true);
        new Handler();
    }
}
