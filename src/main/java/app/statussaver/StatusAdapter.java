/*
 * Backs the status grid: it binds each StatusItem's thumbnail, a play badge for .mp4 files, and
 * the check marks used while selecting. Selection is kept in two places: the checked flag on each
 * item, and a position-keyed SparseBooleanArray. Counts and the selected list read the flags,
 * while the array decides toggles and whether unchecked cells show an empty circle. The items list
 * is the caller's own object, so the fragment's additions and removals change what this adapter
 * shows once it is notified.
 */
package app.statussaver;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import fastweb.browser.mini.R;

import java.util.ArrayList;

public final class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The same list object the caller passed in, not a copy, so edits made by either side are seen
     * by both.
     */
    private ArrayList<StatusItem> items;
    /**
     * Positions currently marked as selected. Whenever it is non-empty, unchecked cells show an
     * empty circle to signal selection mode.
     */
    private SparseBooleanArray selectedItems;
    private Context context;


    // Provide a suitable constructor (depends on the kind of dataset)
    public StatusAdapter(FragmentActivity homePage, ArrayList items) {
        context = homePage;
        this.items = items;
        selectedItems = new SparseBooleanArray();
    }


    /**
     * Looks the element up with indexOf and returns it. StatusItem does not override equals, so
     * the match is by identity and the same object comes back; an absent item gives -1, and get
     * then throws.
     */
    public final StatusItem getItem(StatusItem Uri) {
        String s = String.valueOf(items.indexOf(Uri));
        return items.get(items.indexOf(Uri));
    }

    /**
     * Counts by scanning every item's checked flag, which costs one pass over the list per call.
     */
    public final int getSelectedCount() {
        int i = 0;
        for (int p = 0; p < items.size(); p++)
            if (items.get(p).isChecked())
                i++;
        return i;
    }

    /**
     * Returns the checked items in list order, as the same objects held in the list.
     */
    public final ArrayList getSelectedItems() {
        ArrayList item_list = new ArrayList<>();
        for (int p = 0; p < items.size(); p++)
            if (items.get(p).isChecked())
                item_list.add(items.get(p));
        return item_list;
    }

    /**
     * Rebuilds the position map from scratch. Checking all marks positions 0 to size-1; unchecking
     * leaves the map empty, so the cells also drop their empty circles.
     */
    public final void setAllChecked(boolean isCheck) {
        selectedItems = new SparseBooleanArray();
        for (int i = 0; i < items.size(); ++i) {
            items.get(i).setChecked(isCheck);
            if (isCheck) {
                selectedItems.put(i, true);
            }
        }
        if (!isCheck)
            selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }


    /**
     * The map, not the item flag, is the current state. For example, position 3 missing from the
     * map becomes checked and is added; a second call on 3 unchecks it and deletes the entry.
     */
    public final void toggleSelection(int pos) {
        boolean isChecked = !selectedItems.get(pos);
        items.get(pos).setChecked(isChecked);
        if (isChecked) {
            selectedItems.put(pos, true);
        } else {
            selectedItems.delete(pos);
        }
        // A full rebind is needed because the circle shown in every other cell depends on whether
        // the map is empty.
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the shared list in place, so the fragment's statusList gets the new
     * contents too. Passing an empty list empties both.
     */
    public final void replaceItems(ArrayList<StatusItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder e, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        StatusViewHolder holder = (StatusViewHolder) e;

        Glide.with(context)
                .load(items.get(position).getPath())
                .centerCrop()
                .into(holder.statusImage);

        // Videos are recognised only by a lower-case .mp4 ending, so other files get no play
        // badge.
        if (items.get(position).getPath().endsWith(".mp4")) {
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
        }

        // Three cell states: a checked cell shows the filled mark with a 20px inset; an unchecked
        // cell during selection shows the empty circle; outside selection neither mark shows.
        // Visibility and padding are set in every branch because holders are reused.
        if (items.get(position).isChecked()) {
            holder.checkedImage.setVisibility(View.VISIBLE);
            holder.uncheckedImage.setVisibility(View.GONE);
            holder.statusImage.setPadding(20, 20, 20, 20);
        } else {
            if (selectedItems.size() > 0) {
                holder.uncheckedImage.setVisibility(View.VISIBLE);
                holder.checkedImage.setVisibility(View.GONE);
                holder.statusImage.setPadding(2, 2, 2, 2);
            } else {
                holder.checkedImage.setVisibility(View.GONE);
                holder.uncheckedImage.setVisibility(View.GONE);
                holder.statusImage.setPadding(2, 2, 2, 2);
            }
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        ViewGroup layout = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.status_saver_item, parent, false);

        return new StatusViewHolder(layout);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public final int getItemCount() {
        // Reports zero when no list was given.
        return items != null ? items.size() : 0;
    }


}
