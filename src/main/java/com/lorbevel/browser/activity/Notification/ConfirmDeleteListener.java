/*
 * Handles the confirm button of the delete-all dialog. It clears the stored notifications, then
 * the adapter's own copied list, and refreshes the rows. It then switches the activity to its
 * empty view and closes the dialog.
 */
package com.lorbevel.browser.activity.Notification;

import android.app.Dialog;
import android.view.View;

final class ConfirmDeleteListener implements View.OnClickListener {
    final NotificationManagerActivity activity;
    final Dialog dialog;

    ConfirmDeleteListener(NotificationManagerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        NotificationManagerActivity activity = this.activity;
        activity.store.clearNotifications();
        activity.adapter.notifications.clear();
        activity.adapter.notifyDataSetChanged();
        activity.updateEmptyState(activity.adapter.getItemCount() == 0);
        dialog.dismiss();
    }
}
