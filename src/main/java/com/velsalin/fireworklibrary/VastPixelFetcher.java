/*
 * Single source that asks getVideoPixelFile for encodedId and dataMap with a blocking call on the
 * subscribing thread, parses the body as VAST and emits the resulting model.
 */
package com.velsalin.fireworklibrary;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class VastPixelFetcher<T> implements io.reactivex.SingleOnSubscribe<vast.VastModel> {
    final FireworkSDK sdk;
    final String encodedId;
    final Map dataMap;

    @Override
    public final void subscribe(io.reactivex.SingleEmitter<vast.VastModel> emitter) throws IOException {
        // A null body and a parse with no model both end in the same "failed to get vast info"
        // error, so subscribers cannot tell them apart. An IOException thrown here leaves
        // subscribe, and Single.create turns it into onError.
        String body = (String) FireworkSDK.Companion.getFireworkWebService().getVideoPixelFile(encodedId, dataMap).execute().body();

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

    VastPixelFetcher(FireworkSDK fireworkSDK, String encodedId, HashMap dataMap) {
        this.sdk = fireworkSDK;
        this.encodedId = encodedId;
        this.dataMap = dataMap;
    }
}
