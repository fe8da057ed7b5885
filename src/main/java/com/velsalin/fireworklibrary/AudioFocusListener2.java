/*
 * Audio focus listener whose callback ignores every focus change, whatever its value.
 */
package com.velsalin.fireworklibrary;

import android.media.AudioManager;

public final class AudioFocusListener2 implements AudioManager.OnAudioFocusChangeListener {
    AudioFocusListener2() {
    }

    public final void onAudioFocusChange(int focus) {
    }
}
