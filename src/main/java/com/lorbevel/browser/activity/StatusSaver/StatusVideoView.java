/*
 * A VideoView whose three constructors hand straight to the platform ones and whose start and
 * pause are final overrides that only delegate, so no subclass can change how playback starts or
 * pauses.
 */
package com.lorbevel.browser.activity.StatusSaver;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class StatusVideoView extends VideoView {
    public StatusVideoView(Context paramContext) {
        super(paramContext);
    }

    public StatusVideoView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public StatusVideoView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    @Override
    public final void pause() {
        super.pause();
    }

    @Override
    public final void start() {
        super.start();
    }
}
