package player;

/**
 * What PlaybackEventForwarder calls on each listener of a ListenerSet.
 */
public interface PlaybackListener {
    void onPlaybackEvent();

    /** Names the kind of listener a forwarder is built for. */
    interface ListenerFactory {
    }
}
