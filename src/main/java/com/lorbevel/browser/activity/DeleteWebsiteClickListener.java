/*
 * Confirm-button listener of the website delete dialog. It keeps the adapter, website and dialog
 * it was built with and passes all three to the static NewsActivity.WebsiteAdapter.deleteWebsite
 * on each click.
 */
package com.lorbevel.browser.activity;

import android.app.Dialog;
import android.view.View;

import com.lorbevel.browser.beans.QuickWebsiteBean;

public final class DeleteWebsiteClickListener implements View.OnClickListener {
    public final NewsActivity.WebsiteAdapter owner;
    public final QuickWebsiteBean website;
    public final Dialog dialog;

    public DeleteWebsiteClickListener(NewsActivity.WebsiteAdapter owner, QuickWebsiteBean website, Dialog dialog) {
        this.owner = owner;
        this.website = website;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        NewsActivity.WebsiteAdapter.deleteWebsite(this.owner, this.website, this.dialog);
    }
}
