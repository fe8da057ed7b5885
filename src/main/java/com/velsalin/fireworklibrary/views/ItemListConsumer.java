/*
 * Rx consumer that casts each value it receives to an InterstitialAdModel and hands it to the
 * fragment's pager adapter through updateAd.
 */
package com.velsalin.fireworklibrary.views;

import com.velsalin.fireworklibrary.adapters.VideoListPagerAdapter;
import com.velsalin.fireworklibrary.models.InterstitialAdModel;

final class ItemListConsumer<T> implements io.reactivex.functions.Consumer {
    final FireworkPlayerFragment fragment;

    ItemListConsumer(FireworkPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object t) {
        InterstitialAdModel model = (InterstitialAdModel) t;
        VideoListPagerAdapter adapter2 = this.fragment.getAdapter2();
        // A null value throws here, before updateAd runs.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(model, "it");
        adapter2.updateAd(model);
    }
}
