/*
 * Starts the row's VideoView once its MediaPlayer reports it is prepared, with looping turned off
 * so each clip plays through once.
 */
package app.statussaver;

import android.media.MediaPlayer;

final class MediaPreparedListener implements MediaPlayer.OnPreparedListener
{
    final MediaAdapter.MediaViewHolder holder;

    @Override
    public final void onPrepared(MediaPlayer player) {
        player.setLooping(false);
        holder.videoView.start();
    }

    MediaPreparedListener(MediaAdapter.MediaViewHolder holder) {
        this.holder = holder;
    }
}
