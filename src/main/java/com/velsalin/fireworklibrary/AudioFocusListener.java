/*
 * Accepts audio focus changes from AudioManager and ignores each one, keeping no state.
 */
package com.velsalin.fireworklibrary;

import android.media.AudioManager;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    AudioFocusListener() {
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
    }
}
