/*
 * Hosts a swipeable pager of videos for one feed and keeps it in step with a FireworkSDK instance.
 * Settings come from fragment arguments, XML attributes via onInflate, or a call to play(), and
 * initSdk then gets the SDK with this fragment as its ResponseListener. The SDK's onFinished
 * callback marks the fragment initialized and onViewCreated marks it inflated. Once both are set,
 * the mediator turns true and the observer added in onAttach starts watching the feed and the
 * display-ad stream. Page changes record the swipe direction, send a tracking event for the video
 * being left, update the current video, and ask for more items as the user nears the end.
 */
package com.velsalin.fireworklibrary.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.velsalin.fireworklibrary.FireworkSDK;
import com.velsalin.fireworklibrary.R;
import com.velsalin.fireworklibrary.ResponseListener;
import com.velsalin.fireworklibrary.Video;
import com.velsalin.fireworklibrary.adapters.VideoListPagerAdapter;
import com.velsalin.fireworklibrary.models.VideoPlaybackViewModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Represents a player fragment that integrates the Firework feed in a view pager and observes page changes.
 */

public final class FireworkPlayerFragment extends Fragment implements ResponseListener {

    /**
     * Subscription to the playback-completed stream, created in onFinished only when
     * autoPlayOnComplete is set and disposed in onDestroy.
     */
    private io.reactivex.disposables.Disposable autoPlayDisposable;
    private int currentPos;
    /**
     * Integer.MIN_VALUE means no page has been selected yet, so the next selection is reported as
     * "first" instead of "next" or "prev".
     */
    private int lastPosition = Integer.MIN_VALUE;
    private FireworkViewPager viewPager;
    private boolean autoPlayOnComplete;
    private boolean enableShare;
    /**
     * Position restored from state or arguments; Integer.MIN_VALUE means none, and onFinished
     * copies it to currentPos only when it is 0 or more.
     */
    private int savedPosition = Integer.MIN_VALUE;

    /**
     * Set true by onFinished, while inflatedLiveData is set true at the end of onViewCreated; both
     * feed the mediator built in the constructor.
     */
    private final androidx.lifecycle.MutableLiveData<Boolean> initializedLiveData = new androidx.lifecycle.MutableLiveData<>();
    private final androidx.lifecycle.MutableLiveData<Boolean> inflatedLiveData = new androidx.lifecycle.MutableLiveData<>();
    private final androidx.lifecycle.MediatorLiveData<Boolean> mediatorLiveData;
    private String appid;
    private String bundle_id;
    public FireworkSDK fireworkSDK;
    private int feedId;
    /**
     * Position at which refreshFeed was last requested; starts at 0.
     */
    private int lastRequestIndex;
    private int lastPlayingPosition;
    private String pageType;
    private boolean autoPlay;
    /**
     * True by default, so onDestroy releases the feed; play() clears it and the feed is then left
     * alive.
     */
    private boolean destroySession;
    private TextView errorView;
    /**
     * List read back from the "play_feed" key in onCreate and handed to the SDK once it reports
     * onFinished.
     */
    private ArrayList<Video> savedVideoList;
    private io.reactivex.disposables.Disposable disposable;
    private View rootView;
    private HashMap viewCache;
    /**
     * The adapter is built on the first getAdapter2 call and the same instance is then returned,
     * so it outlives view destruction and is reattached in onViewCreated.
     */
    private final kotlin.Lazy adapterDelegate = kotlin.LazyKt.lazy(new AdapterInitializer());

    final class AdapterInitializer extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        AdapterInitializer() {
            super(0);
        }

