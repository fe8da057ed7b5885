/*
 * Screen for adding a speed-dial entry, or editing one passed in under the "EDIT" intent extra.
 * onCreate binds the text fields, gets the controller and input-method manager, fills the fields
 * in edit mode and attaches click listeners. The static helpers take the activity explicitly and
 * read those fields. saveSpeedDial checks the title and URL, derives a one-letter tile label and a
 * random colour, and writes through DatabaseHelper as an insert or an update. It then hides the
 * keyboard and closes the screen.
 */
package com.lorbevel.browser.activity.QuickAccess.Super;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lorbevel.browser.activity.Download.DownloadClickHandler;
import com.lorbevel.browser.beans.QuickAccessBean;
import com.google.android.material.textfield.TextInputEditText;

import app.browser.data.QuickAccessController;
import app.cache.DatabaseHelper;
import app.browser.utils.AppUtils;
import app.click.ActivityClickListener;
import app.handlers.DispatchClickListener;

import fastweb.browser.mini.R;

import java.net.URI;
import java.net.URISyntaxException;

public class SpeedDialActivity extends AppCompatActivity {
    TextInputEditText titleInput;
    TextInputEditText urlInput;
    /**
     * Entry being edited, read from the intent; when null, saveSpeedDial inserts a new entry
     * instead of updating one.
     */
    QuickAccessBean editingBean;
    Intent intent;
    /**
     * Set in onCreate; each static helper uses it to hide the keyboard, so they depend on onCreate
     * having run.
     */
    InputMethodManager inputMethodManager;
    Button submitButton;
    QuickAccessController quickAccessController;
    ImageView imageViewFinish;
    TextView textViewCancel;

