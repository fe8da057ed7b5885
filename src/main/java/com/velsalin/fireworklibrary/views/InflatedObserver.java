package com.velsalin.fireworklibrary.views;

final class InflatedObserver implements androidx.lifecycle.t_2 {
    final ka.o $inflated;
    final ReadyCheck $readyCheck;

    InflatedObserver(ka.o inflated, ReadyCheck readyCheck) {
        $inflated = inflated;
        $readyCheck = readyCheck;
    }

    @Override
    public final void d(Object obj) {
        Boolean bool = (Boolean) obj;
        // Null values are ignored. Otherwise the flag is stored and readiness recomputed.
        if (bool != null) {
            $inflated.a = bool.booleanValue();
            $readyCheck.checkReady();
        }
    }
}
