/*
 * Models a video list as Videos holding VideoMetaData entries, or the shared Idle and Loading
 * instances, which compare by identity. Subclasses are built through the public int constructor,
 * whose argument is ignored.
 */
package com.velsalin.fireworklibrary;

import java.util.ArrayList;
import java.util.List;

public abstract class VideoListState {
    private VideoListState() {
    }

    public static final class Videos extends VideoListState {
        private final List<VideoMetaData> videos;

        /**
         * Takes a raw ArrayList and stores it unchecked as List<VideoMetaData>, with no null
         * check, so element types are not verified here and a null list is kept.
         */
        public Videos(ArrayList arrayList) {
            super(0);
            this.videos = arrayList;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof Videos && kotlin.jvm.internal.Intrinsics.areEqual(videos, ((Videos) obj).videos)) {
                    return true;
                }
                return false;
            }
            return true;
        }

        /**
         * Returns the list's hash, or 0 for null; for example, an empty list gives 1, so Videos
         * over an empty list differs from Videos over null in both hash and equals.
         */
        @Override
        public final int hashCode() {
            List<VideoMetaData> list = videos;
            if (list != null) {
                return list.hashCode();
            }
            return 0;
        }

        @Override
        public final String toString() {
            return "Videos(videos=" + videos + ")";
        }
    }

    public static final class Idle extends VideoListState {
        public static final Idle INSTANCE = new Idle();

        private Idle() {
            super(0);
        }
    }

    public static final class Loading extends VideoListState {
        public static final Loading INSTANCE = new Loading();

        private Loading() {
            super(0);
        }
    }

    public VideoListState(int i) {
        this();
    }
}
