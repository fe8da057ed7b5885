package com.velsalin.fireworklibrary;

/**
 * Call-to-action categories of a video. The CTA view's tag is the video's action type in lower case
 * ("buy", "view", "join_community", "download"), so fromName ignores case and underscores.
 */
public enum VideoCategory {
    Buy, View, JoinCommunity, Download;

    public static VideoCategory fromName(String name) {
        if (name == null) {
            return null;
        }
        String key = name.replace("_", "").replace(" ", "");
        for (VideoCategory category : values()) {
            if (category.name().equalsIgnoreCase(key)) {
                return category;
            }
        }
        return null;
    }
}
