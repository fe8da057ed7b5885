package y8;

import android.hardware.SensorManager;

/**
 * Tilt-to-reveal maths: turns a gravity or accelerometer reading into the horizontal translation
 * that pans a frameless video across its range, in field b. a() reads accelerometer values, b()
 * gravity values; both return true when the video should move to b.
 */
public final class c_2 {
    /** Target horizontal translation, in pixels. */
    public float b;
    /** How far the video may move to either side, in pixels. */
    private final float range;

    public c_2(float range) {
        this.range = range;
    }

    public boolean a(float[] values, float translationX) {
        return update(values, translationX);
    }

    public boolean b(float[] values, float translationX) {
        return update(values, translationX);
    }

    private boolean update(float[] values, float translationX) {
        // x over g is the sideways tilt: -1 (left edge down) to 1 (right edge down).
        float tilt = Math.max(-1f, Math.min(1f, values[0] / SensorManager.GRAVITY_EARTH));
        b = tilt * range;
        return Math.abs(b - translationX) >= 1f;
    }
}
