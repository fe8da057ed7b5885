package com.velsalin.fireworklibrary.views;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

/**
 * Feeds accelerometer and gravity readings into sensorHelper and animates the player's translation
 * when it reports true.
 */
final class SensorListener<T> implements io.reactivex.functions.Consumer {
    final y8.c_2 sensorHelper;
    final FireworkExoPlayer player;

    SensorListener(y8.c_2 sensorHelper, FireworkExoPlayer player) {
        this.sensorHelper = sensorHelper;
        this.player = player;
    }

    @Override
    public final void accept(Object fun) {
        boolean disableHandling;
        SensorEvent sensorEvent = (SensorEvent) fun;
        Sensor sensor = sensorEvent.sensor;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(sensor, "sensorEvent.sensor");
        int sensorType = sensor.getType();
        // Only accelerometer and gravity events are handled; every other sensor type returns
        // without touching the player.
        if (sensorType != Sensor.TYPE_ACCELEROMETER) {
            if (sensorType == Sensor.TYPE_GRAVITY) {
                FireworkExoPlayer fireworkExoPlayer = this.player;
                float[] copyAsArray = sensorEvent.values;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(copyAsArray, "sensorEvent.values");
                // Readings are filtered before use and paired with the player's current horizontal
                // translation.
                float[] radians = FireworkExoPlayer.filterSensorValues(fireworkExoPlayer, copyAsArray);
                disableHandling = this.sensorHelper.b(radians, this.player.getTranslationX());
            } else return;
        } else {
            FireworkExoPlayer fireworkExoPlayer = this.player;
            float[] copyAsArray = sensorEvent.values;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(copyAsArray, "sensorEvent.values");
            float[] radians = FireworkExoPlayer.filterSensorValues(fireworkExoPlayer, copyAsArray);
            disableHandling = this.sensorHelper.a(radians, this.player.getTranslationX());
        }
        // On true, animateTranslation runs with sensorHelper.b and 0 as its two values.
        if (disableHandling) {
            FireworkExoPlayer.animateTranslation(this.player, (float) this.sensorHelper.b, 0.0f);
        }
    }

}
