package y8;

import android.hardware.SensorManager;
import android.view.View;

/**
 * Tilt-to-reveal maths: turns a gravity or accelerometer reading into the horizontal translation
 * that pans a frameless video across its range, in field targetTranslationX. onAccelerometer() reads accelerometer values, onGravity()
 * gravity values; both return true when the video should move to targetTranslationX.
 */
public final class TiltPan {
    /** Target horizontal translation, in pixels. */
    public float targetTranslationX;
    /** The panned view: it may move a quarter of its width to either side. */
    private final View view;

    public TiltPan(View view) {
        this.view = view;
    }

    public boolean onAccelerometer(float[] values, float translationX) {
        return update(values, translationX);
    }

    public boolean onGravity(float[] values, float translationX) {
        return update(values, translationX);
    }

    private boolean update(float[] values, float translationX) {
        // x over g is the sideways tilt: -1 (left edge down) to 1 (right edge down).
        float tilt = Math.max(-1f, Math.min(1f, values[0] / SensorManager.GRAVITY_EARTH));
        targetTranslationX = tilt * view.getWidth() / 4f;
        return Math.abs(targetTranslationX - translationX) >= 1f;
    }
}
