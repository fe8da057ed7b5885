/*
 * Single source that fetches a VAST document from url with a blocking call on the subscribing
 * thread, parses it with VastParser and emits the model. A null body, as Retrofit gives for an
 * unsuccessful status, or a parse yielding no model ends in onError. An IOException from execute
 * propagates out of subscribe.
 */
package com.velsalin.fireworklibrary;

import java.io.IOException;

final class VastFetcher<T> implements io.reactivex.SingleOnSubscribe<vast.VastModel> {
    final FireworkSDK sdk;
    final String url;

    @Override
    public final void subscribe(io.reactivex.SingleEmitter<vast.VastModel> emitter) throws IOException {
        String body = FireworkSDK.Companion.getFireworkWebService().getVastFile(url).execute().body();

        if (body != null) {
            v8.VastParser parser = new v8.VastParser();
            parser.parse(body);
            vast.VastModel model = parser.getModel();

            if (model != null) {
                emitter.onSuccess(model);
            } else {
                emitter.onError(new Throwable("failed to get vast info"));
            }
        } else {
            emitter.onError(new Throwable("failed to get vast info"));
        }
    }

    VastFetcher(FireworkSDK fireworkSDK, String url) {
        this.sdk = fireworkSDK;
        this.url = url;
    }

}