        @Override
        public final Object invoke() {
            // Uses the child fragment manager, so the pager's pages are managed as children of
            // this fragment.
            FragmentManager childFragmentManager = FireworkPlayerFragment.this.getChildFragmentManager();
            return new VideoListPagerAdapter(childFragmentManager);
        }
    }

    /**
     * Disposes any earlier subscription first, so repeated true values from the mediator never
     * leave two subscriptions running. The stream is subscribed on the io scheduler and its items
     * reach ItemListConsumer on the main thread.
     */
    public static final void subscribeToFeedUpdates(FireworkPlayerFragment fragment) {
        if (fragment.disposable != null) {
            fragment.disposable.dispose();
        }
        fragment.disposable = fragment.fireworkSDK.getDisplayAdObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new ItemListConsumer<>(fragment), io.reactivex.internal.functions.Functions.ON_ERROR_MISSING);
    }

    /**
     * A negative position clears the now-playing model. Otherwise position must be a valid index
     * into the adapter's video list, or get throws.
     */
    public static final void handlePageSelected(FireworkPlayerFragment fragment, int position) {
        if (position < 0) {
            VideoPlaybackViewModel nowPlayingDataModel = FireworkSDK.getNowPlayingDataModel();
            if (nowPlayingDataModel != null) {
                nowPlayingDataModel.emitNowPlayingCleared();
            }
        } else {
            fragment.fireworkSDK.setCurrentVideoId(fragment.getAdapter2().getVideoList().get(position).getId());
            fragment.getAdapter2().setCurrentVideo(position);
            fragment.fireworkSDK.updatePlayback(position, fragment.getAdapter2().getVideoList().get(position));
            // For example, with lastRequestIndex 0, selecting position 3 gives 3 - 0 > 2, so
            // refreshFeed runs and lastRequestIndex becomes 3. In a 5-item list, position 4 also
            // triggers it because it is the last item.
            int previousRequestIndex = fragment.lastRequestIndex;
            VideoListPagerAdapter adapter = fragment.getAdapter2();
            // Ask for the next page once the user has moved far enough past the last request or reached the end.
            if (position - previousRequestIndex > 2 || position == adapter.getVideoList().size() - 1) {
                fragment.fireworkSDK.refreshFeed();
                fragment.lastRequestIndex = position;
            }
        }
    }

    /**
     * Sends event_type, _video_id and variant for the video at position; a null variant is sent as
     * an empty string.
     */
    public static final void trackVideoEvent(FireworkPlayerFragment fragment, String eventType, int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("event_type", eventType);
        map.put("_video_id", fragment.getAdapter2().getVideoList().get(position).getId());
        String variant = fragment.getAdapter2().getVideoList().get(position).getVariant();
        map.put("variant", variant == null ? "" : variant);
        fragment.fireworkSDK.trackEvent(map);
    }

    public final int getLastPosition() {
        return this.lastPosition;
    }

    public final void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public final FireworkSDK getSdk() {
        return this.fireworkSDK;
    }

    /**
     * Sets the host activity's orientation: landscape when getDEVICE_TYPE() returns 1, portrait
     * for any other value.
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (FireworkSDK.getDEVICE_TYPE() == 1) {
            Activity activity = getActivity();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            return;
        }
        Activity activity2 = getActivity();
        activity2.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Observed with this fragment as lifecycle owner. The mediator is true only once both
        // onFinished and onViewCreated have run.
        this.mediatorLiveData.observe(this, new androidx.lifecycle.Observer<Object>() {
            @Override
            public final void onChanged(Object value) {
                Boolean ready = (Boolean) value;
                // The null check guards the unboxing, since a LiveData value can be null.
                if (ready != null && ready) {
                    FireworkPlayerFragment fragment = FireworkPlayerFragment.this;
                    fragment.fireworkSDK.getFeed().observe(fragment, new PlayerStateObserver<>(FireworkPlayerFragment.this));
                    FireworkPlayerFragment.subscribeToFeedUpdates(FireworkPlayerFragment.this);
                }
            }
        });
    }

    /**
     * Saved state is applied first and arguments then override it. savedFeedId is computed before
     * the arguments are read, so a missing "feed_id" argument falls back to the saved or current
     * id.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate((Bundle) null);
        setRetainInstance(false);
        // These keys match the ones written in onSaveInstanceState.
        this.savedVideoList = bundle != null ? bundle.getParcelableArrayList("play_feed") : null;
        this.savedPosition = bundle != null ? bundle.getInt("current_position", this.savedPosition) : this.savedPosition;
        int savedFeedId = bundle != null ? bundle.getInt("feed_id", this.feedId) : this.feedId;
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.appid = arguments.getString("app_id", this.appid);
            String string2 = arguments.getString("page_type", this.pageType);
            this.pageType = string2;
            Context activity = getActivity();
            this.bundle_id = String.valueOf(activity != null ? activity.getPackageName() : null);
            this.feedId = arguments.getInt("feed_id", savedFeedId);
            // The player opens at the video tapped in the feed, unless a saved position is restored.
            if (bundle == null) {
                this.savedPosition = arguments.getInt("poisition", this.savedPosition);
            }
            this.enableShare = arguments.getBoolean("enable_share", this.enableShare);
            // getAdapter2 creates the adapter here on first use, so the share flag is set before
            // any page is built.
            getAdapter2().setEnableShare(this.enableShare);
            this.autoPlayOnComplete = arguments.getBoolean("auto_play_next_video", this.autoPlayOnComplete);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view
        // itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_firework_player, viewGroup, false);
        this.rootView = inflate;
        if (inflate != null) {
            this.errorView = inflate.findViewById(R.id.error_view);
            this.viewPager = (FireworkViewPager) inflate.findViewById(R.id.view_pager);
        }
        return this.rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.destroySession && this.fireworkSDK != null) {
            this.fireworkSDK.release(this.feedId);
        }
        io.reactivex.disposables.Disposable autoPlaySubscription = this.autoPlayDisposable;
        if (autoPlaySubscription != null) {
            autoPlaySubscription.dispose();
        }
        io.reactivex.disposables.Disposable feedSubscription = this.disposable;
        if (feedSubscription != null) {
            feedSubscription.dispose();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        ViewPager fireworkViewPager = this.viewPager;
        if (fireworkViewPager != null) {
            fireworkViewPager.setAdapter(null);
        }
        getAdapter2().releaseNativeAd();
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public final void onInflate(Context context, AttributeSet attributeSet, Bundle bundle) {
        super.onInflate(context, attributeSet, bundle);
        TypedArray obtainStyledAttributes = context != null ? context.obtainStyledAttributes(attributeSet, R.styleable.FireworkFeed) : null;
        this.appid = obtainStyledAttributes != null ? obtainStyledAttributes.getString(R.styleable.FireworkFeed_appid) : null;
        String str = obtainStyledAttributes != null ? obtainStyledAttributes.getString(R.styleable.FireworkFeed_page_type) : null;
        if (str == null) {
            str = this.pageType;
        }
        this.pageType = str;
        Context activity = getActivity();
        this.bundle_id = String.valueOf(activity != null ? activity.getPackageName() : null);
        this.enableShare = obtainStyledAttributes != null
                ? obtainStyledAttributes.getBoolean(R.styleable.FireworkFeed_enableShare, this.enableShare) : this.enableShare;
        this.autoPlayOnComplete = obtainStyledAttributes != null
                ? obtainStyledAttributes.getBoolean(R.styleable.FireworkFeed_autoPlayOnComplete, this.autoPlayOnComplete)
                : this.autoPlayOnComplete;
        if (obtainStyledAttributes != null) {
            // A TypedArray must be recycled after use.
            obtainStyledAttributes.recycle();
        }
    }

    /**
     * Messages from the SDK are ignored.
     */
    @Override
    public final void onMessage(String message) {
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.fireworkSDK != null) {
            this.fireworkSDK.updateVideos(getAdapter2().getVideoList());
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelableArrayList("play_feed", getAdapter2().getVideoList());
        bundle.putInt("current_position", getAdapter2().getCurrentVideo());
        bundle.putInt("feed_id", this.feedId);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (this.fireworkSDK == null) {
            int currentFeedId = this.feedId;
            if (currentFeedId == 0) {
                this.feedId = View.generateViewId();
            } else {
                this.feedId = currentFeedId;
            }
            String str = this.appid;
            if (str != null) {
                initSdk();
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        FireworkViewPager fireworkViewPager = this.viewPager;
        if (fireworkViewPager != null) {
            fireworkViewPager.setSwipeEnabled(true);
        }
        FireworkViewPager fireworkViewPager2 = this.viewPager;
        if (fireworkViewPager2 != null) {
            // The pager does not save its own state; the fragment saves the list and position in
            // onSaveInstanceState instead.
            fireworkViewPager2.setSaveEnabled(false);
        }
        FireworkViewPager fireworkViewPager3 = this.viewPager;
        if (fireworkViewPager3 != null) {
            // Keeps one page alive on each side of the current one.
            fireworkViewPager3.setOffscreenPageLimit(1);
        }
        if (this.autoPlay) {
            FireworkViewPager fireworkViewPager4 = this.viewPager;
            if (fireworkViewPager4 != null) {
                // autoPlay is set true in the constructor and nothing shown changes it, so the
                // adapter is attached here.
                fireworkViewPager4.setAdapter(getAdapter2());
            }
        }
        FireworkViewPager fireworkViewPager5 = this.viewPager;
        if (fireworkViewPager5 != null) {
            fireworkViewPager5.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public final void onPageSelected(int position) {
                    // The event is tracked for the page being left. For example, with lastPosition
                    // 2 and position 3, nav is "next" and "video_player:next_video" is sent for
                    // video 2.
                    if (FireworkPlayerFragment.this.getLastPosition() != Integer.MIN_VALUE) {
                        if (position > FireworkPlayerFragment.this.getLastPosition()) {
                            FireworkPlayerFragment.this.getSdk().setNav("next");
                            FireworkPlayerFragment fragment = FireworkPlayerFragment.this;
                            FireworkPlayerFragment.trackVideoEvent(fragment, "video_player:next_video", fragment.getLastPosition());
                        } else {
                            FireworkPlayerFragment.this.getSdk().setNav("prev");
                            FireworkPlayerFragment fragment = FireworkPlayerFragment.this;
                            FireworkPlayerFragment.trackVideoEvent(fragment, "video_player:previous_video", fragment.getLastPosition());
                        }
                        FireworkPlayerFragment.this.getSdk().markSwipePlay();
                    } else {
                        FireworkPlayerFragment.this.getSdk().setNav("first");
                    }
                    // lastPosition is updated only after the tracking above has used the old
                    // value.
                    FireworkPlayerFragment.this.setLastPosition(position);
                    FireworkPlayerFragment.handlePageSelected(FireworkPlayerFragment.this, position);
                }
            });
        }
        this.inflatedLiveData.setValue(Boolean.TRUE);
    }

    /**
     * With an appid, gets or creates the SDK for this feed with this fragment as listener, which
     * needs an attached activity. Without one, the host activity is finished. Either way the
     * adapter receives fireworkSDK, which may be null.
     */
    private final void initSdk() {
        String str = this.appid;
        if (str != null) {
            FireworkSDK.Companion registry = FireworkSDK.Companion;
            Context activity = getActivity();
            Context applicationContext = activity.getApplicationContext();
            this.fireworkSDK = registry.getOrCreate(applicationContext, str, this.pageType, this.bundle_id, this.feedId, this);
        } else {
            Activity activity2 = getActivity();
            if (activity2 != null) {
                activity2.finish();
            }
        }
        VideoListPagerAdapter adapter = getAdapter2();
        adapter.sdk = this.fireworkSDK;
    }

    @Override
    public final void onError(String error) {
        TextView textView = this.errorView;
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onFinished() {
        io.reactivex.disposables.Disposable subscription = null;
        TextView textView = this.errorView;
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
        ArrayList<Video> arrayList = this.savedVideoList;
        if (arrayList != null) {
            this.fireworkSDK.updateVideos(arrayList);
        }
        int position = this.savedPosition;
        if (position >= 0) {
            this.currentPos = position;
        }
        this.initializedLiveData.setValue(Boolean.TRUE);
        if (this.autoPlayOnComplete) {
            VideoPlaybackViewModel nowPlayingDataModel = FireworkSDK.getNowPlayingDataModel();
            if (nowPlayingDataModel != null) {
                io.reactivex.Flowable<Integer> playbackCompleted = nowPlayingDataModel.getPlaybackCompletedFlowable();
                if (playbackCompleted != null) {
                    subscription = playbackCompleted.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new PageAdvanceConsumer<>(this), io.reactivex.internal.functions.Functions.ON_ERROR_MISSING);
                }
            }
            // Left null when there is no now-playing model or no playback-completed stream.
            this.autoPlayDisposable = subscription;
        }
    }

    public static final FireworkViewPager getViewPager(FireworkPlayerFragment fragment) {
        return fragment.viewPager;
    }

    public final VideoListPagerAdapter getAdapter2() {
        // The first call runs AdapterInitializer; every later call returns that same adapter.
        kotlin.Lazy delegate = adapterDelegate;
        return (VideoListPagerAdapter) delegate.getValue();
    }

    public final int getCurrentPos() {
        return currentPos;
    }

    public final void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
    }

    /**
     * The two BooleanRef flags are shared by both source observers and ReadyCheck, so either
     * source changing recomputes readiness from the latest value of both.
     */
    public FireworkPlayerFragment() {
        androidx.lifecycle.MediatorLiveData<Boolean> mediator = new androidx.lifecycle.MediatorLiveData<>();
        kotlin.jvm.internal.Ref.BooleanRef initialized = new kotlin.jvm.internal.Ref.BooleanRef();
        initialized.element = false;
        kotlin.jvm.internal.Ref.BooleanRef inflated = new kotlin.jvm.internal.Ref.BooleanRef();
        inflated.element = false;
        ReadyCheck readyCheck = new ReadyCheck(mediator, initialized, inflated);
        mediator.addSource(this.initializedLiveData, new InitializedObserver(initialized, readyCheck));
        mediator.addSource(this.inflatedLiveData, new InflatedObserver(inflated, readyCheck));
        this.mediatorLiveData = mediator;
        // Defaults used when neither arguments, XML attributes nor play() supply a value.
        this.pageType = "feed";
        this.bundle_id = "";
        this.enableShare = true;
        this.autoPlay = true;
        this.destroySession = true;
    }

    /**
     * Configures the player in code and starts the SDK at once, so the fragment must be attached.
     * Null strings keep the current values and a feedId of 0 gets a generated id. enableShare is
     * passed only to the adapter, not stored in the field.
     */
    public final void play(int feedId, String appid, String pageType, String bundleId, boolean enableShare, boolean autoPlayOnComplete) {
        String packageName = bundleId;
        // Clearing this stops onDestroy from releasing the feed.
        this.destroySession = false;
        if (appid != null) {
            this.appid = appid;
        }
        if (pageType != null) {
            this.pageType = pageType;
        }
        if (bundleId != null) {
            this.bundle_id = packageName;
        }
        if (feedId == 0) {
            this.feedId = View.generateViewId();
        } else {
            this.feedId = feedId;
        }
        this.autoPlayOnComplete = autoPlayOnComplete;
        getAdapter2().setAutoPlayOnComplete(this.autoPlayOnComplete);
        getAdapter2().setEnableShare(enableShare);
        initSdk();
    }
}
