/*
 * FlowableOnSubscribe whose subscribe emits nothing itself. Values reach the subscriber only when
 * other code pushes them into the emitter stored on the SDK.
 */
package com.velsalin.fireworklibrary;

import com.velsalin.fireworklibrary.models.InterstitialAdModel;

/**
 * Passes each emitter it receives to the SDK's setDisplayAdEmitter.
 */
final class SessionCallback<T> implements io.reactivex.FlowableOnSubscribe<InterstitialAdModel> {
    final FireworkSDK owner;

    @Override
    public final void subscribe(io.reactivex.FlowableEmitter<InterstitialAdModel> emitter) {
        this.owner.setDisplayAdEmitter(emitter);
    }

    SessionCallback(FireworkSDK owner) {
        this.owner = owner;
    }
}
