/*
 * Backs a speed-dial grid in a RecyclerView. It reads quick-access and affinity entries from the
 * database, and rebuildItems flattens them into one mixed items list whose element class picks the
 * view type and holder. Bookmarks, affinity brands, named quick-access tiles and an optional add
 * tile each get their own holder and click handling. The static methods take the adapter
 * explicitly and open URLs, apps, the editor activity or a popup menu through the hosting context,
 * which is cast to WebViewCallbacks and, on the activity-starting paths, to BrowserMainActivity.
 */
package app.speeddial;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.click.ActionClickListener;
import app.click.ActivityClickListener;
import app.click.DialogActionListener;
import app.browser.WebViewCallbacks;
import app.browser.data.QuickAccessController;
import app.cache.DatabaseHelper;
import app.cache.PreferenceStore;
import app.download.ui.DispatchRunnable;
import app.handlers.DialogClickListener;
import ads.AdManager;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.QuickAccess.Super.SpeedDialActivity;
import com.lorbevel.browser.beans.AffinityQuickAccessBean;
import com.lorbevel.browser.beans.QuickAccessBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import fastweb.browser.mini.R;

import java.util.ArrayList;
import java.util.List;

public final class SpeedDialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Flat display list holding the wrapper objects; it is null only before the first rebuild, and
	 * getItemCount reports that state as zero rows.
	 */
	ArrayList items = null;
	/**
	 * Last IconHolder bound; each bookmark bind overwrites it.
	 */
	IconHolder iconHolder = null;
	Context context;
	/**
	 * Source lists as read from the database or handed to updateItems; rebuildItems reads both.
	 */
	List<QuickAccessBean> quickAccessItems;
	List<AffinityQuickAccessBean> affinityItems;
	QuickAccessController dataManager;
	PreferenceStore store;
	/**
	 * The context itself, cast to WebViewCallbacks; navigation, zoom changes and history clearing
	 * all go through it.
	 */
	private final WebViewCallbacks callback;
	LayoutInflater inflater;

	/**
	 * Builds the items in the constructor so the grid has rows before any later update arrives.
	 */
	public SpeedDialAdapter(Context c) {
		super();
		context = c;
		inflater = LayoutInflater.from(context);
		dataManager = QuickAccessController.getInstance(context);
		// Throws ClassCastException unless the context implements WebViewCallbacks.
		callback = (WebViewCallbacks) context;
		this.store = PreferenceStore.getInstance(context);
		affinityItems = DatabaseHelper.getInstance(context).getAffinityQuickAccesses();
		quickAccessItems = DatabaseHelper.getInstance(context).getQuickAccesses();

		quickAccessItems.size();
		affinityItems.size();
		rebuildItems();
		// No affinity items yet: schedule another attempt after 10 seconds.
		if (affinityItems == null || affinityItems.isEmpty()) {
			// The no-argument Handler binds to the constructing thread's Looper, so the adapter
			// must be created on a thread that has one, normally the main thread.
			new Handler().postDelayed(new DispatchRunnable(this, 2), 10000);
		}
	}

	/**
	 * Holder for the add tile: it shows the image and hides the name text, the same setup the
	 * brand and bookmark holders use.
	 */
	public final class AddHolder extends RecyclerView.ViewHolder {

		public ImageView icon;
		public TextView name;
		public TextView title;

		public AddHolder(View itemView) {
			super(itemView);
			this.title = ((TextView) itemView.findViewById(R.id.app_title));
			this.icon = ((ImageView) itemView.findViewById(R.id.app_image));
			this.name = ((TextView) itemView.findViewById(R.id.app_name));
			LinearLayout container_layout = itemView.findViewById(R.id.image_container);
			this.icon.setVisibility(View.VISIBLE);
			this.name.setVisibility(View.GONE);
		}
	}

	/**
	 * Marker entry with no data; rebuildItems appends one when fewer than 15 entries exist, and
	 * getItemViewType maps it to type 1.
	 */
	public static final class AddItem {
	}

	/**
	 * Holder for affinity brand tiles, inflated from the affinity layout for view type 4.
	 */
	public final class BrandHolder extends RecyclerView.ViewHolder {

		public ImageView icon;
		public TextView name;
		public TextView title;

		public BrandHolder(View itemView) {
			super(itemView);
			this.title = ((TextView) itemView.findViewById(R.id.app_title));
			this.icon = ((ImageView) itemView.findViewById(R.id.app_image));
			this.name = ((TextView) itemView.findViewById(R.id.app_name));
			LinearLayout container_layout = itemView.findViewById(R.id.image_container);
			this.icon.setVisibility(View.VISIBLE);
			this.name.setVisibility(View.GONE);
		}
	}

	/**
	 * Wraps an affinity bean; its class alone selects view type 4.
	 */
	public static final class AffinityItem {
		AffinityQuickAccessBean item;

		public AffinityItem(AffinityQuickAccessBean b) {
			item = b;
		}

	}

	/**
	 * Wraps a quick-access bean whose name is empty; rebuildItems places these first, and they map
	 * to view type 3.
	 */
	public static final class BookmarkItem {
		QuickAccessBean item;

		public BookmarkItem(QuickAccessBean b) {
			item = b;
		}
	}

	/**
	 * Holder for bookmark tiles (view type 3), showing a drawable chosen from the bean's color
	 * code.
	 */
	public final class IconHolder extends RecyclerView.ViewHolder {

		public ImageView icon;
		public TextView name;
		public TextView title;

		public IconHolder(View itemView) {
			super(itemView);
			this.title = ((TextView) itemView.findViewById(R.id.app_title));
			this.icon = ((ImageView) itemView.findViewById(R.id.app_image));
			this.name = ((TextView) itemView.findViewById(R.id.app_name));
			LinearLayout container_layout = itemView.findViewById(R.id.image_container);
			this.icon.setVisibility(View.VISIBLE);
			this.name.setVisibility(View.GONE);
		}
	}

	/**
	 * Holder for named quick-access tiles: the image is hidden and the name text is shown over a
	 * tinted circle set as the container background.
	 */
	public final class NameHolder extends RecyclerView.ViewHolder {

		LinearLayout container;
		public ImageView icon;
		public TextView name;
		public TextView title;

		public NameHolder(View itemView) {
			super(itemView);
			this.title = ((TextView) itemView.findViewById(R.id.app_title));
			this.icon = ((ImageView) itemView.findViewById(R.id.app_image));
			this.name = ((TextView) itemView.findViewById(R.id.app_name));
			this.container = itemView.findViewById(R.id.image_container);
			this.icon.setVisibility(View.GONE);
			this.name.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Wraps a quick-access bean with a non-empty name; these map to view type 2.
	 */
	public static final class QuickAccessItem {
		QuickAccessBean item;

		public QuickAccessItem(QuickAccessBean qaBean) {
			item = qaBean;
		}
	}

	/**
	 * Asks the shared controller to fetch affinity entries, handing it this adapter.
	 */
	public static void refreshFromSettings(SpeedDialAdapter adapter) {
		adapter.dataManager.fetchAffinity(adapter.context, adapter);
	}

	/**
	 * Opens the edit/delete popup for a named quick-access tile anchored on the given view.
	 */
	public static void handleItemClick(SpeedDialAdapter adapter, QuickAccessItem quickAccess, View view) {
		adapter.showPopupMenu(view, quickAccess.item);
	}

	/**
	 * Handles the popup's two entries and returns whether the item was handled.
	 */
	public static boolean onMenuItemSelected(final SpeedDialAdapter adapter, final QuickAccessBean quickAccess, MenuItem menuItem) {
		boolean handled = true;
		switch (menuItem.getItemId()) {
			case R.id.delete_item: {
				DatabaseHelper.getInstance(adapter.context).deleteQuickAccess(quickAccess);
				// Only the database row and the callback are touched here; this method does not
				// rebuild the items list.
				adapter.callback.clearHistory();
			}
			break;
			case R.id.edit_item: {
				Intent intent = new Intent(adapter.context, SpeedDialActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The bean travels as the EDIT extra, so SpeedDialActivity receives the entry
				// being edited.
				intent.putExtra("EDIT", quickAccess);
				adapter.context.startActivity(intent);
				((BrowserMainActivity) adapter.context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
			}
			break;
			default: {
				// False tells the menu framework that this item was not consumed.
				handled = false;
			}
			break;
		}

		return handled;
	}

	/**
	 * Long-clicking a bookmark tile opens the same popup as named tiles.
	 */
	public static void onBookmarkLongClick(SpeedDialAdapter adapter, BookmarkItem bookmark, View view) {
		adapter.showPopupMenu(view, bookmark.item);
	}

	/**
	 * Chooses one of three actions from substrings of the title: a title containing "Bookmark"
	 * resets zoom through the callback, a second marker treats the url as an app package, and
	 * anything else is loaded as a page.
	 */
	public static void openBookmarkItem(final SpeedDialAdapter adapter, BookmarkItem bookmark) {
		bookmark.item.getTitle();
		String url = bookmark.item.getUrl();
		String title = bookmark.item.getTitle();
		if (title.contains("Bookmark")) {
			adapter.callback.setZoom(0);
		} else if (title.contains("Fast Vpn")) {
			// Here the url holds a package name; getPackageInfo throwing NameNotFoundException is
			// the only signal that the app is absent.
			PackageManager pm = adapter.context.getPackageManager();
			boolean installed = true;

			try {
				pm.getPackageInfo(url, 1);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				installed = false;
			}

			if (installed) {
				Intent launchIntent = adapter.context.getPackageManager().getLaunchIntentForPackage(url);
				adapter.context.startActivity(launchIntent);
			} else {
				// The store page is tried first through the market scheme.
				try {
					Context marketContext = adapter.context;
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url));
					marketContext.startActivity(marketIntent);
				} catch (ActivityNotFoundException e) {
					// Reached when no activity handles the market scheme, so the same details page
					// is opened as a web URL instead.
					Context storeContext = adapter.context;
					Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + url));
					storeContext.startActivity(storeIntent);
				}
			}
		} else {
			// An ad is shown before navigating only while the home-apps ad preference is on.
			if (adapter.store.isHomeAppsAdStatus()) {
				AdManager.showAd(adapter.context);
			}
			adapter.callback.shouldOverride(url);
		}
	}

	/**
	 * Starts SpeedDialActivity without the EDIT extra that onMenuItemSelected adds; the transition
	 * call requires the context to be a BrowserMainActivity.
	 */
	public static void openSpeedDialPage(SpeedDialAdapter adapter) {
		adapter.context.startActivity(new Intent(adapter.context, SpeedDialActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		((BrowserMainActivity) adapter.context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
	}

	/**
	 * Loads a named tile's URL directly, with no ad check.
	 */
	public static void openQuickAccessUrl(SpeedDialAdapter adapter, QuickAccessItem quickAccess) {
		adapter.callback.loadUrl(quickAccess.item.getUrl());
	}

	/**
	 * Affinity tiles navigate to the bean's ad redirect URL, not a plain URL, after the same
	 * optional ad as ordinary bookmarks.
	 */
	public static void openAffinityUrl(SpeedDialAdapter adapter, AffinityItem affinity) {
		affinity.item.getBrand();
		String redirectUrl = affinity.item.getAd_redirect_url();
		affinity.item.getBrand();
		if (adapter.store.isHomeAppsAdStatus()) {
			AdManager.showAd(adapter.context);
		}
		adapter.callback.shouldOverride(redirectUrl);
	}

	/**
	 * Order in the result: unnamed bookmarks in source order, then all affinity entries, then
	 * named quick-access tiles, then possibly the add tile.
	 */
	private void rebuildItems() {
		ArrayList<Object> newItems = new ArrayList<>();
		ArrayList<QuickAccessItem> quickAccessList = new ArrayList<>();
		if (quickAccessItems != null && !quickAccessItems.isEmpty()) {
			for (QuickAccessBean quickAccess : quickAccessItems) {
				// An empty name is what makes an entry a bookmark tile; any non-empty name makes
				// it a named tile.
				if (quickAccess.getName().isEmpty()) {
					newItems.add(new BookmarkItem(quickAccess));
				} else {
					quickAccessList.add(new QuickAccessItem(quickAccess));
				}
			}
		}
		if (affinityItems != null && !affinityItems.isEmpty()) {
			for (AffinityQuickAccessBean affinity : affinityItems) {
				newItems.add(new AffinityItem(affinity));
			}
		}
		// Named tiles are held back in a separate list so they land after the affinity entries.
		newItems.addAll(quickAccessList);
		// Example: 3 bookmarks, 2 affinity entries and 4 named tiles make 9 entries, so an add
		// tile becomes the 10th; with 15 or more entries no add tile is shown.
		if (newItems.size() < 15) {
			newItems.add(new AddItem());
		}
		if (newItems.isEmpty()) {
			return;
		}
		if (items != null) {
			items.clear();
		}
		// A fresh copy is assigned, so later changes to newItems do not reach items;
		// notifyDataSetChanged then rebinds every row.
		items = new ArrayList<>(newItems);
		notifyDataSetChanged();
	}

	/**
	 * The popup is displayed through MenuPopupHelper built on popup.getMenu(), so edits to that
	 * menu after show still affect the visible items.
	 */
	@SuppressLint({"RestrictedApi", "NonConstantResourceId"})
	private void showPopupMenu(View view, QuickAccessBean quickAccess) {
		PopupMenu popup = new PopupMenu(view.getContext(), view);
		popup.inflate(R.menu.popup_menu);
		// Shown through a helper so that the menu item icons are displayed.
		MenuPopupHelper popupMenu = new MenuPopupHelper(view.getContext(), (MenuBuilder) popup.getMenu(), view);
		popupMenu.setForceShowIcon(true);
		popupMenu.show();
		MenuItem editMenuItem = popup.getMenu().findItem(R.id.edit_item);
		// For the entry whose url is "bookmarks" (any case), edit is disabled and its icon dimmed
		// to alpha 100 of 255; other entries restore full opacity because the menu is freshly
		// inflated each time.
		if (quickAccess.getUrl().equalsIgnoreCase("bookmarks")) {
			editMenuItem.setEnabled(false);
			editMenuItem.getIcon().setAlpha(100);
		} else {
			editMenuItem.setEnabled(true);
			editMenuItem.getIcon().setAlpha(255);
		}
		// The click listener is attached after the menu is already shown.
		popup.setOnMenuItemClickListener(new TaggedCallback(0, this, quickAccess));
	}

	/**
	 * Replaces both source lists, affinity first in the parameters, and rebuilds the display list.
	 */
	public final void updateItems(final List<AffinityQuickAccessBean> affinity, final List<QuickAccessBean> quickAccess) {
		quickAccessItems = quickAccess;
		affinityItems = affinity;
		this.rebuildItems();
	}

	@Override
	public final int getItemCount() {
		return this.items != null ? this.items.size() : 0;
	}

	@Override
	public final int getItemViewType(int position) {
		// Maps the entry class to a view type: AddItem 1, QuickAccessItem 2, AffinityItem 4, and
		// any other entry (a BookmarkItem) 3; onCreateViewHolder uses the same numbers.
		return this.items.get(position) instanceof AddItem ? 1 : this.items.get(position) instanceof QuickAccessItem ? 2 : this.items.get(position) instanceof AffinityItem ? 4 : 3;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof AddHolder) {
			AddHolder addHolder = (AddHolder) holder;
			addHolder.title.setText(context.getResources().getString(R.string.add));
			Glide.with(context).load(R.drawable.speed_dial_add).diskCacheStrategy(DiskCacheStrategy.ALL).into(addHolder.icon);
			addHolder.itemView.setOnClickListener(new ActivityClickListener(this, 3));
		} else {
			if (holder instanceof NameHolder) {
				// Named tiles are bound only while quickAccessItems is non-null and non-empty.
				if (quickAccessItems != null) {
					if (!quickAccessItems.isEmpty()) {
						NameHolder nameHolder = (NameHolder) holder;
						QuickAccessItem quickAccess = (QuickAccessItem) items.get(position);
						nameHolder.title.setText(quickAccess.item.getTitle().trim());

						Drawable circle = ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_circle, null);
						// The bean's color code is used directly as the tint colour of the circle
						// background.
						circle.setTint(quickAccess.item.getColorCode());
						nameHolder.container.setBackground(circle);

						nameHolder.name.setText(quickAccess.item.getName());

						nameHolder.itemView.setOnClickListener(new DialogClickListener(3, this, quickAccess));

						nameHolder.itemView.setOnLongClickListener(new GenericLongClickListener(this, quickAccess, 0));
					}
				}
			} else {
				if (holder instanceof BrandHolder) {
					BrandHolder brandHolder = (BrandHolder) holder;
					AffinityItem affinity = (AffinityItem) items.get(position);
					brandHolder.title.setText(affinity.item.getBrand());
					String logoImage;
					// A missing logo URL clears any pending Glide load and the drawable, so a
					// recycled view does not keep the previous brand's logo.
					if (affinity.item.getBrand_image_url() != null) {
						logoImage = affinity.item.getBrand_image_url().trim();
					}
					else
					{
						logoImage = null;
					}
					if (logoImage != null) {
						Glide.with(context).load(logoImage).diskCacheStrategy(DiskCacheStrategy.ALL).into(brandHolder.icon);
					} else {
						Glide.with(context).clear(brandHolder.icon);
						brandHolder.icon.setImageDrawable(null);
					}

					brandHolder.itemView.setOnClickListener(new DialogActionListener(2, this, affinity));

				} else {
					if (holder instanceof IconHolder) {
						iconHolder = (IconHolder) holder;
						BookmarkItem bookmark = (BookmarkItem) items.get(position);

						IconHolder bookmarkHolder = iconHolder;
						bookmarkHolder.title.setText(bookmark.item.getTitle());
						// Color codes 1 to 6 each pick one bundled drawable; other codes load
						// nothing.
						if (bookmark.item.getColorCode() == 1) {
							Glide.with(context).load(R.drawable.speed_dial_fb).diskCacheStrategy(DiskCacheStrategy.ALL).into(bookmarkHolder.icon);
						}

						if (bookmark.item.getColorCode() == 2) {
							Glide.with(context).load(R.drawable.speed_dial_insta).diskCacheStrategy(DiskCacheStrategy.ALL).into(bookmarkHolder.icon);
						}

						if (bookmark.item.getColorCode() == 3) {
							Glide.with(context).load(R.drawable.speed_dial_twitter).diskCacheStrategy(DiskCacheStrategy.ALL).into(bookmarkHolder.icon);
						}

						if (bookmark.item.getColorCode() == 4) {
							Glide.with(context).load(R.drawable.vpn_speed_dial).diskCacheStrategy(DiskCacheStrategy.ALL).into(bookmarkHolder.icon);
						}

						if (bookmark.item.getColorCode() == 5) {
							Glide.with(context).load(R.drawable.speed_dial_yt).diskCacheStrategy(DiskCacheStrategy.ALL).into(bookmarkHolder.icon);
						}

						if (bookmark.item.getColorCode() == 6) {
							Glide.with(context).load(R.drawable.speed_dial_bm).diskCacheStrategy(DiskCacheStrategy.ALL).into(bookmarkHolder.icon);
						}

						bookmarkHolder.itemView.setOnClickListener(new ActionClickListener(6, this, bookmark));
						bookmarkHolder.itemView.setOnLongClickListener(new SitesLongClickListener(this, bookmark, 0));
					}
				}
			}
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		View itemView;
		if (viewType != 1) {
			if (viewType != 2) {
				if (viewType != 3) {
					if (viewType == 4) {
						itemView = inflater.inflate(R.layout.affinity_quick_accessl_item, parent, false);
						holder = new BrandHolder(itemView);
					}
				} else {
					itemView = inflater.inflate(R.layout.speed_dial_item, parent, false);
					holder = new IconHolder(itemView);
				}
			} else {
				itemView = inflater.inflate(R.layout.speed_dial_item, parent, false);
				holder = new NameHolder(itemView);
			}
		} else {
			itemView = inflater.inflate(R.layout.speed_dial_item, parent, false);
			holder = new AddHolder(itemView);
		}

		return holder;
	}
}