    /**
     * Checks run in order: title present, URL present, URL pattern. The first failure puts an
     * error on that field, moves focus there and leaves the activity open. The colour is drawn
     * before any check, so it is picked even when the input is rejected.
     */
    public static void saveSpeedDial(SpeedDialActivity speedDialActivity, View view) {
        String titleText = speedDialActivity.titleInput.getText().toString();
        String urlText = speedDialActivity.urlInput.getText().toString();
        int color;
        // Pick a random tile colour for the entry
        switch (AppUtils.randomInt(1, 9)) {
            // Values 2 to 8 each pick a fixed colour; any other value from randomInt takes the
            // default branch.
            case 2:
                color = Color.argb(255, 17, 183, 245);
                break;
            case 3:
                color = Color.argb(255, 207, 55, 30);
                break;
            case 4:
                color = Color.argb(255, 250, 123, 64);
                break;
            case 5:
                color = Color.argb(255, 4, 174, 57);
                break;
            case 6:
                color = Color.argb(255, 35, 113, 255);
                break;
            case 7:
                color = Color.argb(255, 201, 0, 118);
                break;
            case 8:
                color = Color.argb(255, 103, 78, 167);
                break;
            default:
                color = Color.argb(255, 28, 183, 234);
                break;
        }
        if (titleText.isEmpty()) {
            speedDialActivity.titleInput.setError(speedDialActivity.getResources().getString(R.string.please_enter_valid_title));
            speedDialActivity.titleInput.requestFocus();
        } else if (urlText.isEmpty()) {
            speedDialActivity.urlInput.setError(speedDialActivity.getResources().getString(R.string.please_enter_valid_url));
            speedDialActivity.urlInput.requestFocus();
        } else if (!Patterns.WEB_URL.matcher(urlText).matches()) {
            speedDialActivity.urlInput.setError(speedDialActivity.getResources().getString(R.string.url_has_invalid_characters));
            speedDialActivity.urlInput.requestFocus();
        } else {
            // Only the insert path stores this trimmed form; the edit path rereads the raw field
            // text.
            String trimmedUrl = urlText.trim();
            try {
                String host = new URI(trimmedUrl).getHost();
                if (host != null) {
                    if (host.startsWith("www.")) {
                        host = host.substring(4);
                    }
                } else {
                    host = null;
                }
                // Tile letter: first character of the host, or of the URL when it has no host
                String firstLetter = "" + (host != null ? host.charAt(0) : trimmedUrl.charAt(0));
                if (speedDialActivity.editingBean != null) {
                    // Edit case where the stored name is empty and the URL is unchanged apart from
                    // letter case. Only the title changes; the stored URL, empty name and colour
                    // are written back as they were.
                    if (speedDialActivity.editingBean.getName().isEmpty() && speedDialActivity.urlInput.getText().toString().equalsIgnoreCase(speedDialActivity.editingBean.getUrl())) {
                        QuickAccessController quickAccessController = speedDialActivity.quickAccessController;
                        int id = speedDialActivity.editingBean.getId();
                        String newTitle = speedDialActivity.titleInput.getText().toString();
                        String url = speedDialActivity.editingBean.getUrl();
                        String name = speedDialActivity.editingBean.getName();
                        int colorCode = speedDialActivity.editingBean.getColorCode();
                        // getClass() only throws a NullPointerException when the controller is
                        // null; the write itself goes through DatabaseHelper.
                        quickAccessController.getClass();
                        DatabaseHelper.getInstance(speedDialActivity).updateQuickAccess(id, newTitle, url, name, colorCode);
                    } else {
                        // Any other edit: the entry gets the typed title and URL, a fresh letter
                        // from the new URL, and the colour drawn above in place of its old one.
                        QuickAccessController quickAccessController = speedDialActivity.quickAccessController;
                        int id = speedDialActivity.editingBean.getId();
                        String newTitle = speedDialActivity.titleInput.getText().toString();
                        String newUrl = speedDialActivity.urlInput.getText().toString();
                        quickAccessController.getClass();
                        DatabaseHelper.getInstance(speedDialActivity).updateQuickAccess(id, newTitle, newUrl, firstLetter.toUpperCase(), color);
                    }
                    Toast.makeText(speedDialActivity, speedDialActivity.getResources().getString(R.string.speed_dial_updated), Toast.LENGTH_SHORT).show();
                } else {
                    QuickAccessBean quickAccessBean = new QuickAccessBean();
                    quickAccessBean.setTitle(titleText);
                    quickAccessBean.setUrl(trimmedUrl);
                    quickAccessBean.setColorCode(color);
                    quickAccessBean.setName(firstLetter.toUpperCase());
                    speedDialActivity.quickAccessController.getClass();
                    DatabaseHelper.getInstance(speedDialActivity).saveQuickAccess(quickAccessBean);
                    Toast.makeText(speedDialActivity, speedDialActivity.getResources().getString(R.string.speed_dial_added), Toast.LENGTH_SHORT).show();
                }
                speedDialActivity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (URISyntaxException e) {
                // A URL that passes the pattern but fails URI parsing keeps the screen open; the
                // return skips finish() and leaves the keyboard as it was.
                e.printStackTrace();
                speedDialActivity.urlInput.setError(speedDialActivity.getResources().getString(R.string.url_has_invalid_characters));
                speedDialActivity.urlInput.requestFocus();
                return;
            }
            speedDialActivity.finish();
        }
    }

    public static void cancelAndFinish(SpeedDialActivity speedDialActivity, View view) {
        speedDialActivity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        speedDialActivity.finish();
    }

    /**
     * Same steps as cancelAndFinish; the view only supplies the window token for hiding the
     * keyboard.
     */
    public static void hideKeyboardAndFinish(SpeedDialActivity speedDialActivity, View view) {
        speedDialActivity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        speedDialActivity.finish();
    }

    /**
     * Every close, including the one after a save, plays the slide animation, because
     * overridePendingTransition is called right after super.finish().
     */
    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(R.anim.left_to_right_activity, R.anim.right_to_left_activity);
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_speed_dial);
        // Masks uiMode with the night-mode mask; 16 is the not-night value and 32 the night value,
        // and any other result leaves the status bar as it is.
        int nightMode = getResources().getConfiguration().uiMode & 48;
        if (nightMode != 16) {
            if (nightMode == 32) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag is available from API 23 (M) on; older versions get a
            // fixed status bar colour instead.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        } else {
            getWindow().setStatusBarColor(-3355444);
        }
        this.imageViewFinish = findViewById(R.id.speed_dial_back);
        this.textViewCancel = findViewById(R.id.cancel_text);
        this.titleInput = findViewById(R.id.speed_dial_input_name);
        this.urlInput = (TextInputEditText) findViewById(R.id.speed_dial_input_url);
        this.submitButton = findViewById(R.id.submit_button);
        this.quickAccessController = QuickAccessController.getInstance(this);
        this.intent = getIntent();
        if (this.intent != null) {
            // A QuickAccessBean under "EDIT" switches the screen to edit mode and fills both
            // fields; without it the fields start empty.
            this.editingBean = (QuickAccessBean) this.intent.getSerializableExtra("EDIT");
            if (this.editingBean != null) {
                this.titleInput.setText(this.editingBean.getTitle());
                this.urlInput.setText(this.editingBean.getUrl());
            }
        }
        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Each listener gets this activity and an integer code; the action for each code is set in
        // those listener classes.
        this.imageViewFinish.setOnClickListener(new ActivityClickListener(this, 4));
        this.textViewCancel.setOnClickListener(new DownloadClickHandler(this, 3));
        this.submitButton.setOnClickListener(new DispatchClickListener(this, 4));
    }
}
