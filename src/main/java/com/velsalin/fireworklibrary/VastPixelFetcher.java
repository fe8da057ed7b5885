package com.velsalin.fireworklibrary;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class VastPixelFetcher<T> implements f9.h_2<w8.b_2> {
    final FireworkSDK sdk;
    final String encodedId;
    final Map dataMap;

    /**
     * The request runs synchronously on the subscribing thread. A null body and an unparsed model
     * report the same message. An IOException from execute leaves this method uncaught.
     */
    public final void a(f9.g_2<w8.b_2> emitter) throws IOException {
        String body = (String) FireworkSDK.Companion.getFireworkWebService3().getVideoPixelFile(encodedId, dataMap).execute().a();

        if (body != null) {
            v8.a_2 parser = new v8.a_2();
            parser.b(body);
            w8.b_2 model = parser.a();

            if (model != null) {
                emitter.a(model);
            } else {
                emitter.onError(new Throwable("failed to get vast info"));
            }
        } else {
            emitter.onError(new Throwable("failed to get vast info"));
        }

        emitter.onComplete();
    }

    /**
     * dataMap is sent unchanged with encodedId in the pixel request.
     */
    VastPixelFetcher(FireworkSDK fireworkSDK, String encodedId, HashMap dataMap) {
        this.sdk = fireworkSDK;
        this.encodedId = encodedId;
        this.dataMap = dataMap;
    }
}
