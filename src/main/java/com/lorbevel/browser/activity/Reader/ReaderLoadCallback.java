/*
 * Drives the reader screen while content loads, through the activity's progressDialog field and
 * its showContent method. onStart creates and shows a blocking, indeterminate progress dialog.
 * onItem shows the loaded title and body, and onError shows a fallback message. onComplete and
 * onError each dismiss the dialog.
 */
package com.lorbevel.browser.activity.Reader;

import android.app.ProgressDialog;

import tasks.Subscriber;

import app.dialog.DialogHelper;

import fastweb.browser.mini.R;

final class ReaderLoadCallback extends Subscriber {

    final ReaderActivity activity;

    @Override
    public final void onComplete() {
        // Setting the field to null after dismissing lets both onError and onComplete run without
        // dismissing twice.
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
            this.activity.progressDialog = null;
        }
    }

    @Override
    public final void onError(Throwable error) {
        ReaderActivity readerActivity = this.activity;
        // Fallback pair: the untitled string as title and the loading-failed string as body.
        readerActivity.showContent(readerActivity.getString(R.string.untitled), this.activity.getString(R.string.loading_failed));
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
            this.activity.progressDialog = null;
        }
    }

    @Override
    public final void onItem(Object obj) {
        ReaderActivity.ReaderContent content = (ReaderActivity.ReaderContent) obj;
        // An empty title or body counts as a failed load, so a page with text but no title still
        // shows the fallback.
        if (content == null || content.getTitle().isEmpty() || content.getBody().isEmpty()) {
            ReaderActivity readerActivity = this.activity;
            readerActivity.showContent(readerActivity.getString(R.string.untitled), this.activity.getString(R.string.loading_failed));
            return;
        }
        ReaderActivity readerActivity = this.activity;
        readerActivity.showContent(content.getTitle(), content.getBody());
    }

    @Override
    public final void onStart() {
        ReaderActivity readerActivity = this.activity;
        readerActivity.progressDialog = new ProgressDialog(this.activity);
        this.activity.progressDialog.setProgressStyle(0);
        // Not cancelable, so the user cannot back out while the load runs; it closes only through
        // onError or onComplete.
        this.activity.progressDialog.setCancelable(false);
        this.activity.progressDialog.setIndeterminate(true);
        this.activity.progressDialog.setMessage(this.activity.getString(R.string.loading));
        this.activity.progressDialog.show();
        DialogHelper.setDialogWidth(this.activity, this.activity.progressDialog);
    }

    ReaderLoadCallback(ReaderActivity activity) {
        this.activity = activity;
    }
}
