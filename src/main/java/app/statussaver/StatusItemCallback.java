/*
 * Routes taps from the status grid to the owning fragment. A long press hides the action bar,
 * clears the shared selection flag and toggles the pressed item. That toggle turns selection mode
 * back on once the count is above zero. A plain tap toggles the item while selecting, and
 * otherwise opens the slider activity at that position with the whole status list.
 */
package app.statussaver;

import android.content.Intent;
import android.view.View;

import com.lorbevel.browser.activity.StatusSaver.StatusImageSliderActivity;

final class StatusItemCallback implements ItemClickListener
{
    final StatusSaverFragment fragment;

    @Override
    public final void onItemLongClick(int pos) {
        StatusSaverFragment fragment = this.fragment;
        fragment.selectActionsBar.setVisibility(View.GONE);
        StatusSaverFragment.selectionMode = false;
        this.fragment.toggleSelection(pos);
    }

    @Override
    public final void onItemClick(int pos)
    {
        if (StatusSaverFragment.selectionMode)
        {
            this.fragment.toggleSelection(pos);
        }
        else
        {
            StatusSaverFragment fragment = this.fragment;
            StatusItem scurrentStatus = fragment.statusList.get(pos);
            try
            {
                Intent intent = new Intent(fragment.getActivity(), StatusImageSliderActivity.class);
                intent.putExtra("position", pos);
                intent.putExtra("ws_list", fragment.statusList);
                intent.putExtra("issaved",false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fragment.startActivity(intent);
            }
            catch (Throwable throwable)
            {
                // A failure to start the activity is rethrown as NoClassDefFoundError carrying the
                // original message.
                throw new NoClassDefFoundError(throwable.getMessage());
            }
        }
    }

    StatusItemCallback(StatusSaverFragment fragment) {
        this.fragment = fragment;
    }
}
