/*
 * Turns gravity sensor readings, or accelerometer readings where no gravity sensor exists, into
 * one shared RxJava Flowable that emits only while the device is tilted past a threshold.
 * getInstance supplies a process-wide instance, and getSensorFlowable stores the context. The
 * first subscription runs SensorSubscriber, which keeps the emitter and registers the sensor. When
 * the last subscriber leaves, the cancellable unregisters the sensor, drops the context and clears
 * the singleton. onSensorChanged forwards raw events into the emitter, and GravityFilter decides
 * which of them pass.
 */
package com.velsalin.fireworklibrary.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import kotlin.math.abs

class GravitySensorListener private constructor()
    : SensorEventListener {

    /**
     * Built once in init; all subscribers share a single upstream subscription.
     */
    private val sensorEventFlowable: Flowable<SensorEvent>
    private var mSensorManager: SensorManager? = null
    private var mApplicationContext: Context? = null
    /**
     * Set when the first subscription starts; onSensorChanged relies on it being non-null, and it
     * is set before the sensor is registered.
     */
    private var mSensorEventEmitter: FlowableEmitter<SensorEvent>? = null

    companion object {

        /**
         * Last x, y and z reading, held in the companion and shared by every instance.
         */
        private val gravityValues = FloatArray(3)
        var mInstance: GravitySensorListener? = null

        /** The one listener of the process; created on first use and again after unregisterSensor. */
        @Synchronized
        fun getInstance(): GravitySensorListener =
            mInstance ?: GravitySensorListener().also { mInstance = it }

        /**
         * Threshold in m/s² that GravityFilter compares against; registerSensor sets it according
         * to the sensor type found.
         */
        var IGNORE_GRAVITY_CAP = GRAVITY_CAP_REGULAR

        private const val GRAVITY_CAP_REGULAR = 0.25f
        /**
         * Cap for the accelerometer fallback, whose readings carry device movement on top of
         * gravity.
         */
        private const val GRAVITY_CAP_HIGH = 1.0f

        public fun registerSensor(sensorListener: GravitySensorListener,
                           context: Context?) {

            // Does nothing when a manager is already set or no context is given, so a subscription
            // made before getSensorFlowable received a context registers no sensor.
            synchronized(sensorListener) {
                if (sensorListener.mSensorManager == null && context != null) {

                    val service = context.getSystemService(Context.SENSOR_SERVICE)
                    sensorListener.mSensorManager = service as SensorManager

                    val sensor = sensorListener.mSensorManager!!.getDefaultSensor(Sensor.TYPE_GRAVITY)
                    if (sensor != null) {
                        sensorListener.mSensorManager!!.registerListener(sensorListener, sensor,
                                SensorManager.SENSOR_DELAY_FASTEST, SensorManager.SENSOR_DELAY_UI)
                        IGNORE_GRAVITY_CAP = GRAVITY_CAP_REGULAR
                    } else {
                        val sensorGravity = sensorListener.mSensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                        if (sensorGravity != null) {
                            sensorListener.mSensorManager!!.registerListener(sensorListener, sensorGravity,
                                    SensorManager.SENSOR_DELAY_FASTEST, SensorManager.SENSOR_DELAY_UI)
                        }
                        // The raised cap is set even when no accelerometer exists either; in that
                        // case no events arrive.
                        IGNORE_GRAVITY_CAP = GRAVITY_CAP_HIGH
                    }
                }
            }

        }

        /**
         * Clears the singleton so that the next getInstance builds a fresh listener with its own
         * flowable.
         */
        fun unregisterSensor(sensorListener: GravitySensorListener) {
            sensorListener.mApplicationContext = null
            mInstance = null
            if (sensorListener.mSensorManager != null) {
                sensorListener.mSensorManager!!.unregisterListener(sensorListener)
                sensorListener.mSensorManager = null
            }
        }
    }

    init {
        // BUFFER keeps every emitted event, and publish().refCount() connects on the first
        // subscriber and disposes upstream after the last. onBackpressureLatest then keeps only
        // the newest event for slow consumers ahead of the filter.
        sensorEventFlowable = Flowable.create(SensorSubscriber(), BackpressureStrategy.BUFFER).publish()
                .refCount()
                .onBackpressureLatest().filter(GravityFilter)
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        // Do nothing.
    }


    override fun onSensorChanged(event: SensorEvent) {

        // Drops events that arrive once the emitter has been cancelled.
        if (!mSensorEventEmitter!!.isCancelled) {
            mSensorEventEmitter!!.onNext(event)
        }
    }

    // Passes only events where the device is tilted beyond the gravity cap on x or y
    object GravityFilter : io.reactivex.functions.Predicate<SensorEvent> {
        /**
         * Copies the reading and passes it when |x| or |y| reaches the cap. With cap 0.25, x 0.1
         * and y 0.3 pass, while x 0.1 and y 0.2 do not. Events from any other sensor type are
         * rejected.
         */
        override fun test(sensorEvent: SensorEvent): Boolean {

            when (sensorEvent.sensor.type) {
                Sensor.TYPE_GRAVITY -> {
                    gravityValues[0] = sensorEvent.values[0]
                    gravityValues[1] = sensorEvent.values[1]
                    gravityValues[2] = sensorEvent.values[2]
                }
                Sensor.TYPE_ACCELEROMETER -> {
                    gravityValues[0] = sensorEvent.values[0]
                    gravityValues[1] = sensorEvent.values[1]
                    gravityValues[2] = sensorEvent.values[2]
                }
                else -> return false
            }

            return !(abs(gravityValues[0]) < IGNORE_GRAVITY_CAP && abs(
                gravityValues[1]
            ) < IGNORE_GRAVITY_CAP)
        }
    }

    inner class SensorSubscriber : FlowableOnSubscribe<SensorEvent> {

        /**
         * Order matters: the emitter is stored and the cancellable set before registering, so the
         * first sensor callback already finds an emitter.
         */
        override fun subscribe(emitter: FlowableEmitter<SensorEvent>) {

            mSensorEventEmitter = emitter

            emitter.setCancellable(SensorUnsubscribe())

            GravitySensorListener.registerSensor(this@GravitySensorListener, mApplicationContext)
        }

        inner class SensorUnsubscribe : io.reactivex.functions.Cancellable {
            override fun cancel() {
                unregisterSensor(this@GravitySensorListener)
            }
        }
    }


    /**
     * Keeps only the first non-null context. Call this before subscribing, because the
     * subscription registers with whatever context is stored at that moment.
     */
    @Synchronized fun getSensorFlowable(context: Context?): Flowable<SensorEvent> {
        if (mApplicationContext == null) {
            mApplicationContext = context
        }
        return sensorEventFlowable
    }

}
