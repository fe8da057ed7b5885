package com.velsalin.fireworklibrary.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.velsalin.fireworklibrary.FireworkSDK;
import com.velsalin.fireworklibrary.Video;
import com.velsalin.fireworklibrary.models.InterstitialAdModel;
import com.velsalin.fireworklibrary.views.AdFragment;
import com.velsalin.fireworklibrary.views.PlaybackFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * View pager adapter that displays a list of videos, optionally showing an ad page.
 *
 * @property videoList list of videos to be displayed in the pager
 *
 * @property sdk FireworkSDK instance passed to the fragments
 *
 * @property nativeAd native ad shown in an AdFragment
 *
 * @property enableShare enables the share button on the video view
 * @property autoPlayOnComplete auto play on complete setting passed to the player
 *
 * @property displayAd true if an ad is to be displayed, set using the current ad model, false otherwise
 */
public final class VideoListPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Video> videoList;

    public FireworkSDK sdk;

    private UnifiedNativeAd nativeAd;

    private boolean enableShare;
    private boolean autoPlayOnComplete;

    private boolean displayAd;

    private int currentVideo;

    private HashMap<String, Integer> map;
    private int offscreenPageLimit;

    private final FragmentManager supportFragmentManager;

    public VideoListPagerAdapter(FragmentManager fm) {
        super(fm);
        supportFragmentManager = fm;

        videoList = new ArrayList();

        // -1 means no video has been marked current yet.
        currentVideo = -1;

        map = new HashMap();
        offscreenPageLimit = 1;

        enableShare = true;
    }

    @Override
    public Fragment getItem(int pos) {
        Fragment fragment;
        // displayAd is consumed by the first fragment built after updateAd. That position gets an
        // AdFragment instead of its playback page, and later positions get playback pages again.
        if (displayAd) {
            AdFragment adFragment = new AdFragment();
            // The ad page still takes the video at pos as its own.
            adFragment.setup(pos, videoList.get(pos), sdk, nativeAd);

            fragment = adFragment;

            displayAd = false;

            fragment.setRetainInstance(false);
        } else {
            PlaybackFragment playbackFragment = new PlaybackFragment();
            fragment = playbackFragment;

            fragment.setRetainInstance(false);

            playbackFragment.getEnableShare().set(enableShare);
            playbackFragment.setAutoPlayOnComplete(autoPlayOnComplete);

            playbackFragment.setVideo(videoList.get(pos), pos, sdk);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // The count equals the number of videos. An ad page replaces a video position rather than
        // adding one.
        return videoList.size();
    }

    /**
     * Appends without removing duplicates, so existing positions keep their videos.
     */
    public void addVideos(List<Video> videos) {
        this.videoList.addAll(videos);
    }

    public void releaseNativeAd() {
        // Cleared after destroy, so a second call does not destroy the same ad again.
        if (nativeAd != null) nativeAd.destroy();
        nativeAd = null;
    }

    /**
     * Sets a new ad to be displayed in the pager
     *
     * @param currentAd model of the current interstitial ad
     */
    public void updateAd(InterstitialAdModel currentAd) {
        // The previous ad is destroyed first. displayAd is taken from the model on every call,
        // even when it brings no new ad.
        releaseNativeAd();
        displayAd = currentAd.isDisplay();
        if (currentAd.getNativeAd() != null) {
            nativeAd = currentAd.getNativeAd();
        }
    }

    public void setAutoPlayOnComplete(boolean autoPlayOnComplete) {
        this.autoPlayOnComplete = autoPlayOnComplete;
    }

    public int getCurrentVideo() {
        return currentVideo;
    }

    public void setCurrentVideo(int currentVideo) {
        this.currentVideo = currentVideo;
    }

    public void setEnableShare(boolean enableShare) {
        this.enableShare = enableShare;
    }

    public ArrayList<Video> getVideoList() {
        // Returns the live list, so changes to it change c() directly.
        return videoList;
    }
}
