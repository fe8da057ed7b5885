/*
 * Rx consumer of video ids, compared against the view's current video. An id that differs pauses
 * the player if it is playing, and tells the view it stopped when a playback listener is set. An
 * id that matches logs a playback-error event with the view's video id and variant. Nothing
 * happens when the view has no video.
 */
package com.velsalin.fireworklibrary.views;

import com.velsalin.fireworklibrary.Video;

import java.util.HashMap;

final class PlaybackErrorConsumer<T> implements io.reactivex.functions.Consumer<String> {
    final VideoView videoView;

    PlaybackErrorConsumer(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void accept(String videoId) {
        Video video = VideoView.getVideo(this.videoView);
        if (video != null) {
            if (!kotlin.jvm.internal.Intrinsics.areEqual(video.getId(), videoId)) {
                FireworkExoPlayer sdkPlayer = VideoView.getPlayer(this.videoView);
                if (sdkPlayer != null) {
                    // Players that are already paused are left alone, so no stop notice is sent
                    // for them.
                    if (!sdkPlayer.isPaused()) {
                        // The view's listener hears that this video stopped.
                        if (sdkPlayer.getPlaybackListener() != null) {
                            VideoView.notifyStopped(this.videoView);
                        }
                        sdkPlayer.pause();
                    }
                }
            } else {
                HashMap<String, String> myMap = new HashMap<>();
                myMap.put("event_type", "video_player:playback_error");
                String str3 = VideoView.getVideoId(this.videoView);
                // str2 is the empty-string fallback shared by the id and variant fields, so both
                // keys are always put into the map.
                String str2 = "";
                myMap.put("_video_id", str3 != null ? str3 : str2);
                myMap.put("mode", "fullscreen");
                myMap.put("play_uid", "unknown");

                Video videoCopy = VideoView.getVideo(this.videoView);
                if (videoCopy != null) {
                    String str4 = videoCopy.getVariant();
                    if (str4 != null) {
                        str2 = str4;
                    }
                }
                myMap.put("variant", str2);
                VideoView.getEventLogger(this.videoView).trackEvent(myMap);
            }
        }
    }
}
