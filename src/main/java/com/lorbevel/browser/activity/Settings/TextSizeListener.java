/*
 * Updates the text-size dialog's preview line and number while its slider moves, using the same
 * offset of 50 as the stored size.
 */
package com.lorbevel.browser.activity.Settings;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.widget.SeekBar;
import android.widget.TextView;

import fastweb.browser.mini.R;

final class TextSizeListener implements SeekBar.OnSeekBarChangeListener {

    private final TextView previewText;
    private final TextView valueText;

    public TextSizeListener(TextView previewText, TextView valueText) {
        this.previewText = previewText;
        this.valueText = valueText;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress,
                                  final boolean fromUser) {
        previewText.setText(R.string.drag_the_slider);
        // Example: progress 50 gives a 15 sp preview and the number 100; progress 0 gives 5 sp and
        // 50; progress 150 gives 35 sp and 200.
        previewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (progress + 25) / 5f);

        String temp = String.valueOf(progress + 50);
        valueText.setText(temp);
    }

    /**
     * Touch start and stop need no work; only progress changes matter.
     */
    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {

    }
}
