/*
 * Rx consumer of sensor events that drives the player's horizontal translation. Accelerometer and
 * gravity readings pass through FireworkExoPlayer.filterSensorValues and go, with the player's
 * current X translation, to the TiltPan helper. Every other sensor type returns early. The
 * helper's boolean answer decides whether the player is animated.
 */
package com.velsalin.fireworklibrary.views;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

final class SensorListener<T> implements io.reactivex.functions.Consumer {
    final y8.TiltPan sensorHelper;
    final FireworkExoPlayer player;

    SensorListener(y8.TiltPan sensorHelper, FireworkExoPlayer player) {
        this.sensorHelper = sensorHelper;
        this.player = player;
    }

    @Override
    public final void accept(Object fun) {
        boolean shouldMove;
        SensorEvent sensorEvent = (SensorEvent) fun;
        Sensor sensor = sensorEvent.sensor;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(sensor, "sensorEvent.sensor");
        int sensorType = sensor.getType();
        // Both supported types follow the same path and differ only in the helper method called:
        // onGravity for TYPE_GRAVITY and onAccelerometer for TYPE_ACCELEROMETER.
        if (sensorType != Sensor.TYPE_ACCELEROMETER) {
            if (sensorType == Sensor.TYPE_GRAVITY) {
                FireworkExoPlayer fireworkExoPlayer = this.player;
                float[] readings = sensorEvent.values;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(readings, "sensorEvent.values");
                float[] filtered = FireworkExoPlayer.filterSensorValues(fireworkExoPlayer, readings);
                // The X translation is read when the event arrives, so the helper gets the
                // player's position at that moment, even partway through an animation.
                shouldMove = this.sensorHelper.onGravity(filtered, this.player.getTranslationX());
            } else return;
        } else {
            FireworkExoPlayer fireworkExoPlayer = this.player;
            float[] readings = sensorEvent.values;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(readings, "sensorEvent.values");
            float[] filtered = FireworkExoPlayer.filterSensorValues(fireworkExoPlayer, readings);
            shouldMove = this.sensorHelper.onAccelerometer(filtered, this.player.getTranslationX());
        }
        // On true, animateTranslation runs with sensorHelper.targetTranslationX and 0 as its two values.
        if (shouldMove) {
            FireworkExoPlayer.animateTranslation(this.player, this.sensorHelper.targetTranslationX, 0.0f);
        }
    }

}
