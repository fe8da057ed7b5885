package com.velsalin.fireworklibrary.adapters;

import android.view.View;

/**
 * Long click listener for tagged items that notifies the feed adapter's event handler.
 *
 * @param videoFeedAdapter adapter to notify
 */
final class TagLongClickListener implements View.OnLongClickListener {

    final VideoFeedAdapter videoFeedAdapter;

    @Override
    public boolean onLongClick(View v) {
        // Does nothing unless the view, its tag and the event handler are all present.
        if (v != null) {
            Object tag = v.getTag();
            if (tag != null) {
                VideoFeedAdapter.VideoFeedListener eventHandler = videoFeedAdapter.getEventHandler();
                if (eventHandler != null) {
                    // the tag is expected to hold an Integer
                    ((Integer) tag).intValue();
                    eventHandler.onLoadMoreRequested();
                }
            }
        }
        // Always false, so the long click is never reported as consumed.
        return false;
    }

    TagLongClickListener(VideoFeedAdapter videoFeedAdapter) {
        this.videoFeedAdapter = videoFeedAdapter;
    }
}
