/*
 * Forwards a tap on a row of the bookmark popup list to BookmarkListFragment.handleContextAction,
 * together with the fragment, the dialog and the tapped row position; the row id is not used.
 */
package app.media;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

public final class SitesDialogClickListener implements AdapterView.OnItemClickListener
{
	public final com.lorbevel.browser.activity.Sites.BookmarkListFragment sites;
    public final Dialog dialog;
    
    public SitesDialogClickListener(com.lorbevel.browser.activity.Sites.BookmarkListFragment bookmarkListFragment, Dialog bottomDialog) 
    {
        this.sites = bookmarkListFragment;
        this.dialog = bottomDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j)
    {
        com.lorbevel.browser.activity.Sites.BookmarkListFragment.handleContextAction(sites, dialog, i);
    }
}
