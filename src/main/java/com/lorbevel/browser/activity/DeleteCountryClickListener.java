/*
 * Confirm-button listener of the country delete dialog. It keeps the adapter, country and dialog
 * it was built with and passes all three to the static NewsActivity.CountryAdapter.deleteCountry
 * on each click.
 */
package com.lorbevel.browser.activity;

import android.app.Dialog;
import android.view.View;

import com.lorbevel.browser.beans.CountryBean;

public final class DeleteCountryClickListener implements View.OnClickListener {
    public final NewsActivity.CountryAdapter owner;
    public final CountryBean country;
    public final Dialog dialog;

    public DeleteCountryClickListener(NewsActivity.CountryAdapter owner, CountryBean country, Dialog dialog) {
        this.owner = owner;
        this.country = country;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        NewsActivity.CountryAdapter.deleteCountry(this.owner, this.country, this.dialog);
    }
}
