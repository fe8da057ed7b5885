package com.velsalin.fireworklibrary.adapters;

import android.view.View;

/**
 * Click listener of a feed cell: the cell's tag is its position, which goes to the adapter's event
 * handler (the feed view opens the player there).
 */
final class ThumbnailClickListener implements View.OnClickListener {

    final VideoFeedAdapter videoFeedAdapter;

    ThumbnailClickListener(VideoFeedAdapter videoFeedAdapter) {
        this.videoFeedAdapter = videoFeedAdapter;
    }

    @Override
    public void onClick(View v) {
        Object tag = v != null ? v.getTag() : null;
        if (tag instanceof Integer) {
            videoFeedAdapter.getEventHandler().onItemSelected((Integer) tag);
        }
    }
}
