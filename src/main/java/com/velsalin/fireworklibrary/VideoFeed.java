/*
 * Value object pairing a Paging with a mutable list of Video items, with equality, hash and text
 * built from both fields.
 */
package com.velsalin.fireworklibrary;

import java.util.ArrayList;

public final class VideoFeed {
    private final Paging paging;
    private ArrayList<Video> videos;

    public final ArrayList<Video> getVideos() {
        return videos;
    }

    /**
     * Rejects null with Kotlin's NullPointerException, unlike the constructor, which stores either
     * argument as given, null included.
     */
    public final void setVideos(ArrayList<Video> arrayList) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(arrayList, "<set-?>");
        this.videos = arrayList;
    }

    /**
     * Keeps the list reference itself, so later changes to that list show up in equals and
     * hashCode.
     */
    public VideoFeed(Paging paging, ArrayList<Video> arrayList) {
        this.paging = paging;
        this.videos = arrayList;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof VideoFeed) {
                VideoFeed videoFeed = (VideoFeed) obj;
                if (kotlin.jvm.internal.Intrinsics.areEqual(paging, videoFeed.paging) && kotlin.jvm.internal.Intrinsics.areEqual(videos, videoFeed.videos)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * Computes 31 times the paging hash plus the list hash, with null counted as 0; for example, a
     * null paging and an empty list give 0 * 31 + 1 = 1.
     */
    @Override
    public final int hashCode() {
        Paging paging = this.paging;
        int i = 0;
        int hashCode = (paging != null ? paging.hashCode() : 0) * 31;
        ArrayList<Video> arrayList = videos;
        if (arrayList != null) {
            i = arrayList.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public final String toString() {
        return "VideoFeed(paging=" + paging + ", videos=" + videos + ")";
    }
}
