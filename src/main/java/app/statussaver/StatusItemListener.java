/*
 * Routes grid gestures for the saved-status fragment. A long press always begins a fresh toggle of
 * the pressed item. A tap toggles selection while selection mode is on, and otherwise opens the
 * full-screen slider at the tapped position.
 */
package app.statussaver;

import android.content.Intent;
import android.view.View;

import com.lorbevel.browser.activity.StatusSaver.StatusImageSliderActivity;

final class StatusItemListener implements ItemClickListener {
    final StatusSaverFragment2 fragment;

    @Override
    public final void onItemLongClick(int position) {

        // Hides the action bar and clears the mode flag first, so toggleItemSelection recomputes
        // both from the new selected count and shows them again when any item is still checked.
        fragment.selectActions.setVisibility(View.GONE);
        StatusSaverFragment2.inSelectionMode = false;
        fragment.toggleItemSelection(position);

    }

    @Override
    public final void onItemClick(int position) {

        if (StatusSaverFragment2.inSelectionMode) {
            fragment.toggleItemSelection(position);
        } else {
            StatusItem item = (fragment.statusList.get(position));
            try {
                Intent intent = new Intent(fragment.getActivity(), StatusImageSliderActivity.class);
                intent.putExtra("position", position);
                // The whole list goes as a Serializable extra, together with the start position
                // and the issaved flag, so the slider can page through every item from the tapped
                // one.
                intent.putExtra("ws_list", fragment.statusList);
                intent.putExtra("issaved", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fragment.startActivity(intent);
            } catch (Throwable e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }


    }

    StatusItemListener(StatusSaverFragment2 fragment) {
        super();
        this.fragment = fragment;
    }
}
