package com.velsalin.fireworklibrary;

import com.velsalin.fireworklibrary.models.InterstitialAdModel;

/**
 * Passes each emitter it receives to the controller owner's setDisplayAdEmitter.
 */
final class SessionCallback<T> implements f9.d_2<InterstitialAdModel> {
    final /* synthetic */ FeedController feedController;

    public final void a(f9.c_2<InterstitialAdModel> emitter) {
        this.feedController.owner.setDisplayAdEmitter(emitter);
    }

    SessionCallback(FeedController feedController) {
        this.feedController = feedController;
    }
}
