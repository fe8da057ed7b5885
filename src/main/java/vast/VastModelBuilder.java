/*
 * Accumulates into one VastModel that build() returns as is, so calls after build() still change
 * the returned model; empty URLs are ignored throughout.
 */
package vast;

/** Fills a VastModel from the parsed elements of a VAST document. */
public final class VastModelBuilder {
    private final VastModel model = new VastModel();

    public void impression(String url) {
        if (!url.isEmpty()) {
            model.addImpression(url);
        }
    }

    /** A Tracking element: a named event, or "progress" at an offset such as "00:00:05.000" or "25%". */
    public void tracking(String event, String offset, String url) {
        if (url.isEmpty() || event == null) {
            return;
        }
        // Progress events go to the offset map, keyed by milliseconds. A later URL at the same
        // offset replaces the earlier one, and an element whose offset offsetMillis rejects, such
        // as a percentage, is dropped.
        if ("progress".equals(event)) {
            long ms = offsetMillis(offset);
            if (ms >= 0) {
                model.addProgress(ms, url);
            }
            return;
        }
        // Matching is exact and case-sensitive on the enum name; an unknown event is dropped.
        for (VastEvent known : VastEvent.values()) {
            if (known.name().equals(event)) {
                model.addTracking(known, url);
                return;
            }
        }
    }

    public void clickThrough(String url) {
        if (!url.isEmpty()) {
            model.setClickThroughUrl(url);
        }
    }

    public void clickTracking(String url) {
        if (!url.isEmpty()) {
            model.addClickTracking(url);
        }
    }

    public VastModel build() {
        return model;
    }

    /** HH:MM:SS or HH:MM:SS.mmm in milliseconds; -1 for any other form. */
    static long offsetMillis(String offset) {
        if (offset == null) {
            return -1;
        }
        String[] parts = offset.trim().split(":");
        if (parts.length != 3) {
            return -1;
        }
        try {
            long hours = Long.parseLong(parts[0]);
            long minutes = Long.parseLong(parts[1]);
            double seconds = Double.parseDouble(parts[2]);
            // Worked example: "01:02:03.5" gives (3600 + 120) * 1000 + 3500 = 3723500.
            return (hours * 3600 + minutes * 60) * 1000 + Math.round(seconds * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
