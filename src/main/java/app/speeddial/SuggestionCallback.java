/*
 * Takes suggestion results for a HomeAdapter, stores the first suggestion's title as today's
 * trending tag and rebinds the owner's rows.
 */
package app.speeddial;

import com.lorbevel.browser.beans.SuggestionBean;

import fastweb.browser.mini.R;

import java.util.List;

final class SuggestionCallback extends tasks.Subscriber {
	final HomeAdapter owner;

	@Override
	public final void onItem(final Object o) {
		final List list = (List) o;
		owner.context.getResources().getString(R.string.url_search_url);
		try {
			// A null or empty list changes nothing.
			if (list != null && list.size() > 0) {
				final String title = ((SuggestionBean) list.get(0)).getTitle();
				this.owner.settings.setTodayTrendingTag(title);
				this.owner.notifyDataSetChanged();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final void onComplete() {
	}

	SuggestionCallback(final HomeAdapter owner) {
		super();
		this.owner = owner;
	}
}
