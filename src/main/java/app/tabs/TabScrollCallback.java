package app.tabs;

import scroll.TabScrollHelper;

/**
 * Keeps the normal-tab adapter's touched position in step with the card a gesture starts on.
 */
final class TabScrollCallback implements TabScrollHelper.Callback {
    final TabAdapter adapter;

    TabScrollCallback(TabAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemTouched(int position) {
        adapter.touchedPosition = position;
    }
}
