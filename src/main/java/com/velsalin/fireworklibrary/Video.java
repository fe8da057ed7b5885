/*
 * Video is Parcelable, so it can travel in an Intent or Bundle, for example to the player.
 * writeToParcel and the private Parcel constructor must keep the same field order and types, with
 * the seven booleans packed into one array at matching indexes. Several getters are aliases over a
 * single field, for example getId and getEncodedId. Unlike JSON parsing, the parcel also carries
 * the client-side flags.
 */
package com.velsalin.fireworklibrary;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One feed video, filled by Gson from the feed JSON (snake_case keys, as in VideoMetaData). The id
 * of a video is its encoded id. selected, completed, stopped and the frameless layout flag are
 * playback state kept on the client.
 */
public final class Video implements Parcelable {
    private String encoded_id;
    private String caption;
    private com.velsalin.fireworklibrary.Creator creator;
    private String web_share_url;
    private int likes_count;
    private int views_count;
    private String thumbnail_url;
    private String poster_url;
    private String file_url;
    private String hls_url;
    /**
     * A value of "frameless", in any letter case, makes isReveal true.
     */
    private String video_type;
    private String badge;
    private String variant;
    private String action_type;
    private String action_url;
    private String vast_tag;
    /** Length in milliseconds. */
    private int duration;
    private int width;
    private int height;
    private boolean autoplay;
    private boolean pinned;
    private boolean full_screen;

    /**
     * Because they are transient, Gson neither reads nor writes these, so every video parsed from
     * the feed JSON starts with all four false.
     */
    private transient boolean selected;
    private transient boolean completed;
    private transient boolean stopped;
    private transient boolean framelessLayout;

    public Video() {
    }

    public String getEncodedId() {
        return encoded_id;
    }

    public String getId() {
        return encoded_id;
    }

    public String getCaption() {
        return caption;
    }

    public com.velsalin.fireworklibrary.Creator getCreator() {
        return creator;
    }

    public String getCreatorName() {
        // Returns null when the JSON had no creator object, instead of throwing.
        return creator != null ? creator.getUsername() : null;
    }

    public String getWebShareUrl() {
        return web_share_url;
    }

    public String getShareUrl() {
        return web_share_url;
    }

    public int getLikesCount() {
        return likes_count;
    }

    public int getViewCount() {
        return views_count;
    }

    public String getThumbnailUrl() {
        return thumbnail_url;
    }

    public String getThumbnail() {
        return thumbnail_url;
    }

    public String getPosterUrl() {
        return poster_url;
    }

    public String getFileUrl() {
        return file_url;
    }

    public String getHlsUrl() {
        return hls_url;
    }

    /** The stream to play: the HLS playlist when there is one, else the file. */
    public String getPlaybackSource() {
        // An empty string counts as missing. For example, hls_url "" with file_url "a.mp4" returns
        // "a.mp4", and when both are null the result is null.
        return hls_url != null && !hls_url.isEmpty() ? hls_url : file_url;
    }

    public String getVideoType() {
        return video_type;
    }

    /** The badge ("ad", "featured", "demo" or none) that ranks a video for autoplay in the feed. */
    public String getType() {
        return badge;
    }

    public String getBadge() {
        return badge;
    }

    public String getVariant() {
        return variant;
    }

    public String getActionType() {
        return action_type;
    }

    public String getActionUrl() {
        return action_url;
    }

    public String getVastUrl() {
        return vast_tag;
    }

    public int getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean getAutoplay() {
        return autoplay;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isFullScreen() {
        return full_screen;
    }

    public boolean isReveal() {
        // Calling equalsIgnoreCase on the constant makes a null video_type give false rather than
        // throw.
        return "frameless".equalsIgnoreCase(video_type);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Playback of this video stopped before it completed. */
    public void markStopped() {
        // One-way: no method here clears stopped again, so only a parcel or a new object brings it
        // back to false.
        stopped = true;
    }

    /** The video is laid out frameless (fixed width) in its cell. */
    public void applyFramelessLayout() {
        framelessLayout = true;
    }

    public boolean isFramelessLayout() {
        return framelessLayout;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(encoded_id);
        dest.writeString(caption);
        // writeParcelable records Creator's class name before its fields, so the reader needs a
        // class loader that finds Creator. A null creator is written as a marker and reads back as
        // null.
        dest.writeParcelable(creator, flags);
        dest.writeString(web_share_url);
        dest.writeInt(likes_count);
        dest.writeInt(views_count);
        dest.writeString(thumbnail_url);
        dest.writeString(poster_url);
        dest.writeString(file_url);
        dest.writeString(hls_url);
        dest.writeString(video_type);
        dest.writeString(badge);
        dest.writeString(variant);
        dest.writeString(action_type);
        dest.writeString(action_url);
        dest.writeString(vast_tag);
        dest.writeInt(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        // Index order is fixed: 0 autoplay, 1 pinned, 2 full_screen, 3 selected, 4 completed, 5
        // stopped, 6 framelessLayout. The constructor reads back by these same indexes.
        dest.writeBooleanArray(new boolean[]{autoplay, pinned, full_screen, selected, completed, stopped,
                framelessLayout});
    }

    private Video(Parcel in) {
        encoded_id = in.readString();
        caption = in.readString();
        // Passing Creator's own class loader lets the class name written by writeParcelable
        // resolve to Creator.
        creator = in.readParcelable(com.velsalin.fireworklibrary.Creator.class.getClassLoader());
        web_share_url = in.readString();
        likes_count = in.readInt();
        views_count = in.readInt();
        thumbnail_url = in.readString();
        poster_url = in.readString();
        file_url = in.readString();
        hls_url = in.readString();
        video_type = in.readString();
        badge = in.readString();
        variant = in.readString();
        action_type = in.readString();
        action_url = in.readString();
        vast_tag = in.readString();
        duration = in.readInt();
        width = in.readInt();
        height = in.readInt();
        // The length must equal the seven values written, because readBooleanArray throws when the
        // stored length differs from the array passed in.
        boolean[] flags = new boolean[7];
        in.readBooleanArray(flags);
        autoplay = flags[0];
        pinned = flags[1];
        full_screen = flags[2];
        selected = flags[3];
        completed = flags[4];
        stopped = flags[5];
        framelessLayout = flags[6];
    }

    /**
     * Android finds this static field by its name, CREATOR, to rebuild a Video from a Parcel; it
     * only delegates to the private constructor.
     */
    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    @Override
    public String toString() {
        // Prints only the id and caption; the URLs, counters and flags are left out.
        return "Video(encoded_id=" + encoded_id + ", caption=" + caption + ")";
    }
}
