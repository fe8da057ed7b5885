package player;

import android.os.Looper;

import i7.BandwidthMeter;

import java.util.List;

import core.Format;
import core.Player;

import decoder.DecoderCounters;
import decoder.DecoderReuseEvaluation;

import source.MediaSource;
import source.SourceEventListener;

/**
 * Extends Player.Listener, SourceEventListener and two further interfaces, so one implementation
 * can be registered with each of them.
 */
public interface MediaAnalyticsListener extends Player.Listener, SourceEventListener, BandwidthMeter.a_2, com.google.android.exoplayer2.drm.h_2 {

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
    /**
     * The Us suffix marks microseconds, while the other timing parameters here are in
     * milliseconds.
     */
    void onAudioPositionAdvancing(long positionUs);
    void onDroppedFrames(int count, long elapsedMs);

    /**
     * onAudioDecoderReleased is overloaded: this form carries name and timings, and the form below
     * takes an AnalyticsListener.
     */
    void onVideoDecoderReleased(long initializedTimestampMs, String decoderName, long durationMs);
    void onAudioDecoderReleased(long initializedTimestampMs, String decoderName, long durationMs);
    void onBandwidthSample(int index, long timeMs, long bitrate);
    void onVideoDisabled(DecoderCounters decoderCounters);
    void onVideoError(Exception e);
    void onVideoInputFormatChanged(Format format, DecoderReuseEvaluation decoderReuseEvaluation);
    void onAudioDecoderReleased(AnalyticsListener name);
    void onAudioDisabled(DecoderCounters decoderCounters);
    void onAudioError(Exception e);
    void onDrmError(Exception e);


}
