/*
 * Models a feed as one of three states: Loaded with a VideoFeed, or the shared Loading and Idle
 * instances. Subclasses are built through the public int constructor, whose argument is ignored,
 * since the no-argument one is private.
 */
package com.velsalin.fireworklibrary;

public abstract class VideoFeedState {
    private VideoFeedState() {
    }

    public static final class Loaded extends VideoFeedState {
        private final VideoFeed videoFeed;

        public final VideoFeed getVideoFeed() {
            return videoFeed;
        }

        /**
         * Two Loaded objects are equal when their feeds are equal by VideoFeed.equals, null
         * included; toString prints them with the VF prefix.
         */
        public Loaded(VideoFeed videoFeed) {
            super(0);
            this.videoFeed = videoFeed;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof Loaded && kotlin.jvm.internal.Intrinsics.areEqual(videoFeed, ((Loaded) obj).videoFeed)) {
                    return true;
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Returns the feed's hash, or 0 when the feed is null, so equal Loaded objects share a
            // hash.
            VideoFeed videoFeed = this.videoFeed;
            if (videoFeed != null) {
                return videoFeed.hashCode();
            }
            return 0;
        }

        @Override
        public final String toString() {
            return "VF(videoFeed=" + videoFeed + ")";
        }
    }

    /**
     * Declares no equals, so comparisons use identity; the private constructor leaves INSTANCE as
     * the only Loading object, and Idle below works the same way.
     */
    public static final class Loading extends VideoFeedState {
        public static final Loading INSTANCE = new Loading();

        private Loading() {
            super(0);
        }
    }

    public static final class Idle extends VideoFeedState {
        public static final Idle INSTANCE = new Idle();

        private Idle() {
            super(0);
        }
    }

    public VideoFeedState(int i) {
        this();
    }
}
