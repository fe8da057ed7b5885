/*
 * Immutable holder of a feed video's creator that Android can carry inside a Parcel, which is how
 * it travels inside a parceled Video. writeToParcel writes username and then avatar_url, and
 * CREATOR reads them back in that same order through the constructor, so the two must change
 * together.
 */
package com.velsalin.fireworklibrary;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator of a feed video, as the feed JSON gives it ("creator": {"username", "avatar_url"}).
 */
public final class Creator implements Parcelable {
    private String username;
    /**
     * Kept in snake_case to match the feed JSON key, while the constructor and getter use the
     * camel-case name.
     */
    private String avatar_url;

    public Creator(String username, String avatarUrl) {
        this.username = username;
        this.avatar_url = avatarUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatarUrl() {
        return avatar_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(avatar_url);
    }

    public static final Parcelable.Creator<com.velsalin.fireworklibrary.Creator> CREATOR =
            new Parcelable.Creator<com.velsalin.fireworklibrary.Creator>() {
                @Override
                public com.velsalin.fireworklibrary.Creator createFromParcel(Parcel in) {
                    // Relies on Java evaluating arguments left to right: the first readString is
                    // the username and the second is avatar_url, matching the write order.
                    return new com.velsalin.fireworklibrary.Creator(in.readString(), in.readString());
                }

                @Override
                public com.velsalin.fireworklibrary.Creator[] newArray(int size) {
                    return new com.velsalin.fireworklibrary.Creator[size];
                }
            };

    @Override
    public String toString() {
        // Prints both fields, so a null avatar shows as "avatar_url=null".
        return "Creator(username=" + username + ", avatar_url=" + avatar_url + ")";
    }
}
