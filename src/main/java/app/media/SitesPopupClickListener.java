package app.media;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards a tap on a row of the history popup list to HistoryFragment.onContextMenuItemClick, with the
 * dialog and row position.
 */
public final class SitesPopupClickListener implements AdapterView.OnItemClickListener
{
	public final com.lorbevel.browser.activity.Sites.HistoryFragment sites;
    public final Dialog dialog;
    
    public SitesPopupClickListener(com.lorbevel.browser.activity.Sites.HistoryFragment uiController, Dialog bottomDialog) 
    {
        this.sites = uiController;
        this.dialog = bottomDialog;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j)
    {
        // Only the position picks the action; the row ID is ignored.
        com.lorbevel.browser.activity.Sites.HistoryFragment.onContextMenuItemClick(sites, dialog, i);
    }
}
