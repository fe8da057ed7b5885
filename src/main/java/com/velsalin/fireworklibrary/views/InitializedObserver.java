/*
 * Copies each non-null initialized value into the shared flag and recomputes readiness, skipping
 * nulls.
 */
package com.velsalin.fireworklibrary.views;

final class InitializedObserver implements androidx.lifecycle.Observer<Boolean> {
    final kotlin.jvm.internal.Ref.BooleanRef $initialized;
    final ReadyCheck $readyCheck;

    InitializedObserver(kotlin.jvm.internal.Ref.BooleanRef initialized, ReadyCheck readyCheck) {
        $initialized = initialized;
        $readyCheck = readyCheck;
    }

    @Override
    public final void onChanged(Boolean obj) {
        Boolean bool = obj;
        if (bool != null) {
            $initialized.element = bool.booleanValue();
            $readyCheck.checkReady();
        }
    }
}
