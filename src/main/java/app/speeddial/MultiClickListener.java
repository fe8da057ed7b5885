package app.speeddial;

import android.app.Dialog;
import android.view.View;

import com.lorbevel.browser.activity.Settings.SettingsFragment;
import com.lorbevel.browser.activity.Sites.HistoryListAdapter;
import com.lorbevel.browser.beans.SuggestionBean;

import suggest.SuggestionAdapter;

/**
 * One listener serves several screens. Kind picks the action, and first and second must be the
 * types that branch casts to, or onClick throws ClassCastException. Any kind above 3 does
 * nothing.
 */
public final class MultiClickListener implements View.OnClickListener {
	public final int kind;
	public final Object first;
	public final Object second;

	public MultiClickListener(int kind, Object first, Object second) {
		this.kind = kind;
		this.first = first;
		this.second = second;

	}

	@Override
	public final void onClick(View view) {
		switch (this.kind) {
			case 0: {
				HomeAdapter.clearMostVisited(((HomeAdapter) this.first), ((Dialog) this.second));
				break;
			}
			case 1: {
				SettingsFragment.saveSearchEngine(((SettingsFragment) this.first), ((Dialog) this.second));
				break;
			}
			case 2: {
				HistoryListAdapter.deleteSelectedItems(((HistoryListAdapter) this.first), ((Dialog) this.second));
				break;
			}
			case 3: {
				SuggestionAdapter.fillSearchText(((SuggestionAdapter) this.first), ((SuggestionBean) this.second), view);
				break;
			}
			default: {
				break;
			}
		}

	}
}
