package app.tabs;

import scroll.TabScrollHelper;

/**
 * Keeps the private-tab adapter's touched position in step with the card a gesture starts on.
 */
final class ItemOpenListener implements TabScrollHelper.Callback {
    final TabListAdapter adapter;

    ItemOpenListener(TabListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemTouched(int position) {
        adapter.touchedPosition = position;
    }
}
