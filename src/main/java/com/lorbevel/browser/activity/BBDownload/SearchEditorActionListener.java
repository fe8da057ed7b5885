/*
 * Lets the open-URL dialog's text field submit from the keyboard. On Enter, Done or Go it runs the
 * same launch as the dialog's confirm button: start BrowserMainActivity with the text as a search
 * key, dismiss the dialog and finish the download screen.
 */
package com.lorbevel.browser.activity.BBDownload;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbevel.browser.activity.BrowserMainActivity;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    /**
     * Target
     */
    private final BBDownloadActivity activity;

    /**
     * Target
     */
    private final EditText editText;

    /**
     * And the Dialog
     */
    private final Dialog dialog;

    /**
     * Constructor
     *
     * @param browser Target
     * @param editText The EditText
     * @param dialog The Dialog
     */
    public SearchEditorActionListener(final BBDownloadActivity browser, final EditText editText,
                                      final Dialog dialog) {
        this.activity = browser;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public final boolean onEditorAction(final TextView v, final int actionId,
                                        final KeyEvent event) {

        int defaultIndex = BBDownloadActivity.DEFAULT_TAB_INDEX;
        // A key event with the Enter code qualifies whatever the action ID; when the event is
        // null, only the Done and Go IDs trigger the launch.
        if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO) {
            String searchKey = editText.getText().toString();
            Intent intent = new Intent(activity, BrowserMainActivity.class);
            //Enter the intent extra
            intent.putExtra("OpenNewTab", true);
            intent.putExtra("SearchKey", searchKey);
            //Close the input method
            activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            activity.startActivity(intent);
            //关闭下载页面
            dialog.dismiss();
            activity.finish();
        }
        // False is returned even after launching, so the framework may still apply its own
        // handling for the action.
        return false;
    }
}
