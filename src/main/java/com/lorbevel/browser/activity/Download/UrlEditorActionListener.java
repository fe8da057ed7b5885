/*
 * Sends the text typed in the downloads popup to the browser when the user presses Enter or the
 * keyboard's Done or Go action. It takes the same steps as DownloadsProActivity.openUrlFromPopup:
 * hide the keyboard, start BrowserMainActivity with the text as SearchKey, dismiss the popup and
 * finish the activity.
 */
package com.lorbevel.browser.activity.Download;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbevel.browser.activity.BrowserMainActivity;

public final class UrlEditorActionListener implements TextView.OnEditorActionListener {

    public final Dialog dialog;
    public final DownloadsProActivity activity;
    public final EditText urlField;

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

        // && binds before ||, so an Enter key event matches with any action id, and Done or Go
        // match even when event is null.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
            String UriSearch = this.urlField.getText().toString();
            Intent browserIntentUrl = new Intent(this.activity, BrowserMainActivity.class);
            browserIntentUrl.putExtra("OpenNewTab", true);
            browserIntentUrl.putExtra("SearchKey", UriSearch);
            this.activity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            this.activity.startActivity(browserIntentUrl);
            this.dialog.dismiss();
            this.activity.finish();
        }
        // Returns false even after handling the action, so the event is not reported as consumed.
        return false;
    }

    public UrlEditorActionListener(DownloadsProActivity activity, EditText urlField, Dialog dialog) {
        this.activity = activity;
        this.urlField = urlField;
        this.dialog = dialog;
    }

}
