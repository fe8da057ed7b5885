/*
 * Combines ExoPlayer's player, media-source, bandwidth and DRM listener interfaces with its own
 * abstract events for decoder setup and release, format, size, frame and position changes,
 * bandwidth samples and errors. A concrete implementation must define every method declared here,
 * while inherited ExoPlayer methods keep whatever defaults those interfaces give.
 */
package player;

import android.os.Looper;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

import java.util.List;

public interface MediaAnalyticsListener extends Player.Listener, MediaSourceEventListener, BandwidthMeter.EventListener, DrmSessionEventListener {

    void onPlayerReleased();
    void onTracksChanged(List<MediaSource.MediaPeriodId> trackGroups,
            MediaSource.MediaPeriodId trackSelections);
    void onTimelineChanged(
            Player timeline, Looper playbackLooper);

    void release();

    void onDecoderInputFormatChanged(
            Format format, DecoderReuseEvaluation decoderReuseEvaluation);

    void onAudioEnabled(DecoderCounters counters);
    void onAudioDecoderInitialized(String decoderName);

    void onVideoEnabled(DecoderCounters counters);
    void onVideoDecoderInitialized(String decoderName);

    void onVideoSizeChanged(int width, long height);
    void onRenderedFirstFrame(long bitrateEstimate, Object frameIndex);
    void onAudioPositionAdvancing(long positionUs);
    void onDroppedFrames(int count, long elapsedMs);

    void onVideoDecoderReleased(long initializedTimestampMs, String decoderName, long durationMs);
    void onAudioDecoderReleased(long initializedTimestampMs, String decoderName, long durationMs);
    /**
     * This matches the parameter list of BandwidthMeter.EventListener's own onBandwidthSample, so
     * it declares that same method again rather than adding a new one.
     */
    void onBandwidthSample(int index, long timeMs, long bitrate);
    void onVideoDisabled(DecoderCounters decoderCounters);
    void onVideoError(Exception e);
    void onVideoInputFormatChanged(Format format, DecoderReuseEvaluation decoderReuseEvaluation);
    /**
     * Overloads the three-argument onAudioDecoderReleased above; a concrete implementation needs
     * both, and the argument types at each call pick which one runs.
     */
    void onAudioDecoderReleased(AnalyticsListener name);
    void onAudioDisabled(DecoderCounters decoderCounters);
    void onAudioError(Exception e);
    void onDrmError(Exception e);


}
