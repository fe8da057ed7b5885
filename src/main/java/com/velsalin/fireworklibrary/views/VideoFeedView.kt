/*
 * Shows a video feed from a FireworkSDK instance in a RecyclerView, laid out horizontally,
 * vertically or as a grid according to XML attributes. Loading waits for two LiveData flags merged
 * by a MediatorLiveData: the SDK reports completion through onFinished, and the view is inflated
 * in onAttachedToWindow. The SDK feed is observed only when both flags are true. Scroll and
 * visibility changes drive updateAutoPlay, which marks the highest-priority visible video as
 * selected and later emits it as now playing. Thumbnail, viewport, scroll and click events go to
 * the SDK as comma-joined video ids. Host activity lifecycle callbacks decide whether the session
 * is released on destroy and whether the feed reloads after playback.
 */
package com.velsalin.fireworklibrary.views

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velsalin.fireworklibrary.FireworkSDK
import com.velsalin.fireworklibrary.R
import com.velsalin.fireworklibrary.ResponseListener
import com.velsalin.fireworklibrary.Video
import com.velsalin.fireworklibrary.VideosState
import com.velsalin.fireworklibrary.adapters.VideoFeedAdapter
import com.velsalin.fireworklibrary.models.UiAttributes
import kotlin.math.max

class VideoFeedView : FrameLayout, VideoFeedAdapter.VideoFeedListener, ResponseListener, LifecycleObserver {

    /**
     * Set by viewTreeScrollChangeListener when the left edge of this view's global visible rect
     * lies in [0, width). updateAutoPlay selects nothing while it is false, and it is cleared on
     * detach.
     */
    private var visibleToUser = false
    /**
     * Kept so that onItemSelected can detach feedObserver before the player opens. Each loadFeed
     * replaces it with a fresh LiveData from the SDK.
     */
    private var feedLiveData: LiveData<VideosState>? = null
    /**
     * updateAutoPlay does nothing until this is true. startAutoplay sets it.
     */
    internal var scrolled = false
    /**
     * Set once the mediator reports that the view is both initialized and inflated. start reloads
     * the feed only after this, so nothing is fetched before the SDK exists.
     */
    private var fetchFeed = false
    /**
     * Set when a video is opened, so that start reruns autoplay when the host comes back.
     */
    private var performAutoPlay = false
    /**
     * Set when a video is opened, so that start reloads the feed. finishRefresh clears it.
     */
    private var refreshFeed = false

    /**
     * Ids already reported as thumbnail impressions. Each id is reported at most once for the life
     * of the view.
     */
    private val thumbnailImpressions: HashSet<String> = HashSet()

