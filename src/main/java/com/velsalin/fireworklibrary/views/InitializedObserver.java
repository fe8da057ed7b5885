package com.velsalin.fireworklibrary.views;

final class InitializedObserver implements androidx.lifecycle.t_2 {
    final ka.o $initialized;
    final ReadyCheck $readyCheck;

    InitializedObserver(ka.o initialized, ReadyCheck readyCheck) {
        $initialized = initialized;
        $readyCheck = readyCheck;
    }

    @Override
    public final void d(Object obj) {
        Boolean bool = (Boolean) obj;
        // Null values are ignored. Otherwise the flag is stored and readiness recomputed.
        if (bool != null) {
            $initialized.a = bool.booleanValue();
            $readyCheck.checkReady();
        }
    }
}
