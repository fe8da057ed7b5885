/*
 * Close-button listener that keeps the adapter, row position and holder from bind time and
 * forwards them to TabAdapter.onTabClick when clicked.
 */
package app.tabs;

import android.view.View;

public final class TabClickListener implements View.OnClickListener {
    public final TabAdapter adapter;
    public final TabAdapter.TabViewHolder holder;
    public final int position;

    public TabClickListener(TabAdapter adapter, int position, TabAdapter.TabViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        TabAdapter.onTabClick(this.adapter, this.position, this.holder);
    }
}
