/*
 * Holds a player page's position, video, SDK and native ad. Once the page's view exists, it hands
 * them to a VideoPagerAdapter in the nested ad_view_pager through the child fragment manager.
 * setup must run before the view is created, because with no video the pager gets no adapter and
 * the page stays empty.
 */
package com.velsalin.fireworklibrary.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.velsalin.fireworklibrary.FireworkSDK;
import com.velsalin.fireworklibrary.R;
import com.velsalin.fireworklibrary.Video;
import com.velsalin.fireworklibrary.adapters.VideoPagerAdapter;

/**
 * A player page that shows a native ad first and, one swipe further, the video of its position
 * (VideoPagerAdapter in the nested pager ad_view_pager).
 */
public class AdFragment extends Fragment {
    private int position;
    private Video video;
    private FireworkSDK sdk;
    private UnifiedNativeAd nativeAd;

    /**
     * Only stores the values, which onViewCreated reads once, so calling this after the view
     * exists changes nothing on screen.
     */
    public void setup(int position, Video video, FireworkSDK sdk, UnifiedNativeAd nativeAd) {
        this.position = position;
        this.video = video;
        this.sdk = sdk;
        this.nativeAd = nativeAd;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ad, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (video != null) {
            ViewPager pager = view.findViewById(R.id.ad_view_pager);
            // The child fragment manager makes the nested pages belong to this fragment rather
            // than to the activity.
            pager.setAdapter(new VideoPagerAdapter(position, video, sdk, nativeAd, getChildFragmentManager()));
        }
    }
}
