/*
 * Models a video list as Videos holding Video items, or the shared Loading and Idle instances,
 * which compare by identity. Subclasses go through the public int constructor, whose argument is
 * ignored.
 */
package com.velsalin.fireworklibrary;

import java.util.ArrayList;
import java.util.List;

public abstract class VideosState {
    private VideosState() {
    }

    public static final class Videos extends VideosState {
        private final List<Video> videos;

        /**
         * Returns the same list object given to the constructor, so changes made through it also
         * change equals and hashCode results.
         */
        public final List<Video> getVideos() {
            return videos;
        }

        public Videos(ArrayList arrayList) {
            super(0);
            // Throws NullPointerException naming videos for a null list. The raw ArrayList is then
            // stored unchecked, so its element types are not verified.
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(arrayList, "videos");
            this.videos = arrayList;
        }

        /**
         * Equal when the other object is Videos with an equal list, which List.equals compares
         * element by element in order.
         */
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

        @Override
        public final int hashCode() {
            List<Video> list = videos;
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

    public static final class Loading extends VideosState {
        public static final Loading INSTANCE = new Loading();

        private Loading() {
            super(0);
        }
    }

    public static final class Idle extends VideosState {
        public static final Idle INSTANCE = new Idle();

        private Idle() {
            super(0);
        }
    }

    public VideosState(int i) {
        this();
    }
}
