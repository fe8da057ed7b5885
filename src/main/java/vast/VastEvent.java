package vast;

/** The VAST linear tracking events the player reports, named as in the Tracking "event" attribute. */
public enum VastEvent {
    creativeView, start, mute, unmute, firstQuartile, midpoint, thirdQuartile, complete, pause, resume
}
