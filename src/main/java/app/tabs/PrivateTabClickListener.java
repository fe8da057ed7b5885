/*
 * Click listener that keeps an adapter, a row position and a view holder fixed when it is created,
 * and passes all three to TabListAdapter.removeTabFromAdapter on click.
 */
package app.tabs;

import android.view.View;

public final class PrivateTabClickListener implements View.OnClickListener {
    public final TabListAdapter adapter;
    public final int position;
    public final TabListAdapter.TabViewHolder holder;

    public PrivateTabClickListener(TabListAdapter adapter, int position, TabListAdapter.TabViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        TabListAdapter.removeTabFromAdapter(this.adapter, this.position, this.holder);
    }
}
