/*
 * Value object holding the metadata of one video, including its creator, counts and VAST tag. Its
 * toString, equals and hashCode all cover the same twelve fields. Two instances whose fields are
 * pairwise equal therefore compare equal and print alike.
 */
package com.velsalin.fireworklibrary;

import java.util.Objects;

public final class VideoMetaData {
    private String encoded_id;
    private String caption;
    private Creator creator;
    private String web_share_url;
    private int likes_count;
    private int views_count;
    private String thumbnail_url;
    private boolean reveal;
    private String action_type;
    private String badge;
    private String variant;
    private String vast_tag;


    /**
     * Stores every argument as given; null is accepted for each reference field.
     */
    public VideoMetaData(String encoded_id, String caption, Creator creator, String web_share_url, int likes_count, int views_count, String thumbnail_url, boolean reveal, String action_type, String badge, String variant, String vast_tag) {
        this.encoded_id = encoded_id;
        this.caption = caption;
        this.creator = creator;
        this.web_share_url = web_share_url;
        this.likes_count = likes_count;
        this.views_count = views_count;
        this.thumbnail_url = thumbnail_url;
        this.reveal = reveal;
        this.action_type = action_type;
        this.badge = badge;
        this.variant = variant;
        this.vast_tag = vast_tag;
    }

    @Override
    public final String toString() {
        // A null field prints as "null", for example VideoMetaData(encoded_id=null, caption=null,
        // ...).
        return new StringBuilder("VideoMetaData(encoded_id=").append(encoded_id)
                .append(", caption=").append(caption)
                .append(", creator=").append(creator)
                .append(", web_share_url=").append(web_share_url)
                .append(", likes_count=").append(likes_count)
                .append(", views_count=").append(views_count)
                .append(", thumbnail_url=").append(thumbnail_url)
                .append(", reveal=").append(reveal)
                .append(", action_type=").append(action_type)
                .append(", badge=").append(badge)
                .append(", variant=").append(variant)
                .append(", vast_tag=").append(vast_tag)
                .append(")").toString();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof test also rejects null. Since the class is final, no subclass instance
        // can match.
        if (!(o instanceof VideoMetaData)) {
            return false;
        }
        VideoMetaData other = (VideoMetaData) o;
        // Objects.equals treats two nulls as equal; the int and boolean fields compare with ==.
        return Objects.equals(encoded_id, other.encoded_id)
                && Objects.equals(caption, other.caption)
                && Objects.equals(creator, other.creator)
                && Objects.equals(web_share_url, other.web_share_url)
                && likes_count == other.likes_count
                && views_count == other.views_count
                && Objects.equals(thumbnail_url, other.thumbnail_url)
                && reveal == other.reveal
                && Objects.equals(action_type, other.action_type)
                && Objects.equals(badge, other.badge)
                && Objects.equals(variant, other.variant)
                && Objects.equals(vast_tag, other.vast_tag);
    }

    @Override
    public final int hashCode() {
        // Each step multiplies by 31 and adds the next field's hash, using 0 for null and 1 or 0
        // for reveal, over the same fields equals compares. With reveal true and every other field
        // null or 0, result stays 0 up to reveal and becomes 1. It then becomes 31, 961, 29791 and
        // 923521 after the last four fields.
        int result = encoded_id != null ? encoded_id.hashCode() : 0;
        result = result * 31 + (caption != null ? caption.hashCode() : 0);
        result = result * 31 + (creator != null ? creator.hashCode() : 0);
        result = result * 31 + (web_share_url != null ? web_share_url.hashCode() : 0);
        result = result * 31 + likes_count;
        result = result * 31 + views_count;
        result = result * 31 + (thumbnail_url != null ? thumbnail_url.hashCode() : 0);
        result = result * 31 + (reveal ? 1 : 0);
        result = result * 31 + (action_type != null ? action_type.hashCode() : 0);
        result = result * 31 + (badge != null ? badge.hashCode() : 0);
        result = result * 31 + (variant != null ? variant.hashCode() : 0);
        // int overflow wraps silently, so large counts or field hashes can give a negative result.
        result = result * 31 + (vast_tag != null ? vast_tag.hashCode() : 0);
        return result;
    }

}
