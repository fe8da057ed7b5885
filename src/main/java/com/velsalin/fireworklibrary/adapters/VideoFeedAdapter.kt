/*
 * Backs a RecyclerView of video thumbnails and returns a layout resource id as each item's view
 * type. That id is chosen from the layout manager, the item's autoplay flag and whether the item
 * is last. onAttachedToRecyclerView must run first: it stores the RecyclerView that
 * getItemViewType reads and loads the caption line counts and corner radius from the configured
 * styles. onCreateViewHolder maps the layout id to one of three holder kinds, and onBindViewHolder
 * fills each kind with a thumbnail, a caption or an autoplay video. Videos arrive through
 * setVideos and appendVideos, which record ids in a set so that appends skip duplicates.
 */
package com.velsalin.fireworklibrary.adapters

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velsalin.fireworklibrary.AttrRes
import com.velsalin.fireworklibrary.DimenRes
import com.velsalin.fireworklibrary.FireworkSDK
import com.velsalin.fireworklibrary.LayoutRes
import com.velsalin.fireworklibrary.Video
import com.velsalin.fireworklibrary.ViewIds
import com.velsalin.fireworklibrary.models.UiAttributes
import com.velsalin.fireworklibrary.views.FireworkImageView
import com.velsalin.fireworklibrary.views.VideoFeedView
import com.velsalin.fireworklibrary.views.VideoView

