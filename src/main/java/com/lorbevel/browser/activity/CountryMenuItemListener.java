/*
 * Handles the edit and delete items of a country's popup menu in the news screen's country list.
 * Delete builds a confirmation dialog. Its confirm button hands the adapter, country and dialog to
 * DeleteCountryClickListener, and its cancel button gets a DismissClickListener. Edit opens the
 * NewsActivity country dialog. Both handled paths dismiss this menu and report the click as
 * consumed.
 */
package com.lorbevel.browser.activity;

import android.app.Dialog;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.lorbevel.browser.beans.CountryBean;

import app.dialog.DialogHelper;
import fastweb.browser.mini.R;
import app.handlers.DismissClickListener;

final class CountryMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final NewsActivity.CountryAdapter owner;
    final CountryBean country;
    final PopupMenu menu;

    CountryMenuItemListener(NewsActivity.CountryAdapter owner, CountryBean country, PopupMenu menu) {
        this.owner = owner;
        this.country = country;
        this.menu = menu;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();
        PopupMenu menu = this.menu;
        CountryBean country = this.country;
        NewsActivity.CountryAdapter owner = this.owner;
        if (id == R.id.delete_item) {
            // Ask for confirmation before deleting the country
            Dialog dialog = new Dialog(owner.context);
            // Must run before setContentView, since Android rejects window features requested
            // after content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popup_item);
            View confirmButton = (TextView) dialog.findViewById(R.id.confirm_button);
            View cancelButton = (TextView) dialog.findViewById(R.id.cancel_popup);
            ((TextView) dialog.findViewById(R.id.message)).setText(R.string.do_you_want_to_delete_this_file);
            // The dialog travels with the adapter and country, so deleteCountry receives the very
            // dialog the click came from.
            confirmButton.setOnClickListener(new DeleteCountryClickListener(owner, country, dialog));
            cancelButton.setOnClickListener(new DismissClickListener(dialog, 0));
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
            ((NewsActivity) owner.context).showCountryDialog(country);
            menu.dismiss();
            owner.popup.dismiss();
        } else {
            // Any other item id is left unhandled, and returning false reports it as not consumed.
            return false;
        }
        return true;
    }
}
