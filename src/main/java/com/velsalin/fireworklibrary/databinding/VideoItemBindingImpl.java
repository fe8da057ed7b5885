/*
 * Binds one video item: the constructor asks mapBindings for nineteen slots, casts them into the
 * base class's views, builds three click listeners with source ids 1 to 3 and calls invalidateAll.
 * Setters and the observed enableShare flag each OR a bit into mDirtyFlags and request a rebind;
 * executeBindings then takes the flags under a lock and updates only the views whose mask matches.
 * Mask 0x13 covers handler-driven work, which decides share's visibility, and mask 0x14 covers
 * video-driven work, which fills caption, avatar, title and the reveal container. Clicks are
 * routed by source id to the handler read at click time.
 */
package com.velsalin.fireworklibrary.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import com.velsalin.fireworklibrary.BR;
import com.velsalin.fireworklibrary.Creator;
import com.velsalin.fireworklibrary.Video;
import com.velsalin.fireworklibrary.ViewIds;
import com.velsalin.fireworklibrary.adapters.ImageLoader;
import com.velsalin.fireworklibrary.views.PlaybackFragment;
import com.velsalin.fireworklibrary.views.VideoView;

import com.velsalin.fireworklibrary.R;

public final class VideoItemBindingImpl extends VideoItemBinding implements com.velsalin.fireworklibrary.generated.callback.SourceClickListener.ClickCallback {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 8 to 18; slots 0 to 7, read by the constructor as the root layout,
     * back, revealContainer, caption, profilePicture, title, cta and share, do not come from this
     * table.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Source ids: mCallback2 is 1 (back), mCallback3 is 2 (cta), mCallback4 is 3 (share); the
     * field numbers do not match the source ids.
     */
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;
    /**
     * Bits: 0x1 enableShare changed, 0x2 handler set, 0x4 video set, 0x10 full rebind; it starts
     * as all ones until the constructor's invalidateAll replaces it with 0x10.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(ViewIds.player_view, 8);
        sViewsWithIds.put(ViewIds.reveal_icon, 9);
        sViewsWithIds.put(ViewIds.video_type, 10);
        sViewsWithIds.put(ViewIds.overlay, 11);
        sViewsWithIds.put(ViewIds.animated_container, 12);
        sViewsWithIds.put(ViewIds.description_container, 13);
        sViewsWithIds.put(ViewIds.cta_container, 14);
        sViewsWithIds.put(ViewIds.light, 15);
        sViewsWithIds.put(ViewIds.colorful, 16);
        sViewsWithIds.put(ViewIds.ad_parent_layout, 17);
        sViewsWithIds.put(ViewIds.progress_bar, 18);
    }

    public VideoItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 19 is the bindings array length, covering slots 0 to 18.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private VideoItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.FrameLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[16]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.view.View) bindings[15]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.view.View) bindings[11]
            , (com.velsalin.fireworklibrary.views.VideoView) bindings[8]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.SeekBar) bindings[18]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[10]
            );
        this.back.setTag(null);
        this.caption.setTag(null);
        this.cta.setTag(null);
        this.outerParentLayout.setTag(null);
        this.profilePicture.setTag(null);
        this.revealContainer.setTag(null);
        this.share.setTag(null);
        this.title.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // listeners
        this.mCallback4 = new com.velsalin.fireworklibrary.generated.callback.SourceClickListener(this, 3);
        this.mCallback2 = new com.velsalin.fireworklibrary.generated.callback.SourceClickListener(this, 1);
        this.mCallback3 = new com.velsalin.fireworklibrary.generated.callback.SourceClickListener(this, 2);
        invalidateAll();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object localFieldObject, int fieldId) {
        // Local field 0 is the slot where executeBindings registers the handler's enableShare;
        // every other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeEventHandlerEnableShare((androidx.databinding.ObservableBoolean) localFieldObject, fieldId);
        }
        return false;
    }
    private boolean onChangeEventHandlerEnableShare(androidx.databinding.ObservableBoolean EventHandlerEnableShare, int fieldId) {
        // Only a change reported as BR._all sets bit 0x1, which lies in mask 0x13, so the next
        // pass recomputes share's visibility; other field ids return false without dirtying
        // anything.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void setEventHandler(PlaybackFragment EventHandler) {
        // Bit 0x2 makes the next pass read enableShare from the new handler and move the
        // observation in slot 0 onto it.
        this.mEventHandler = EventHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.eventHandler);
        super.requestRebind();
    }

    @Override
    public final void setVideo(Video Video) {
        // Bit 0x4 falls in mask 0x14 only, so a new video refreshes the caption, avatar, title and
        // reveal container but not share.
        this.mVideo = Video;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.video);
        super.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // Replaces the flags rather than OR-ing them, and 0x10 lies in masks 0x13, 0x14 and
            // 0x10, so the next pass runs every binding including the listeners.
            mDirtyFlags = 0x10L;
        }
        super.requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Accepts pos, eventHandler and video; any other id returns false, and a value of the
        // wrong type makes the cast throw.
        if (BR.pos == variableId) {
            setPos((Integer) variable);
        } else if (BR.eventHandler == variableId) {
            setEventHandler((PlaybackFragment) variable);
        } else if (BR.video == variableId) {
            setVideo((Video) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final void onViewClicked(View view, int sourceId) {
        // video
        Video video = mVideo;
        // eventHandler
        PlaybackFragment eventHandler = mEventHandler;

        // Source 1 (back) calls onDismissClick, 2 (cta) calls onVideoTap and 3 (share) calls
        // shareVideo; handler and video are read at click time, so no listener needs replacing
        // when they change.
        switch(sourceId) {
            case 3: {
                // eventHandler.shareVideo(view, video.getShareUrl())
                boolean eventHandlerJavaLangObjectNullVideoJavaLangObjectNull = ((eventHandler) != (null)) && ((video) != (null));
                // Share needs both a handler and a video; if either is null the click is ignored.
                if (eventHandlerJavaLangObjectNullVideoJavaLangObjectNull) {
                    eventHandler.shareVideo(view, video.getShareUrl());
                }
                break;
            }
            case 1: {
                // eventHandler != null
                boolean eventHandlerJavaLangObjectNull = (eventHandler) != (null);
                if (eventHandlerJavaLangObjectNull) {
                    eventHandler.onDismissClick(view);
                }
                break;
            }
            case 2: {
                // eventHandler != null
                boolean eventHandlerJavaLangObjectNull = (eventHandler) != (null);
                if (eventHandlerJavaLangObjectNull) {
                    eventHandler.onVideoTap(view);
                }
                break;
            }
        }
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the flags in one locked step, so bits set after the read stay for
            // the next pass; bits added below change only this local copy.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        PlaybackFragment eventHandler = mEventHandler;
        Video video = mVideo;

        // Defaults to 0, which is View.VISIBLE, but it is applied only under mask 0x14, where it
        // is always reassigned.
        int videoTypeEqualsFramelessViewVISIBLEViewGONE = 0;
        int pageEnableShareViewGONEViewVISIBLE;
        String videoCaption;
        String creatorAvatarUrl;
        String titleText;

        // Runs when enableShare changed (0x1), a handler was set (0x2) or on a full rebind (0x10).
        if ((dirtyFlags & 0x13L) != 0) {
            androidx.databinding.ObservableBoolean eventHandlerEnableShare;
            if (eventHandler != null) {
                // read eventHandler.enableShare
                eventHandlerEnableShare = eventHandler.getEnableShare();
            } else {
                eventHandlerEnableShare = null;
            }
            // Points observed slot 0 at the current handler's flag, or at null when there is none,
            // so later changes to that flag reach onFieldChange.
            updateRegistration(0, eventHandlerEnableShare);

            boolean eventHandlerEnableShareGet;
            if (eventHandlerEnableShare != null) {
                // read eventHandler.enableShare.get()
                eventHandlerEnableShareGet = eventHandlerEnableShare.get();
            } else {
                // No handler or no flag counts as false, which hides share.
                eventHandlerEnableShareGet = false;
            }
            if((dirtyFlags & 0x13L) != 0) {
                if(eventHandlerEnableShareGet) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

            // read eventHandler.enableShare.get() ? View.VISIBLE : View.GONE
            pageEnableShareViewGONEViewVISIBLE = ((eventHandlerEnableShareGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        } else {
            // Not applied: share's visibility is written only under the same mask 0x13.
            pageEnableShareViewGONEViewVISIBLE = 0;
        }

        // Runs when a video was set (0x4) or on a full rebind (0x10).
        if ((dirtyFlags & 0x14L) != 0) {
            String videoTypeText;
            Creator videoCreator;
            if (video != null) {
                videoTypeText = video.getVideoType();
                videoCaption = video.getCaption();
                videoCreator = video.getCreator();
            } else {
                videoCreator = null;
                videoTypeText = null;
                videoCaption = null;
            }

            boolean videoTypeEqualsFrameless;
            if (videoTypeText != null) {
                // Case-insensitive: "Frameless" or "FRAMELESS" shows revealContainer, while a null
                // or any other type hides it with GONE.
                videoTypeEqualsFrameless = videoTypeText.equalsIgnoreCase("frameless");
            } else {
                videoTypeEqualsFrameless = false;
            }
            if((dirtyFlags & 0x14L) != 0) {
                if(videoTypeEqualsFrameless) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

            String creatorName;
            if (videoCreator != null) {
                creatorName = videoCreator.getUsername();
                creatorAvatarUrl = videoCreator.getAvatarUrl();
            } else {
                creatorAvatarUrl = null;
                creatorName = null;
            }

            // read video.getVideoType().equalsIgnoreCase("frameless") ? View.VISIBLE : View.GONE
            videoTypeEqualsFramelessViewVISIBLEViewGONE = ((videoTypeEqualsFrameless) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

            // the title is the creator's name with its first letter in upper case
            String nameRest;
            String firstLetter;
            // A null or empty name leaves the title null; otherwise the first character is split
            // from the rest, e.g. "maker" gives "m" and "aker".
            if (creatorName != null && !creatorName.isEmpty()) {
                nameRest = creatorName.substring(1);
                firstLetter = creatorName.substring(0, 1);
            } else {
                firstLetter = null;
                nameRest = null;
            }
            // Continuing the example, "M" + "aker" gives "Maker"; toUpperCase uses the default
            // locale.
            titleText = firstLetter != null ? firstLetter.toUpperCase() + nameRest : null;
        } else {
            // Not applied: the views that use these values are written only under mask 0x14.
            creatorAvatarUrl = null;
            titleText = null;
            videoCaption = null;
        }

        // Listeners attach only on a full rebind, which happens once after construction unless
        // invalidateAll runs again.
        if ((dirtyFlags & 0x10L) != 0) {
            this.back.setOnClickListener(mCallback2);
            this.cta.setOnClickListener(mCallback3);
            this.share.setOnClickListener(mCallback4);
        }
        // A null video writes null caption and title text, passes a null URL to ImageLoader and
        // hides revealContainer.
        if ((dirtyFlags & 0x14L) != 0) {
            TextViewBindingAdapter.setText(this.caption, videoCaption);
            ImageLoader.loadImage(this.profilePicture, creatorAvatarUrl);
            this.revealContainer.setVisibility(videoTypeEqualsFramelessViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.title, titleText);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            // Applies VISIBLE when enableShare is true and GONE otherwise.
            this.share.setVisibility(pageEnableShareViewGONEViewVISIBLE);
        }
    }

    @Override
    public final void setPos(Integer pos) {
        // Stores the position only; no dirty bit or rebind follows, so no view changes.
        this.mPos = pos;
    }
}
