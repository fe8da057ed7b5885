package com.lorbevel.browser.activity;

import android.app.Dialog;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.l0_2;

import com.lorbevel.browser.beans.QuickWebsiteBean;

import app.dialog.DialogHelper;
import fastweb.browser.mini.R;

/**
 * Popup-menu handler for a website row. Delete asks for confirmation first, and edit opens the
 * editor directly.
 */
final class WebsiteMenuItemListener implements l0_2.a_2 {
    final NewsActivity.WebsiteAdapter owner;
    final QuickWebsiteBean website;
    final l0_2 menu;

    WebsiteMenuItemListener(NewsActivity.WebsiteAdapter owner, QuickWebsiteBean website, l0_2 menu) {
        this.owner = owner;
        this.website = website;
        this.menu = menu;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();
        l0_2 menu = this.menu;
        QuickWebsiteBean website = this.website;
        NewsActivity.WebsiteAdapter owner = this.owner;
        if (id == R.id.delete_item) {
            // Ask for confirmation before deleting the website
            Dialog dialog = new Dialog(owner.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popup_item);
            View confirmButton = (TextView) dialog.findViewById(R.id.confirm_button);
            View cancelButton = (TextView) dialog.findViewById(R.id.cancel_popup);
            ((TextView) dialog.findViewById(R.id.message)).setText(R.string.do_you_want_to_delete_this_file);
            confirmButton.setOnClickListener(new DeleteWebsiteClickListener(owner, website, dialog));
            // ProgressRunnable action 0 only dismisses the dialog, so cancel deletes nothing.
            cancelButton.setOnClickListener(new ProgressRunnable(dialog, 0));
            // The dialog is styled and shown only if it has a window. Otherwise nothing appears,
            // yet menu.a() still runs.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                DialogHelper.styleDialog(owner.context, dialog);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
            }
            menu.a();
        } else if (id == R.id.edit_item) {
            // Edit also dismisses the adapter's dialog, while delete leaves it open.
            owner.newsActivity.editWebsite(website);
            menu.a();
            owner.dialog.dismiss();
        } else {
            // Unknown ids return false, so the menu event is not consumed. Both handled ids return
            // true.
            return false;
        }
        return true;
    }
}