class VideoFeedAdapter(
    eventHandler: VideoFeedView,
    private val uiAttributes: UiAttributes,
    private val fireworkSDK: FireworkSDK
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The constructor takes a VideoFeedView but exposes it only as a VideoFeedListener, so
     * VideoFeedView has to implement that interface.
     */
    val eventHandler: VideoFeedListener = eventHandler
    private lateinit var recyclerView: RecyclerView
    /**
     * Holds the ids of every video ever passed to setVideos or appendVideos. setVideos does not
     * clear it, so ids from a replaced list still block later appends.
     */
    private val map = HashSet<String>()
    val videos = ArrayList<Video>()
    private var textSize: Int = 0
    /**
     * The caption line limits and the thumbnail corner radius keep these defaults only until
     * onAttachedToRecyclerView reads them from the styles.
     */
    private var lines: Int = 2
    private var maxLines: Int = 2
    private var radius = 0f
    private val thumbnailClickedHandler = ThumbnailClickListener(this)
    private val thumbnailLongClickHandler = TagLongClickListener(this)

    fun appendVideos(videos: MutableList<Video>, ) {
        // Appended items start at the current size, which is the first index of the range reported
        // to the RecyclerView.
        val pos = this.videos.size
        val all = mutableListOf<Video>().apply { addAll(this@VideoFeedAdapter.videos) }
        var count = 0

        // This skips ids already seen, including repeats within the same batch. With 3 current
        // items and a batch of a, b, a, where b was seen earlier, only one a is added, and the
        // range notified is (3, 1).
        videos.forEach {
            if (!map.contains(it.id)) {
                map.add(it.id)
                all.add(it)
                count++;
            }
        }
        this.videos.clear()
        this.videos.addAll(all)

        notifyItemRangeInserted(pos, count)
    }

    /**
     * Replaces the contents without any notify call; the new ids are still recorded, so later
     * appends skip them.
     */
    fun setVideos(videos: MutableList<Video>) {
        this.videos.clear()
        this.videos.addAll(videos)
        videos.forEach {
            if (!map.contains(it.id)) {
                map.add(it.id)
            }
        }
    }

    /**
     * The result is a layout resource id that onCreateViewHolder inflates directly. A custom
     * layout above zero applies to every item.
     */
    override fun getItemViewType(position: Int): Int {
        if (uiAttributes.customLayout > 0) {
            return uiAttributes.customLayout
        }

        // GridLayoutManager extends LinearLayoutManager, so the grid check has to come before the
        // cast below.
        return if (recyclerView.layoutManager is GridLayoutManager) {
            if (videos[position].autoplay) LayoutRes.autoplay_grid_item else LayoutRes.grid_video_item
        } else {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            // LinearLayoutManager.HORIZONTAL is 0, so any other orientation takes the vertical
            // layouts.
            if (layoutManager.orientation != 0) { // VERTICAL
                // The last item gets a loading next layout; with 10 videos, position 9 does.
                if (position == getItemCount() - 1) {
                    if (videos[position].autoplay) LayoutRes.autoplay_loading_vertical_next else LayoutRes.loading_vertical_next
                } else {
                    if (videos[position].autoplay) LayoutRes.autoplay_vertical_item else LayoutRes.vertical_video_item
                }
            } else {
                if (position == getItemCount() - 1) {
                    if (videos[position].autoplay) LayoutRes.autoplay_loading_horizontal_next else LayoutRes.loading_horizontal_next
                } else {
                    if (videos[position].autoplay) LayoutRes.autoplay_item else LayoutRes.video_item
                }
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        val context = recyclerView.context
        textSize = context.resources.getDimensionPixelSize(DimenRes.font_size)
        var attrs = intArrayOf(android.R.attr.textColor, android.R.attr.textSize, android.R.attr.lines, AttrRes.FireworkFeed_maxLines, android.R.attr.gravity)
        // obtainStyledAttributes needs the ids in ascending order; the values are looked up by index.
        attrs.sort()
        var a = context.obtainStyledAttributes(uiAttributes.textStyle, attrs)
        // Indexes are looked up in the sorted array, so each value is read from the slot its
        // attribute ended up in. maxLines falls back to the lines value just read.
        lines = a.getInt(attrs.indexOf(android.R.attr.lines), lines)
        maxLines = a.getInteger(attrs.indexOf(AttrRes.FireworkFeed_maxLines), lines)
        a.recycle()

        attrs = intArrayOf(
            android.R.attr.radius,
            android.R.attr.bottomLeftRadius, android.R.attr.bottomRightRadius, android.R.attr.topLeftRadius, android.R.attr.topRightRadius
        )
        // Only the plain radius is read from the image style; binding passes it to setRadius on
        // the thumbnails.
        a = context.obtainStyledAttributes(uiAttributes.imageStyle, attrs)
        radius = a.getDimension(attrs.indexOf(android.R.attr.radius), radius)
        a.recycle()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The three holder kinds are separate classes, so exactly one branch runs for any holder.
        if (holder is AutoPlayViewHolder) {
            holder.imageView.setRadius(radius)
            holder.imageView.loadImage(getVideo(position).thumbnail)
            // A recycled holder may still have the thumbnail hidden by onComplete from an earlier
            // video, so it is shown again here.
            holder.imageView.setVisibility(View.VISIBLE)
            holder.videoView.setVideo(getVideo(position), position, fireworkSDK)
            // A new listener replaces the old one on every bind. Only completion acts, hiding the
            // thumbnail when playback completes.
            holder.videoView.setListener(object : VideoView.PlaybackListener {
                override fun onStart() {
                }

                override fun onStop() {
                }

                override fun onPlayPosition(position: Long) {
                }

                override fun onDurationChanged(duration: Long) {
                }

                override fun onComplete() {
                    (holder as AutoPlayViewHolder).imageView.setVisibility(View.INVISIBLE)
                }

                override fun onRelease() {
                }

            })
            // One click handler instance serves all items, and the tag carries the item's position
            // for it.
            holder.itemView.tag = position
            holder.itemView.setOnClickListener(thumbnailClickedHandler)
        } else if (holder is ThumbnailCaptionViewHolder) {
            holder.imageView.setRadius(radius)
            holder.imageView.loadImage(getVideo(position).thumbnail)
            holder.textView.setText(videos[position].caption)
            holder.itemView.tag = position
            holder.itemView.setOnClickListener(thumbnailClickedHandler)
        } else if (holder is ThumbnailViewHolder) {
            // This holder's image may be a plain ImageView, which gets neither a radius nor a
            // thumbnail load.
            when (holder.imageView) {
                is FireworkImageView -> {
                    holder.imageView.setRadius(radius)
                    holder.imageView.loadImage(getVideo(position).thumbnail)
                }
            }
            holder.textView.text = videos[position].caption
            holder.itemView.tag = position
            holder.itemView.setOnClickListener(thumbnailClickedHandler)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The five autoplay layouts get a holder with a video view, and the five plain built-in
        // layouts get a holder that adds its own caption. Anything else, such as a custom layout,
        // gets the basic holder.
        if (viewType == LayoutRes.autoplay_item || viewType == LayoutRes.autoplay_vertical_item || viewType == LayoutRes.autoplay_loading_horizontal_next ||
            viewType == LayoutRes.autoplay_loading_vertical_next || viewType == LayoutRes.autoplay_grid_item) {
            val holder: AutoPlayViewHolder
            val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            holder = AutoPlayViewHolder(view)
            return holder
        } else if (viewType == LayoutRes.vertical_video_item || viewType == LayoutRes.video_item || viewType == LayoutRes.grid_video_item ||
            viewType == LayoutRes.loading_horizontal_next || viewType == LayoutRes.loading_vertical_next) {
            val holder: ThumbnailCaptionViewHolder
            val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            holder = ThumbnailCaptionViewHolder(view, uiAttributes.textStyle, uiAttributes.titlePosition, view.context)
            // Caption visibility and the minimum and maximum lines are set once at creation, so
            // they hold across every later bind of this holder.
            if (uiAttributes.isShowTitle) {
                holder.textView.setVisibility(View.VISIBLE)
            } else {
                holder.textView.setVisibility(View.GONE)
            }
            holder.textView.setMinLines(lines)
            holder.textView.setMaxLines(maxLines)
            return holder
        } else {
            val v = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            val holder = ThumbnailViewHolder(v!!)
            return holder
        }
    }

    fun getVideo(position: Int): Video {
        return videos[position]
    }

    override fun getItemCount(): Int {
        return videos.size
    }

    class AutoPlayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The inflated layout must contain both ids; if findViewById returns null, assigning it to
         * the non-null property throws.
         */
        val videoView: VideoView = itemView.findViewById(ViewIds.auto_play_view)
        val imageView: FireworkImageView = itemView.findViewById(ViewIds.thumbnail)
    }

    class ThumbnailViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Every layout reaching this holder, custom ones included, needs both the thumbnail and
         * the caption id.
         */
        val imageView: ImageView = view.findViewById(ViewIds.thumbnail)
        val textView: TextView = view.findViewById(ViewIds.caption)
    }

    class ThumbnailCaptionViewHolder(private val view: View, @StyleRes style: Int, position: Int, context: Context) : RecyclerView.ViewHolder(view) {
        val imageView: FireworkImageView = view.findViewById(ViewIds.thumbnail)
        /**
         * The caption is built in code with the text style as its theme. Its width of 0 lets its
         * start and end constraints size it.
         */
        private val contextWrapper = ContextThemeWrapper(context, style)
        val textView: TextView = TextView(contextWrapper).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        }
        init {
            // Only a ConstraintLayout root gets the caption added and positioned; otherwise the
            // TextView is created but never attached.
            if (view is ConstraintLayout) {
                view.addView(textView)
                val constraintSetB = ConstraintSet()
                constraintSetB.clone(view)
                // When titlePosition is 2, the caption sits at the parent's bottom and the image
                // stretches from the parent's top to the caption's top. Otherwise the caption
                // overlaps the image, aligned to the image's bottom edge.
                if (position == 2) {
                    constraintSetB.connect(
                        textView.id,
                        START, imageView.id, START
                    )
                    constraintSetB.connect(
                        textView.id,
                        END, imageView.id, END
                    )
                    constraintSetB.connect(
                        textView.id,
                        BOTTOM, PARENT_ID, BOTTOM
                    )
                    constraintSetB.applyTo(view)

                    // This set is cloned after the caption constraints were applied, so it keeps
                    // them while changing the image's constraints.
                    val constraintSetI = ConstraintSet()
                    constraintSetI.clone(view)
                    imageView.setLayoutParams(
                        ConstraintLayout.LayoutParams(
                            0,
                            0
                        )
                    )
                    constraintSetI.constrainWidth(imageView.id, ConstraintSet.MATCH_CONSTRAINT)
                    constraintSetI.constrainHeight(imageView.id, ConstraintSet.MATCH_CONSTRAINT)
                    constraintSetI.connect(
                        imageView.id,
                        BOTTOM, textView.id, TOP
                    )
                    constraintSetI.connect(
                        imageView.id,
                        TOP, PARENT_ID, TOP
                    )
                    constraintSetI.applyTo(view)
                } else {
                    constraintSetB.connect(
                        textView.id,
                        START, imageView.id, START
                    )
                    constraintSetB.connect(
                        textView.id,
                        END, imageView.id, END
                    )
                    constraintSetB.connect(
                        textView.id,
                        BOTTOM, imageView.id, BOTTOM
                    )
                    constraintSetB.applyTo(view)
                }
            }
        }

    }

    /**
     * These are the events the feed view receives, reached through the adapter's eventHandler
     * property.
     */
    interface VideoFeedListener {
        fun onItemSelected(position: Int)
        fun onLoadMoreRequested()
        fun onLinkClicked(link: String, text: String)
    }
}
