package com.velsalin.fireworklibrary;

import java.io.IOException;

final class VastFetcher<T> implements f9.h_2<w8.b_2> {
    final FireworkSDK sdk;
    final String url;

    /**
     * This is the same flow as VastPixelFetcher but fetched by URL. A null body and a null model
     * give identical errors, so callers cannot tell them apart.
     */
    public final void a(f9.g_2<w8.b_2> emitter) throws IOException {
        String body = (String) FireworkSDK.Companion.getFireworkWebService3().getVastFile(url).execute().a();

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

    VastFetcher(FireworkSDK fireworkSDK, String url) {
        this.sdk = fireworkSDK;
        this.url = url;
    }

}
