/*
 * Event object for ExoPlayer's ListenerSet: each time the set delivers it, invoke calls
 * onPlaybackEvent on one PlaybackListener.
 */
package player;

import com.google.android.exoplayer2.util.ListenerSet;

public final class PlaybackEventForwarder implements ListenerSet.Event<PlaybackListener> {

    public PlaybackEventForwarder(int index, PlaybackListener.ListenerFactory factory, boolean isLoading) {
    }
    @Override
    public void invoke(PlaybackListener listener) {
        listener.onPlaybackEvent();
    }
}