    /**
     * Passed to the SDK in getOrCreate and reportDisplayed. On first inflation it is reassigned to
     * match the layout manager that is chosen.
     */
    private var mode = "horizontal"
    /**
     * When true, destroy releases this feed in the SDK. Opening a video clears it, and resume sets
     * it again.
     */
    private var destroySession = true
    var currentPos = Int.MIN_VALUE
    private var saveData = true
    /**
     * 1 gives a horizontal list, 2 a vertical list, and any other value a grid. Read from the
     * feedLayout attribute with 1 as the default.
     */
    private var layout: Int? = 0
    /**
     * Forced to 1 for both list layouts, so the edge-row tests in collectThumbnailImpressions
     * treat each item as a row of its own.
     */
    private var gridColumns = 2
    var showTitle = true
    var enableShare = true
    var customLayout = -1
    /**
     * Lazy, so the resource lookup happens only when the constructor needs a fallback for
     * gutterSpace.
     */
    private val defaultGutterSpace: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.padding_4)
    }
    /**
     * shouldRequestMore returns false when the last position equals this index.
     */
    var lastRequestIndex = -1
    /**
     * If set, it is pushed into the SDK with updateVideos just before the feed is loaded.
     */
    var savedFeed: ArrayList<Video>? = null
    /**
     * A value other than Int.MIN_VALUE is reused as feedId instead of generating a new view id.
     */
    var savedFeedId = Int.MIN_VALUE

    private val initializedLiveData = MutableLiveData<Boolean>()
    private val inflatedLiveData = MutableLiveData<Boolean>()
    private val mediatorLiveData = MediatorLiveData<Boolean>()
    internal var activity: Activity? = null
    /**
     * Set in the constructor only when the context is an Activity. loadFeed observes with it.
     */
    private lateinit var lifecycleOwner: LifecycleOwner
    private var autoPlayOnComplete = false
    var autoPlayOnFeed = false
    var titlePosition = 0
    private var gutterSpace = 0
    var textStyle = R.style.DefaultTextStyle
    var imageStyle = R.style.DefaultImageStyle
    /**
     * Read from the application's manifest meta-data key "Firework:AppID". onAttachedToWindow
     * refuses to continue without it.
     */
    private var appid : String? = null
    /**
     * Created in onAttachedToWindow. The adapter's lazy initializer reads it, so the adapter must
     * not be touched before the first attach.
     */
    private lateinit var fireworkSDK : FireworkSDK

    private val checkVisibility by lazy {
        VisibilityCheckRunnable(this)
    }

    private val viewTreeGlobalLayoutListener by lazy {
        LayoutWaitListener(this)
    }
    private val feedObserver by lazy {
        FeedStateObserver<Any>(this)
    }

    internal var recyclerView: RecyclerView? = null
    private var progressBar : ProgressBar?= null
    private var errorView : TextView?= null

    /**
     * While attached, it either collects impressions once and clears the gate, or re-posts itself
     * every 1000 ms until reportThumbnailImpressionEvent becomes true again. It stops silently
     * when detached or when there is no RecyclerView.
     */
    internal val thumbnailRunnable = Runnable {
        if (attachedToWindow) {
            recyclerView?.let { recyclerView ->
                if (reportThumbnailImpressionEvent) {
                    collectThumbnailImpressions(recyclerView)
                    reportThumbnailImpressionEvent = false
                } else {
                    postThumbnailRunnable()
                }
            }
        }

    }

    /**
     * Built on first access from the current UI fields. Changes to showTitle, textStyle and the
     * other fields after that point do not reach the adapter.
     */
    val adapter : VideoFeedAdapter by lazy {
        val uiAttributes = UiAttributes (
            customLayout ,
            textStyle ,
            imageStyle ,
            titlePosition ,
            showTitle ,
            enableShare
        )
        VideoFeedAdapter(this , uiAttributes, fireworkSDK)
    }
    /**
     * Fixed on first access. It identifies this feed to the SDK in getOrCreate, openPlayback and
     * release.
     */
    private val feedId : Int by lazy {
        if (savedFeedId == Int.MIN_VALUE) View.generateViewId() else savedFeedId
    }
    /**
     * Visibility is judged only by the horizontal position of the visible rect. For example, with
     * width 300, a left edge of -10 counts as hidden. Entering view reruns autoplay only after a
     * scroll has happened. Leaving view reruns it so that the now-false visibleToUser clears the
     * selection.
     */
    private val viewTreeScrollChangeListener = ViewTreeObserver.OnScrollChangedListener {
        val location = Rect()
        getGlobalVisibleRect(location)
        val previouslyVisible = visibleToUser
        visibleToUser = (location.left in 0..< width)
        if (!previouslyVisible && visibleToUser) {
            if (scrolled && autoPlayOnFeed) {
                recyclerView?.let { recyclerView ->
                    updateAutoPlay(recyclerView)
                }
            }
        }
        if (previouslyVisible && !visibleToUser && autoPlayOnFeed ) {

            recyclerView?.let { recyclerView ->
               updateAutoPlay(recyclerView)
            }
        }
    }

    private val scrollListener by lazy {
        FeedScrollListener(this)
    }

    /**
     * Every call observes a new LiveData from getFeed with the same feedObserver.
     */
    private fun loadFeed() {
        feedLiveData = fireworkSDK.getFeed()
        feedLiveData?.observe(lifecycleOwner, feedObserver)
    }
    /**
     * Holds the ids from the latest thumbnail collection. onItemSelected reuses it as the viewport
     * of a click.
     */
    private val sbThumbnail = StringBuffer()
    /**
     * Adapter position of the video marked selected for autoplay, or Int.MIN_VALUE when none is
     * selected.
     */
    private var maxPriorityIndex = Int.MIN_VALUE
    private var maxPriority = Int.MIN_VALUE


    /**
     * While true, the first selection change is not rebound through the adapter. clearFirstTime is
     * called instead.
     */
    var firstTime : Boolean = true
        private set
    var reportThumbnailImpressionEvent : Boolean = true

    /**
     * Duplicates are dropped through thumbnailImpressions, so scrolling back over a video sends
     * nothing again.
     */
    private fun reportThumbnailImpression(videoId: String , variant : String) {
        if (thumbnailImpressions.contains(videoId)) {
            return
        }

        val event1 = HashMap<String , String>()
        event1["event_type"] = "feed:create_thumbnail_impression"
        event1["context"] = "publisher"
        event1["_publisher_client_id"] = FireworkSDK.publisherClientId
        event1["placement"] = "unknown"
        event1["_video_id"] = videoId
        event1["variant"] = variant

        thumbnailImpressions.add(videoId)
        fireworkSDK.trackEvent(event1)
    }

    private var attachedToWindow =true
    /**
     * Chooses the highest-priority visible video: at least half its measured height and width must
     * lie inside the RecyclerView. A pinned video counts as at least 1. Ties keep the earlier
     * position because the comparison is strict. For example, with visible types null, "demo",
     * "ad" and "other" at positions 2..5, priorities are 1, 2, 4 and 0, so position 4 wins.
     * Adapter notifications are posted after 75 ms and the now-playing emit after 100 ms, both
     * with this as the token, so detaching cancels them.
     */
    internal fun updateAutoPlay(recyclerView: RecyclerView) {
        if (scrolled && visibleToUser && adapter.itemCount != 0) {
            // GridLayoutManager extends LinearLayoutManager, so all three layout modes pass this
            // cast.
            val mLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            // The first visible position is -1 when nothing is laid out, and it is clamped to 0
            // here.
            val first = max(0, mLayoutManager.findFirstVisibleItemPosition())
            val last = mLayoutManager.findLastVisibleItemPosition()
            val prevMaxPriorityIndex = maxPriorityIndex
            maxPriorityIndex = first
            maxPriority = Int.MIN_VALUE
            // The first position starts as the provisional choice. It is unselected again below if
            // no visible item scores above 0.
            adapter.getVideo(maxPriorityIndex).isSelected = true
            for (p in first..last) {
                val item = mLayoutManager.findViewByPosition(p)
              val isVisible = if (item != null) {
                  val itemLoc = IntArray(2)
                  item.getLocationOnScreen(itemLoc)
                  val parentLoc = IntArray(2)
                  recyclerView.getLocationOnScreen(parentLoc)
                  // When the item starts above the parent, the visible part is the item bottom
                  // minus the parent top. Otherwise it is the parent bottom minus the item top.
                  // For example, an item of height 200 whose top is 50 px above the parent shows
                  // 150, which is at least 100, so it passes.
                  val isItemPartiallyOnScreenVertically = if (itemLoc[1] < parentLoc[1]) {
                      itemLoc[1] + item.height - parentLoc[1] >= item.measuredHeight/2
                  } else {parentLoc[1] + recyclerView.height - itemLoc[1] >= item.measuredHeight/2}
                  val isItemPartiallyOnScreenHorizontally = if (itemLoc[0] < parentLoc[0]) {
                      itemLoc[0] + item.width - parentLoc[0] >= item.measuredWidth/2
                  } else { parentLoc[0] + recyclerView.width - itemLoc[0] >= item.measuredWidth/2}
                  isItemPartiallyOnScreenVertically && isItemPartiallyOnScreenHorizontally
                } else {
                  false
                }

                if (isVisible) {
                    val video = adapter.getVideo(p)
                    val isPinned = video.isPinned
                    val videoType = video.type
                    var priority = priorityOf(videoType)
                    if (isPinned) {
                        priority = max(priority, 1)
                    }
                    if (priority > maxPriority) {
                        adapter.getVideo(maxPriorityIndex).isSelected = false
                        maxPriorityIndex = p
                        maxPriority = priority
                        adapter.getVideo(maxPriorityIndex).isSelected = true
                    }
                }
            }
            // Rebinds only when the winner changed and is worth playing. The previous winner's
            // flag is cleared at once, and the rows are redrawn after the delay.
            if (maxPriorityIndex != prevMaxPriorityIndex && maxPriority > 0) {
                if (prevMaxPriorityIndex >= 0) {
                    adapter.getVideo(prevMaxPriorityIndex).isSelected = false
                }

                handler.postAtTime({
                   if (prevMaxPriorityIndex >= 0) {
                       adapter.notifyItemChanged(prevMaxPriorityIndex)
                   }
                   // The first change after creation only clears firstTime and does not rebind the
                   // new winner.
                   if (!firstTime)
                       adapter.notifyItemChanged(maxPriorityIndex)
                   else clearFirstTime()
                }, this, SystemClock.uptimeMillis() + 75)
            }
            // Nothing visible scored above 0. This covers the case where no item was visible and
            // maxPriority stayed at Int.MIN_VALUE, so every selection is dropped.
            if (maxPriority <= 0) {
                adapter.getVideo(maxPriorityIndex).isSelected = false
                if (prevMaxPriorityIndex >= 0) {
                    adapter.getVideo(prevMaxPriorityIndex).isSelected = false
                    adapter.notifyItemChanged(prevMaxPriorityIndex)
                }
                maxPriorityIndex = Int.MIN_VALUE
            }
            if (maxPriority > 0) {
                handler.postAtTime({
                    // Reads maxPriorityIndex when the callback runs, so a later call that cleared
                    // the selection suppresses the emit.
                    if (maxPriorityIndex >= 0) {
                        FireworkSDK.nowPlayingDataModel?.emitNowPlaying(adapter.getVideo(maxPriorityIndex).id)
                    }
                }, this, SystemClock.uptimeMillis() + 100)

            }
        } else {
            // Not scrolled, not visible or empty: any current selection is removed and redrawn.
            if (maxPriorityIndex >= 0) {
                adapter.getVideo(maxPriorityIndex).isSelected = false
                adapter.notifyItemChanged(maxPriorityIndex)
                maxPriorityIndex = Int.MIN_VALUE
            }
        }
    }

    /**
     * Counts only completely visible items. If any of them still has an unloaded thumbnail, it
     * retries after 500 ms without calling reportDisplayed. Items earlier in that pass have
     * already been tracked individually.
     */
    private fun collectThumbnailImpressions(recyclerView: RecyclerView) {

        if (!attachedToWindow) {
            return
        }

        sbThumbnail.setLength(0)
        val mLayoutManager = recyclerView.layoutManager as LinearLayoutManager

        var first = mLayoutManager.findFirstCompletelyVisibleItemPosition()
        var last = mLayoutManager.findLastCompletelyVisibleItemPosition()

        for (p in first..last) {
            val item = mLayoutManager.findViewByPosition(p)
            if (item != null) {
                val coverImage = item.findViewById<FireworkImageView?>(R.id.thumbnail)
                if (coverImage != null && !coverImage.isImageLoaded) {
                    // Retry later once the thumbnail has loaded
                    coverImage.handler.postDelayed(thumbnailRunnable, 500)
                    return
                }
            }
            // Edge rows only count when at least half of the item is visible
            if (p < first + gridColumns || p >= last - gridColumns) {
                if (item != null) {
                    val itemRect = Rect(0, 0, item.width, item.height)
                    recyclerView.getChildVisibleRect(item, itemRect, null)
                    // A grid is always measured vertically; 1 is the value of
                    // RecyclerView.VERTICAL.
                    if ( if (mLayoutManager is GridLayoutManager) {
                            1
                        } else {
                            mLayoutManager.orientation
                        } == RecyclerView.VERTICAL) {
                        if (itemRect.height() >= item.height / 2) {
                            sbThumbnail.append(adapter.getVideo(p).id)
                            sbThumbnail.append(",")
                            reportThumbnailImpression(adapter.getVideo(p).id , adapter.getVideo(p).variant ?: "")
                        }
                    } else {
                        if (itemRect.width() >= item.width / 2) {
                            sbThumbnail.append(adapter.getVideo(p).id)
                            sbThumbnail.append(",")
                            reportThumbnailImpression(adapter.getVideo(p).id , adapter.getVideo(p).variant ?: "")
                        }
                    }
                }
            } else {
                sbThumbnail.append(adapter.getVideo(p).id)
                sbThumbnail.append(",")
                reportThumbnailImpression(adapter.getVideo(p).id , adapter.getVideo(p).variant ?: "")
            }
        }

        // Drops the trailing comma, so "a,b," becomes "a,b" before the SDK receives it.
        if (sbThumbnail.isNotEmpty()) {
            sbThumbnail.setLength(sbThumbnail.length - 1)
            val str = sbThumbnail.toString()
            fireworkSDK.reportDisplayed(str, mode)
        }
    }

    // Higher values take the autoplay slot
    private fun priorityOf(type: String?): Int {
        // A video without a type scores 1, so it can still autoplay. Unknown types score 0 and win
        // only when pinned.
        return when (type) {
            null -> 1
            "featured" -> 3
            "ad" -> 4
            "demo" -> 2
            else -> 0
        }
    }

    /**
     * True only at the last loaded position when that position was not the last one requested. For
     * example, with 20 videos, position 19 and lastRequestIndex -1, it returns true.
     */
    fun shouldRequestMore(position: Int, feedAdapter: VideoFeedAdapter): Boolean {
        if (position == feedAdapter.videos.size -1 && position != lastRequestIndex) {
            return true
        }
        return false
    }

    fun clearFirstTime() {
        firstTime = false
    }

    override fun onMessage(s: String) {

    }

    /**
     * Hides the spinner and shows the error text. The list is left as it was.
     */
    override fun onError(error: String) {
        progressBar?.visibility = View.GONE
        errorView?.visibility = View.VISIBLE
    }

    /**
     * Marks the SDK as initialized. Once the view is also inflated, the mediator triggers
     * loadFeed.
     */
    override fun onFinished() {
        initializedLiveData.value = true
        recyclerView?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
    }


    /**
     * Skipped while a video opened from this feed is playing, because onItemSelected cleared
     * destroySession.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        if (destroySession)
            fireworkSDK.release(feedId)
    }


    override fun onLinkClicked(url: String, id: String) {

    }

    /**
     * The observer is removed first so that feed updates during playback do not rebind the list.
     * refreshFeed and performAutoPlay make start reload the feed and restart autoplay on return.
     * The click is then reported with the ids from the latest thumbnail collection.
     */
    override fun onItemSelected(position: Int) {
        saveData = false
        feedLiveData?.removeObserver(feedObserver)
        refreshFeed = true
        val videoId = adapter.getVideo(position).id
        val variant = adapter.getVideo(position).variant
        val strPosition = sbThumbnail.toString()
        fireworkSDK.reportImpression(videoId , variant ,strPosition)
        adapter.getVideo(position).isSelected = false
        performAutoPlay = true
        if (maxPriorityIndex >= 0) {
            adapter.getVideo(maxPriorityIndex).isSelected = false
            adapter.notifyItemChanged(maxPriorityIndex)
            maxPriorityIndex = Int.MIN_VALUE
        }


        destroySession = false

       fireworkSDK.openPlayback(context!!, position, adapter.getVideo(position), feedId, enableShare, autoPlayOnComplete)
        val event1 = HashMap<String, String>()
        event1["event_type"] = "feed:click_video"
        event1["_video_id"] = adapter.getVideo(position).id
        event1["_viewport_video_ids"] = sbThumbnail.toString()
        fireworkSDK.trackEvent(event1)
    }

    private var myRootView: View? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        // Each source updates its own captured flag, and check publishes true only when both flags
        // are true. A null value from either source is ignored.
        mediatorLiveData.apply {
            var initialized = false
            var inflated = false

            fun check() {
                value = initialized && inflated
            }

            addSource(initializedLiveData) { it: Boolean? ->
                if (it != null) {
                    initialized = it
                    check()
                }
            }

            addSource(inflatedLiveData) { it: Boolean? ->
                if (it != null) {
                    inflated = it
                    check()
                }
            }
        }

        // A host that is not an Activity leaves activity null and registers no lifecycle
        // callbacks. An Activity that is not a LifecycleOwner fails the cast.
        activity = context as? Activity
        activity?.let {
            lifecycleOwner = it as LifecycleOwner
            lifecycleOwner.lifecycle.addObserver(this)
        }

        // Every read falls back to the field's current value or a fixed default. The TypedArray is
        // recycled once all reads are done.
        val a = context.obtainStyledAttributes(attrs, R.styleable.FireworkFeed)
        layout = a?.getInt(R.styleable.FireworkFeed_feedLayout, 1)
        gridColumns = a?.getInteger(R.styleable.FireworkFeed_columns, gridColumns) ?: gridColumns
        showTitle = a?.getBoolean(R.styleable.FireworkFeed_showTitle, showTitle) ?: showTitle
        enableShare = a?.getBoolean(R.styleable.FireworkFeed_enableShare, enableShare) ?: enableShare
        autoPlayOnComplete = a?.getBoolean(R.styleable.FireworkFeed_autoPlayOnComplete, autoPlayOnComplete) ?: autoPlayOnComplete
        autoPlayOnFeed = a?.getBoolean(R.styleable.FireworkFeed_autoPlayOnFeed, autoPlayOnFeed) ?: autoPlayOnFeed
        titlePosition = a?.getInteger(R.styleable.FireworkFeed_titlePosition, 1) ?: 1
        customLayout = a?.getResourceId(R.styleable.FireworkFeed_itemLayout, customLayout) ?: customLayout
        gutterSpace = a?.getDimensionPixelSize(R.styleable.FireworkFeed_gutterSpace, defaultGutterSpace) ?: defaultGutterSpace
        textStyle = a?.getResourceId(R.styleable.FireworkFeed_textStyle, R.style.DefaultTextStyle) ?: R.style.DefaultTextStyle
        imageStyle = a?.getResourceId(R.styleable.FireworkFeed_imageStyle, R.style.DefaultImageStyle) ?: R.style.DefaultImageStyle
        a?.recycle()
        // If the manifest has no meta-data, metaData is null and appid stays null.
        val ai: ApplicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        appid = ai.metaData?.get("Firework:AppID") as String?

        gridColumns = if (this.layout == 1 || this.layout == 2) 1 else gridColumns

    }

    /**
     * Order matters. The mediator is observed, appid is checked, the SDK is created and the layout
     * is inflated before inflatedLiveData turns true. As a result, the loadFeed that the mediator
     * may trigger finds fireworkSDK and the RecyclerView in place.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachedToWindow = true
        mediatorLiveData.observe(activity as LifecycleOwner, Observer {
            if (it == true) {
                fetchFeed = true
                savedFeed?.let { feed ->
                    fireworkSDK.updateVideos(feed)
                }
                loadFeed()
            }
        })

        // Throws IllegalArgumentException with this message when the manifest gives no app id.
        requireNotNull(appid) { "Missing appid, Please supply a valid appid"
    }

        val applicationContext = activity!!.applicationContext

        // Registers this view as the SDK's ResponseListener, which later receives onFinished or
        // onError.
        fireworkSDK = FireworkSDK.getOrCreate(applicationContext, appid!! , mode  , activity?.packageName.toString(),feedId , this)

        // Views, layout manager, decorations and adapter are created only on the first attach.
        // Later attaches only re-register listeners.
        if (myRootView == null) {
            myRootView = LayoutInflater.from(context).inflate(R.layout.fragment_videofeed, this, true)
            var layoutManager: LinearLayoutManager? = null
            if (myRootView != null) {
                if (layout == 1) {
                    mode?.let {
                        mode = "horizontal"
                    }
                    layoutManager =
                        LinearLayoutManager(activity!!, RecyclerView.HORIZONTAL, false)
                } else if (layout == 2) {
                    mode = "vertical"
                    layoutManager =
                        LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
                } else {
                    mode = "grid"
                    layoutManager = GridLayoutManager(activity!!, gridColumns)
                }

                recyclerView = myRootView!!.findViewById<RecyclerView>(R.id.recycler_view)
                progressBar = myRootView!!.findViewById(R.id.progress_bar)
                errorView = myRootView!!.findViewById(R.id.error_view)

                recyclerView?.layoutManager = layoutManager
                recyclerView?.setHasFixedSize(true)
                // Each decoration gets twice the gutter, and the outer edges get one gutter of
                // padding. The padding goes left and right for the grid and horizontal list, and
                // top and bottom for the vertical list.
                val gutterSpace = gutterSpace
                if (layoutManager is GridLayoutManager) {
                    recyclerView?.addItemDecoration(
                        GridSpacingDecoration(
                            gridColumns,
                            gutterSpace * 2
                        )
                    )
                    recyclerView?.let {
                        it.setPadding(gutterSpace, it.paddingTop, gutterSpace, it.paddingBottom)
                    }
                } else if ((recyclerView?.layoutManager as LinearLayoutManager).orientation == RecyclerView.HORIZONTAL) {
                    recyclerView?.let {
                        it.addItemDecoration(SpacingDecoration(gutterSpace * 2))
                        it.setPadding(gutterSpace, it.paddingTop, gutterSpace, it.paddingBottom)
                    }
                } else {
                    recyclerView?.let {
                        it.addItemDecoration(InsetDecoration(gutterSpace * 2))
                        it.setPadding(it.paddingLeft, gutterSpace, it.paddingRight, gutterSpace)
                    }
                }

                recyclerView?.adapter = adapter
            }
        }

        // Added on every attach and removed on every detach, so each listener is registered once
        // while the view is attached.
        myRootView?.let {
            it.viewTreeObserver.addOnScrollChangedListener(viewTreeScrollChangeListener)
            it.viewTreeObserver.addOnGlobalLayoutListener(viewTreeGlobalLayoutListener)
            recyclerView?.addOnScrollListener(scrollListener)
        }

        inflatedLiveData.value = true
    }

    /**
     * Pending thumbnail polls and the delayed autoplay callbacks posted with this as token are
     * cancelled. visibleToUser is cleared before updateAutoPlay, so that call takes the branch
     * that drops the selection.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacks(thumbnailRunnable)
        handler.removeCallbacksAndMessages(this)
        attachedToWindow = false
        myRootView?.let {
            it.viewTreeObserver.removeOnScrollChangedListener(viewTreeScrollChangeListener)
            it.viewTreeObserver.removeOnGlobalLayoutListener(viewTreeGlobalLayoutListener)
        }
        visibleToUser = false
        recyclerView?.let {
            it.removeOnScrollListener(scrollListener)
            if (autoPlayOnFeed) {
                updateAutoPlay(it)
            }
        }

        // Makes the mediator publish false, and then the observer registered in onAttachedToWindow
        // is removed. The next attach registers it again.
        inflatedLiveData.value = false
        mediatorLiveData.removeObservers(activity as LifecycleOwner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        // Restores release on destroy when the host comes back to the foreground.
        destroySession = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
        saveData = true
        // Reloads only if the feed had been fetched before and a video was opened since then.
        if (refreshFeed && fetchFeed) {
            loadFeed()
        }
        if (performAutoPlay && autoPlayOnFeed) {
            recyclerView?.let {
                updateAutoPlay(it)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        // Drops the autoplay selection whenever the host stops.
        if (maxPriorityIndex >= 0) {
            adapter.getVideo(maxPriorityIndex).isSelected = false
            adapter.notifyItemChanged(maxPriorityIndex)
            maxPriorityIndex = Int.MIN_VALUE
        }
    }

    /**
     * Unlike the thumbnail collection, this uses partially visible positions. The viewport goes to
     * the SDK, and one event is tracked as scroll_videos while scrolling or scroll_end_videos
     * otherwise.
     */
    fun reportScrollEvent(mLayoutManager: LinearLayoutManager , isScroll: Boolean) {

        val event1 = HashMap<String, String>()
        event1["context"] = "publisher"
        val sbViewport = StringBuffer()
        val firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition()
        val first = max(0, firstVisibleItemPosition)
        val last = lastVisibleItemPosition
        for (p in first..last) {
            sbViewport.append(adapter.getVideo(p).id)
            sbViewport.append(",")
        }
        if (sbViewport.isNotEmpty()) {
            sbViewport.setLength(sbViewport.length - 1)
            val str2 = sbViewport.toString()
            fireworkSDK.reportViewport(str2 , isScroll)
            event1["_viewport_video_ids"] = sbViewport.toString()
            if (isScroll) {
                event1["event_type"] = "feed:scroll_videos"
             } else {
                event1["event_type"] = "feed:scroll_end_videos"
            }
            fireworkSDK.trackEvent(event1)
        }
    }

    fun postThumbnailRunnable() {
        handler.postDelayed(thumbnailRunnable, 1000)
    }

    /**
     * Tracks the feed impression and feed display, then collects thumbnail impressions at once
     * without waiting for thumbnailRunnable.
     */
    fun reportFeedImpression() {
        val event1 = HashMap<String , String>()
        event1["event_type"] = "feed:create_feed_impression"
        event1["_publisher_client_id"] = FireworkSDK.publisherClientId
        event1["context"] = "publisher"
        event1["placement"] = "unknown"
        fireworkSDK.trackEvent(event1)
        fireworkSDK.reportFeedDisplayed()
        recyclerView?.let {
            collectThumbnailImpressions(it)
        }
    }

    override fun onLoadMoreRequested() {
    }

    /** The view's state as the Java observers and runnables of the feed read it. */
    companion object {
        @JvmStatic
        fun getFeedSdk(view: VideoFeedView): FireworkSDK = view.fireworkSDK

        @JvmStatic
        fun getLoadingView(view: VideoFeedView): View? = view.progressBar

        /** The feed is being reloaded after the player was open: its result replaces the items. */
        @JvmStatic
        fun isRefreshing(view: VideoFeedView): Boolean = view.refreshFeed

        @JvmStatic
        fun finishRefresh(view: VideoFeedView) {
            view.refreshFeed = false
        }

        /** The position to scroll to once the videos are shown, or Int.MIN_VALUE for none. */
        @JvmStatic
        fun getPendingScrollPosition(view: VideoFeedView): Int = view.currentPos

        @JvmStatic
        fun clearPendingScrollPosition(view: VideoFeedView) {
            view.currentPos = Int.MIN_VALUE
        }

        @JvmStatic
        fun getRecyclerView(view: VideoFeedView): RecyclerView? = view.recyclerView

        @JvmStatic
        fun getVisibilityCheck(view: VideoFeedView): Runnable = view.checkVisibility

        @JvmStatic
        fun getHostActivity(view: VideoFeedView): Activity? = view.activity

        /** The feed is on screen: autoplay starts as after a scroll. */
        @JvmStatic
        fun startAutoplay(view: VideoFeedView) {
            // Set first, because updateAutoPlay selects nothing while scrolled is false.
            view.scrolled = true
            if (view.autoPlayOnFeed) {
                view.recyclerView?.let { view.updateAutoPlay(it) }
            }
        }

        /** Still attached and not yet on screen for autoplay. */
        @JvmStatic
        fun isWaitingForVisibility(view: VideoFeedView): Boolean = view.attachedToWindow && !view.scrolled
    }
}
