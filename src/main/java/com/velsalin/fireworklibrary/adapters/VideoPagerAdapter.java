package com.velsalin.fireworklibrary.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.velsalin.fireworklibrary.FireworkSDK;
import com.velsalin.fireworklibrary.Video;
import com.velsalin.fireworklibrary.views.NativeAdFragment;
import com.velsalin.fireworklibrary.views.PlaybackFragment;

/**
 * View pager adapter that shows a native ad page followed by a single video.
 *
 * @property pages number of pages (1 for just the video, 2 for an ad followed by the video)
 * @property nativeAd native ad shown in a NativeAdFragment
 *
 * @property videoPos position of the video to be displayed
 * @property video video to be displayed
 * @property sdk FireworkSDK instance passed to the player
 */
public final class VideoPagerAdapter extends FragmentStatePagerAdapter {

    private int pages;

    private UnifiedNativeAd nativeAd;

    private final int videoPos;
    private final Video video;
    private final FireworkSDK sdk;

    public VideoPagerAdapter(int videoPos, Video video, FireworkSDK sdk, UnifiedNativeAd nativeAd, FragmentManager fragmentManager) {
        super(fragmentManager);

        this.videoPos = videoPos;
        this.video = video;
        this.sdk = sdk;
        this.nativeAd = nativeAd;

        // Starts with the ad page at position 0 and the video at position 1. Only showAdOnly
        // lowers the count.
        pages = 2;
    }

    @Override
    public Fragment getItem(int position) {
        // With a single page, every position, including 0, builds a playback page, so no ad
        // fragment is created any more.
        if (pages == 1) {
            PlaybackFragment playbackFragment = new PlaybackFragment();
            playbackFragment.setRetainInstance(false);
            playbackFragment.getEnableShare().set(true);
            playbackFragment.setVideo(video, videoPos, sdk);
            return playbackFragment;
        }

        Fragment fragment;
        if (position == 0) {
            // Each request for position 0 builds a new NativeAdFragment, and all of them share the
            // same nativeAd.
            NativeAdFragment nativeAdFragment = new NativeAdFragment(nativeAd, video.getId());
            nativeAdFragment.setRetainInstance(false);
            fragment = nativeAdFragment;
        } else {
            PlaybackFragment playbackFragment = new PlaybackFragment();
            fragment = playbackFragment;
            fragment.setRetainInstance(false);
            playbackFragment.getEnableShare().set(true);
            playbackFragment.setVideo(video, videoPos, sdk);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return pages;
    }

    @Override
    public int getItemPosition(Object object) {
        // position none, so pages are always recreated
        return -2;
    }

    /**
     * Leaves only the playback page: after this, c() reports 1 and q builds no ad fragment.
     * Nothing shown raises the count back to 2.
     */
    public void showAdOnly() {
        pages = 1;
    }
}
