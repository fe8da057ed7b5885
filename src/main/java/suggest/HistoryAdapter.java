/*
 * Shows HistoryBean rows in the bookmark row layout, each with its title, its URL and a fixed
 * history icon. Each bound row gets an ActionClickListener built with code 9, this adapter and the
 * holder. handleEntryClick looks up the entry's current position and passes the matching bean to
 * the listener.
 */
package suggest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.click.ActionClickListener;

import com.lorbevel.browser.beans.HistoryBean;

import fastweb.browser.mini.R;

import java.util.List;

/**
 * Recent history in the search overlay; a tapped row goes to the click listener.
 */
public final class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryEntry> {

    public interface HistoryClickListener {
        void onHistoryClick(HistoryBean item);
    }

    private List<HistoryBean> items;
    private final HistoryClickListener listener;

    public HistoryAdapter(List<HistoryBean> items, HistoryClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public void setHistory(List<HistoryBean> items) {
        this.items = items;
    }

    public static void handleEntryClick(HistoryAdapter adapter, HistoryEntry entry) {
        // The position is read at click time rather than bind time, so a row that has moved since
        // binding still reports its current item. A holder no longer in the adapter gives
        // NO_POSITION (-1). A position past the end of a list replaced by setHistory is dropped by
        // the range check.
        int position = entry.getAdapterPosition();
        if (position >= 0 && position < adapter.items.size()) {
            adapter.listener.onHistoryClick(adapter.items.get(position));
        }
    }

    @Override
    public HistoryEntry onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryEntry(LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_item, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryEntry holder, int position) {
        HistoryBean item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.url.setText(item.getUrl());
        holder.icon.setImageResource(R.drawable.icons_history_dark);
        holder.itemView.setOnClickListener(new ActionClickListener(9, this, holder));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so an adapter built or set with null shows no rows.
        return items == null ? 0 : items.size();
    }

    public static final class HistoryEntry extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView url;
        final ImageView icon;

        HistoryEntry(View view) {
            super(view);
            title = view.findViewById(R.id.bookmark_title);
            url = view.findViewById(R.id.bookmark_url);
            icon = view.findViewById(R.id.bookmark_icon);
        }
    }
}
