package com.velsalin.fireworklibrary.views;

/**
 * Publishes true on the mediator once the fragment is both initialized and inflated.
 */
final class ReadyCheck extends ka.i_2 implements ja.a_2 {
    final androidx.lifecycle.q_2 $this_apply;
    final ka.o $initialized;
    final ka.o $inflated;

    ReadyCheck(androidx.lifecycle.q_2 mediator, ka.o initialized, ka.o inflated) {
        super(0);
        $this_apply = mediator;
        $initialized = initialized;
        $inflated = inflated;
    }

    @Override
    public final Object a() {
        checkReady();
        return z9.l_2.a;
    }

    /**
     * This posts the AND of both flags each time either one changes, so readiness can return to
     * false.
     */
    public final void checkReady() {
        $this_apply.n(Boolean.valueOf($initialized.a && $inflated.a));
    }
}
