/*
 * Captures the news activity, the dialog's text field, the country being added or edited and the
 * dialog itself. On each click it passes all four to NewsActivity.saveCountry and keeps no other
 * state.
 */
package listeners;

import android.app.Dialog;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.lorbevel.browser.activity.NewsActivity;
import com.lorbevel.browser.beans.CountryBean;

/**
 * OK button of the news screen's add/edit country dialog: saves the typed name.
 */
public final class CountryDialogClickListener implements View.OnClickListener {
    private final NewsActivity activity;
    private final TextInputEditText input;
    private final CountryBean country;
    private final Dialog dialog;

    public CountryDialogClickListener(NewsActivity activity, TextInputEditText input, CountryBean country, Dialog dialog) {
        this.activity = activity;
        this.input = input;
        this.country = country;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        NewsActivity.saveCountry(activity, input, country, dialog);
    }
}
