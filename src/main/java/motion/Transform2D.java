/*
 * Holds per-frame offsets, scales and rotation sampled from MotionLayout spline or oscillator
 * curves at position f, and applies them to a point in transformPoint. Every setter except one
 * stores the curve's slope. setRotationCurves also stores the curve's value as rotationOffset. A
 * null curve leaves its field unchanged, so reset() should run before the setters for each new
 * frame; reset zeroes everything except rotationOffset.
 */
package motion;

import androidx.constraintlayout.motion.widget.KeyCycleOscillator;
import androidx.constraintlayout.motion.widget.SplineSet;

public final class Transform2D {
    float offsetY;
    float offsetX;
    float rotationOffset;
    float rotation;
    float scaleX;
    float scaleY;

    // Shifts and scales the point, then adds the rotation contribution around the given fractions.
    public final void transformPoint(float xFraction, float yFraction, int width, int height, float[] point) {
        // The point array is read and then overwritten in place: index 0 is x, index 1 is y.
        float x = point[0];
        float y = point[1];
        // Maps a fraction in 0..1 onto -1..1; for example, xFraction 0.75 gives dx 0.5 and 0.5
        // gives 0.
        float dx = (xFraction - 0.5f) * 2.0f;
        float dy = (yFraction - 0.5f) * 2.0f;
        float shiftedX = x + this.offsetX;
        float shiftedY = y + this.offsetY;
        float scaledX = shiftedX + (this.scaleX * dx);
        float scaledY = shiftedY + (this.scaleY * dy);
        // Both fields are in degrees; rotationOffset sets the angle of the lever arm and rotation
        // scales its contribution.
        float radians = (float) Math.toRadians(this.rotationOffset);
        float rotationRadians = (float) Math.toRadians(this.rotation);
        double angle = radians;

        // With angle 0, width 100, height 200, dx 1 and dy 0, rotatedX is 0 and the y term is 100,
        // so y grows by rotation (in radians) times 100.
        float rotatedX = (float) ((Math.sin(angle) * (dx * (-width))) - (Math.cos(angle) * (height * dy)));

        point[0] = scaledX + (rotationRadians * rotatedX);
        point[1] = scaledY + (rotationRadians * ((float) ((Math.cos(angle) * (width * dx)) - (Math.sin(angle) * (height * dy)))));
    }

    public final void setRotationCurves(SplineSet track, float f) {
        if (track != null) {
            this.rotation = track.getSlope(f);
            this.rotationOffset = track.get(f);
        }
    }

    public final void setScaleCurves(SplineSet trackX, SplineSet trackY, float f) {
        if (trackX != null) {
            this.scaleX = trackX.getSlope(f);
        }
        if (trackY != null) {
            this.scaleY = trackY.getSlope(f);
        }
    }

    public final void setScaleValues(KeyCycleOscillator curveX, KeyCycleOscillator curveY, float f) {
        if (curveX != null) {
            this.scaleX = curveX.getSlope(f);
        }
        if (curveY != null) {
            this.scaleY = curveY.getSlope(f);
        }
    }

    public final void setOffsetCurves(SplineSet trackX, SplineSet trackY, float f) {
        if (trackX != null) {
            this.offsetX = trackX.getSlope(f);
        }
        if (trackY != null) {
            this.offsetY = trackY.getSlope(f);
        }
    }

    public final void setOffsetValues(KeyCycleOscillator curveX, KeyCycleOscillator curveY, float f) {
        if (curveX != null) {
            this.offsetX = curveX.getSlope(f);
        }
        if (curveY != null) {
            this.offsetY = curveY.getSlope(f);
        }
    }

    /**
     * rotationOffset is not cleared here, so it keeps its last value until setRotationCurves is
     * called with a track.
     */
    public final void reset() {
        this.rotation = 0.0f;
        this.scaleX = 0.0f;
        this.scaleY = 0.0f;
        this.offsetY = 0.0f;
        this.offsetX = 0.0f;
    }

    public final void setRotationValue(KeyCycleOscillator curve, float f) {
        if (curve != null) {
            this.rotation = curve.getSlope(f);
        }
    }
}
