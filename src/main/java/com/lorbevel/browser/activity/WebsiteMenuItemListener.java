/*
 * Handles the edit and delete items of a quick website's popup menu in the news screen. Delete
 * builds a confirmation dialog. Its confirm button hands the adapter, website and dialog to
 * DeleteWebsiteClickListener, and its cancel button dismisses the dialog through ProgressRunnable
 * action 0. Edit opens the NewsActivity website dialog. Either handled path dismisses this menu
 * and returns true.
 */
package com.lorbevel.browser.activity;

import android.app.Dialog;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.lorbevel.browser.beans.QuickWebsiteBean;

import app.dialog.DialogHelper;
import fastweb.browser.mini.R;

final class WebsiteMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final NewsActivity.WebsiteAdapter owner;
    final QuickWebsiteBean website;
    final PopupMenu menu;

    WebsiteMenuItemListener(NewsActivity.WebsiteAdapter owner, QuickWebsiteBean website, PopupMenu menu) {
        this.owner = owner;
        this.website = website;
        this.menu = menu;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();
        PopupMenu menu = this.menu;
        QuickWebsiteBean website = this.website;
        NewsActivity.WebsiteAdapter owner = this.owner;
        if (id == R.id.delete_item) {
            // Ask for confirmation before deleting the website
            Dialog dialog = new Dialog(owner.context);
            // Requested before setContentView, since Android refuses window features once content
            // is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popup_item);
            // Both buttons are cast to TextView yet stored as View, since only click listeners are
            // set on them.
            View confirmButton = (TextView) dialog.findViewById(R.id.confirm_button);
            View cancelButton = (TextView) dialog.findViewById(R.id.cancel_popup);
            ((TextView) dialog.findViewById(R.id.message)).setText(R.string.do_you_want_to_delete_this_file);
            confirmButton.setOnClickListener(new DeleteWebsiteClickListener(owner, website, dialog));
            cancelButton.setOnClickListener(new ProgressRunnable(dialog, 0));
            // The dialog is styled and shown only if it has a window. Otherwise nothing appears,
            // yet the menu is still dismissed.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                DialogHelper.setDialogWidth(owner.context, dialog);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
            }
            menu.dismiss();
        } else if (id == R.id.edit_item) {
            // Edit also dismisses the adapter's popup, while delete leaves it open.
            ((NewsActivity) owner.context).showWebsiteDialog(website);
            menu.dismiss();
            owner.popup.dismiss();
        } else {
            // Unknown item ids return false, so the click is not consumed here.
            return false;
        }
        return true;
    }
}
