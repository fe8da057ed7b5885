/*
 * Holds the mediator and the two flags shared with InitializedObserver and InflatedObserver. Each
 * change from either source calls checkReady, and invoke lets the same check run as a Kotlin
 * function.
 */
package com.velsalin.fireworklibrary.views;

/**
 * Publishes true on the mediator once the fragment is both initialized and inflated.
 */
final class ReadyCheck extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    final androidx.lifecycle.MediatorLiveData<Boolean> $this_apply;
    final kotlin.jvm.internal.Ref.BooleanRef $initialized;
    final kotlin.jvm.internal.Ref.BooleanRef $inflated;

    ReadyCheck(androidx.lifecycle.MediatorLiveData<Boolean> mediator, kotlin.jvm.internal.Ref.BooleanRef initialized, kotlin.jvm.internal.Ref.BooleanRef inflated) {
        super(0);
        $this_apply = mediator;
        $initialized = initialized;
        $inflated = inflated;
    }

    @Override
    public final Object invoke() {
        checkReady();
        return kotlin.Unit.INSTANCE;
    }

    public final void checkReady() {
        // Publishes on every call, so it emits false until both flags are set. For example,
        // initialized true and inflated false gives false, and a later inflated true gives true.
        $this_apply.setValue(Boolean.valueOf($initialized.element && $inflated.element));
    }
}
