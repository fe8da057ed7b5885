/*
 * Adapts a view click into a call on a ClickCallback, passing the clicked view with a fixed
 * integer id so one callback can tell several click sources apart.
 */
package com.velsalin.fireworklibrary.generated.callback;

public final class SourceClickListener implements android.view.View.OnClickListener {

    public interface ClickCallback {

        void onViewClicked(android.view.View v, int sourceId);
    }

    final ClickCallback mListener;
    final int mSourceId;
    public SourceClickListener(ClickCallback listener, int sourceId) {
        this.mListener = listener;
        this.mSourceId = sourceId;
    }

    @Override
    public final void onClick(android.view.View source) {
        this.mListener.onViewClicked(source, mSourceId);
    }
}
