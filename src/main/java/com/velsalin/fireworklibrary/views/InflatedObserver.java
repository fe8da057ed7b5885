/*
 * Copies each non-null inflated value into the shared flag and recomputes readiness; null values
 * are skipped.
 */
package com.velsalin.fireworklibrary.views;

final class InflatedObserver implements androidx.lifecycle.Observer<Boolean> {
    final kotlin.jvm.internal.Ref.BooleanRef $inflated;
    final ReadyCheck $readyCheck;

    InflatedObserver(kotlin.jvm.internal.Ref.BooleanRef inflated, ReadyCheck readyCheck) {
        $inflated = inflated;
        $readyCheck = readyCheck;
    }

    @Override
    public final void onChanged(Boolean obj) {
        Boolean bool = obj;
        if (bool != null) {
            $inflated.element = bool.booleanValue();
            $readyCheck.checkReady();
        }
    }
}
