/*
 * Declares the item layout for one video: nineteen views as final fields plus three bound values,
 * a position, a PlaybackFragment handler and a Video. The subclass maps the views, implements the
 * three setters and decides which views each value updates; the getters only return what the
 * setters stored.
 */
package com.velsalin.fireworklibrary.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.velsalin.fireworklibrary.Video;
import com.velsalin.fireworklibrary.views.VideoView;
import com.velsalin.fireworklibrary.views.PlaybackFragment;

public abstract class VideoItemBinding extends ViewDataBinding {
    /**
     * setPos in the subclass stores this without marking anything dirty, so a new position redraws
     * nothing by itself.
     */
    protected Integer mPos;
    public final FrameLayout adParentLayout;
    public final LinearLayout animatedContainer;
    public final ImageView back;
    public final TextView caption;
    public final View colorful;
    public final TextView cta;
    public final ConstraintLayout ctaContainer;
    public final ConstraintLayout descriptionContainer;
    public final View light;
    public final RelativeLayout outerParentLayout;
    public final View overlay;
    public final VideoView playerView;
    public final ImageView profilePicture;
    public final SeekBar progressBar;
    public final LinearLayout revealContainer;
    public final ImageView revealIcon;
    public final ImageView share;
    public final TextView title;
    public final TextView videoType;
    /**
     * Its enableShare flag decides whether share is visible, and it receives the back, cta and
     * share clicks; while it is null those clicks do nothing.
     */
    protected PlaybackFragment mEventHandler;
    /**
     * Supplies caption, video type, creator name and avatar; setting null clears the caption and
     * title text.
     */
    protected Video mVideo;
    protected VideoItemBinding(Object _bindingComponent, View _root, FrameLayout adParentLayout, LinearLayout animatedContainer, ImageView back, TextView caption, View colorful, TextView cta, ConstraintLayout ctaContainer, ConstraintLayout descriptionContainer, View light, RelativeLayout outerParentLayout, View overlay, VideoView playerView, ImageView profilePicture, SeekBar progressBar, LinearLayout revealContainer, ImageView revealIcon, ImageView share, TextView title, TextView videoType) {
        // 1 is the number of observed fields. It matches the single case in the subclass's
        // onFieldChange, id 0, which is the handler's enableShare flag.
        super(_bindingComponent, _root, 1);
        this.adParentLayout = adParentLayout;
        this.animatedContainer = animatedContainer;
        this.back = back;
        this.caption = caption;
        this.colorful = colorful;
        this.cta = cta;
        this.ctaContainer = ctaContainer;
        this.descriptionContainer = descriptionContainer;
        this.light = light;
        this.outerParentLayout = outerParentLayout;
        this.overlay = overlay;
        this.playerView = playerView;
        this.profilePicture = profilePicture;
        this.progressBar = progressBar;
        this.revealContainer = revealContainer;
        this.revealIcon = revealIcon;
        this.share = share;
        this.title = title;
        this.videoType = videoType;
    }
    /**
     * In the subclass, setEventHandler and setVideo each set a dirty bit and request a rebind,
     * while setPos only assigns the field.
     */
    public abstract void setPos(Integer pos);
    public abstract void setEventHandler(PlaybackFragment eventHandler);
    public abstract void setVideo(Video video);

    public Integer getPos() {
        return mPos;
    }

    public PlaybackFragment getEventHandler() {
        return mEventHandler;
    }

    public Video getVideo() {
        return mVideo;
    }
}
