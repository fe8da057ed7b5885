package vast;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a VAST document asks the player to call: impression URLs, tracking URLs by event, progress
 * URLs by offset in milliseconds, and the click-through and click-tracking URLs.
 */
public final class VastModel {
    private final List<String> impressionUrls = new ArrayList<>();
    private final Map<VastEvent, List<String>> trackingEvents = new EnumMap<>(VastEvent.class);
    /** Progress tracking URLs by playback offset in milliseconds. */
    private final Map<Long, String> htOffsetDurations = new HashMap<>();
    private final List<String> clickTrackingUrls = new ArrayList<>();
    private String clickThroughUrl;

    public List<String> impressionUrls() {
        return impressionUrls;
    }

    public Map<VastEvent, List<String>> trackingEvents() {
        return trackingEvents;
    }

    public Map<Long, String> getHtOffsetDurations() {
        return htOffsetDurations;
    }

    public List<String> getClickTrackingUrls() {
        return clickTrackingUrls;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    void addImpression(String url) {
        impressionUrls.add(url);
    }

    void addTracking(VastEvent event, String url) {
        List<String> urls = trackingEvents.get(event);
        if (urls == null) {
            urls = new ArrayList<>();
            trackingEvents.put(event, urls);
        }
        urls.add(url);
    }

    void addProgress(long offsetMs, String url) {
        htOffsetDurations.put(offsetMs, url);
    }

    void addClickTracking(String url) {
        clickTrackingUrls.add(url);
    }

    void setClickThroughUrl(String url) {
        clickThroughUrl = url;
    }
}
