/*
 * Watches the main activity's URL field and swaps its icons: an empty field shows the voice icon,
 * and any text shows the delete icon instead.
 */
package com.lorbevel.browser.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
    final BrowserMainActivity activity;

    SearchTextWatcher(BrowserMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int length) {
        // Uses the whole text's length, not the changed count, so clearing the last character
        // gives 0 and brings the voice icon back.
        if (charSequence.length() == 0) {
            activity.urlDeleteIcon.setVisibility(View.GONE);
            activity.urlVoiceIcon.setVisibility(View.VISIBLE);
        } else {
            activity.urlDeleteIcon.setVisibility(View.VISIBLE);
            activity.urlVoiceIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
