/*
 * Backs a RecyclerView of bookmarks in one of two modes. Normally a tapped bookmark's URL is
 * returned to the calling activity. While a selection toolbar is held, a tap instead toggles that
 * row in a position-keyed selection set. setupSelectionToolbar enters selection mode by swapping
 * the main toolbar and tabs for the select-all bar, and a non-null selectToolbar is the flag that
 * binding and clicks read. Deletion goes through confirmDelete's bottom dialog; onDeleteConfirmed
 * then hands the selected positions to the fragment, restores the bars and re-attaches the
 * fragment. A Filter rebuilds the shown list from a snapshot, matching titles and URLs
 * case-insensitively.
 */
package app.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.beans.BookMarkBean;
import com.google.android.material.tabs.TabLayout;

import app.speeddial.GenericLongClickListener;

import fastweb.browser.mini.R;

import java.util.ArrayList;
import java.util.List;

import app.browser.utils.ThemeUtils;

import app.click.DialogActionListener;

import app.click.DialogDismissListener;

import app.download.ui.DispatchClickListener;

import worker.BackgroundExecutor;
import worker.FaviconLoader;

public final class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private final Activity activity;
	/**
	 * Copy of bookmarks taken on the first filter pass and null until then; every later pass
	 * filters this copy rather than the shown list, so an emptied query brings back the full set.
	 */
	private List<BookMarkBean> originalBookmarks;
	private BookmarkFilter filter;
	private CheckBox selectAllCheckBox;
	private TextView selectAllText;
	Toolbar toolbar;
	private TabLayout tabLayout;
	/**
	 * Non-null only while selection mode is on; binding, clicks and the selection count all branch
	 * on it.
	 */
	private Toolbar selectToolbar;
	private final com.lorbevel.browser.activity.Sites.BookmarkListFragment sites;
	/**
	 * The rows currently shown; publishResults replaces it with the filtered list, so adapter
	 * positions index this list, not originalBookmarks.
	 */
	public List<BookMarkBean> bookmarks;
	/**
	 * Adapter position recorded by setPositionFromHolder; it is RecyclerView.NO_POSITION (-1) if
	 * the holder was not bound at that moment.
	 */
	private int position;
	/**
	 * Guards the copies involving originalBookmarks that the filter makes on its worker thread.
	 */
	private final Object lock = new Object();
	/**
	 * Selected adapter positions mapped to true; unselected keys are deleted rather than set
	 * false, so size() is the selected count.
	 */
	private final SparseBooleanArray selectedItems;
	/**
	 * Decoded once here and handed to each FaviconLoader as the fallback icon.
	 */
	private final Bitmap defaultIcon;

	/**
	 * Keeps the caller's list without copying it; the selection starts empty and selection mode
	 * starts off.
	 */
	public BookmarkAdapter(ArrayList arrayList, Activity activity, com.lorbevel.browser.activity.Sites.BookmarkListFragment sites)
	{
		this.bookmarks = arrayList;
		this.activity = activity;
		this.sites = sites;
		this.defaultIcon = ThemeUtils.getIconBitmap(activity, R.drawable.ic_webpage, false);
		this.selectedItems = new SparseBooleanArray();
	}

	/**
	 * An empty list gives a no-bookmarks toast, and an empty selection gives a prompt to select
	 * items. Otherwise it shows a bottom dialog whose confirm button is wired with this adapter
	 * and the dialog, and whose cancel button only dismisses it.
	 */
	public static void confirmDelete(BookmarkAdapter receiver)
	{
		int itemCount = receiver.getItemCount();
		Activity activity = receiver.activity;
		if (itemCount > 0)
		{
			SparseBooleanArray selectedItemsCopy = receiver.selectedItems;
			if (selectedItemsCopy.size() == 0)
			{
				Toast.makeText(activity, activity.getResources().getString(R.string.select_items_to_delete), Toast.LENGTH_SHORT)
					.show();
			}
			else
			{
				Dialog dialog = new Dialog(activity);
				View inflate = activity.getLayoutInflater().inflate(R.layout.custom_popup_item, null);
				dialog.setContentView(inflate);
				TextView textView = inflate.findViewById(R.id.message);
				TextView textView2 = inflate.findViewById(R.id.confirm_button);
				TextView textView3 = inflate.findViewById(R.id.cancel_popup);
				textView.setText(activity.getResources().getString(R.string.delete_bookmarks_item_confirm_message));
				textView2.setOnClickListener(new com.lorbevel.browser.activity.BBDownload.DialogActionClickListener(6, receiver, dialog));
				textView3.setOnClickListener(new DialogDismissListener(dialog, 3));
				Window window = dialog.getWindow();
				if (window != null)
				{
					// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the full
					// width at its content height.
					window.setLayout(-1, -2);
					window.setBackgroundDrawableResource(android.R.color.transparent);
					window.setGravity(Gravity.BOTTOM);
					dialog.show();
				}
			}
		}
		else
		{
			// 0 is Toast.LENGTH_SHORT.
			Toast.makeText(activity, activity.getResources()
					.getString(R.string.activity_bookmark_no_history_msg), 0)
				.show();
		}
	}

	/**
	 * Expects setupSelectionToolbar to have run, since it uses the bar views that method looks up.
	 * The selection is passed to the fragment before it is cleared, because clearing first would
	 * hand over nothing.
	 */
	public static void onDeleteConfirmed(BookmarkAdapter accessor, Dialog dialog)
	{
		SparseBooleanArray sparseBooleanArray = accessor.selectedItems;
		com.lorbevel.browser.activity.Sites.BookmarkListFragment bookmarkListFragment = accessor.sites;
		if (bookmarkListFragment != null)
		{
			bookmarkListFragment.deleteSelected(sparseBooleanArray);
		}
		sparseBooleanArray.clear();
		accessor.selectAllText.setText(accessor.activity.getResources().getString(R.string.activity_sites_select_all_text_message));
		accessor.selectToolbar.setVisibility(View.GONE);
		accessor.toolbar.setVisibility(View.VISIBLE);
		accessor.tabLayout.setVisibility(View.VISIBLE);
		// Nulling the bar ends selection mode, so later binds hide the checkboxes and taps return
		// URLs again.
		accessor.selectToolbar = null;
		if (bookmarkListFragment != null)
		{
			// Detaching and re-attaching forces the fragment to recreate its view once the
			// deletion has been handed over.
			FragmentTransaction loader = bookmarkListFragment.requireActivity().getSupportFragmentManager().beginTransaction();
			loader.detach(bookmarkListFragment);
			loader.attach(bookmarkListFragment);
			loader.commit();
		}
		dialog.dismiss();
	}

	public static void setPositionFromHolder(BookmarkAdapter other, BookmarkViewHolder viewHolder)
	{
		// Throws NullPointerException for a null adapter before the holder is read.
		other.getClass();
		int intValue = viewHolder.getAdapterPosition();
		other.position = intValue;
	}

	/**
	 * Passes the box's current state to setAllSelected. There, true empties the selection and
	 * unchecks the box, and false selects every row and checks it, so a box reading checked leads
	 * to nothing selected.
	 */
	public static void toggleSelectAll(BookmarkAdapter adapter)
	{
		adapter.setAllSelected(adapter.selectAllCheckBox.isChecked());
	}

	/**
	 * In selection mode a tap flips the row and retitles the bar with the count. Otherwise the
	 * tapped bookmark's URL goes back under the "URL" extra with RESULT_OK, and the activity
	 * finishes.
	 */
	public static void onItemClicked(BookmarkAdapter adapter, BookmarkViewHolder bookmarkViewHolder)
	{
		Toolbar toolbar = adapter.selectToolbar;
		Activity activity = adapter.activity;
		if (toolbar != null)
		{
			int index = bookmarkViewHolder.getAdapterPosition();
			adapter.toggleSelection(index);
			Toolbar toolbar2 = adapter.selectToolbar;
			// With 3 rows selected the title becomes "3 " followed by the localized selected
			// string.
			StringBuilder sb = new StringBuilder();
			sb.append(adapter.selectedItems.size());
			sb.append(" ");
			sb.append(activity.getResources().getString(R.string.selected));
			String str = sb.toString();
			toolbar2.setTitle(str);
			adapter.selectToolbar.invalidate();
			adapter.notifyDataSetChanged();
		}
		else
		{
			int index = bookmarkViewHolder.getAdapterPosition();
			Intent intent = new Intent();
			intent.putExtra("URL", adapter.bookmarks.get(index).getUrl());
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}

	/**
	 * Drops the long-click listener, which was built with this adapter and holder, when the row is
	 * recycled; the next bind sets a fresh one.
	 */
	@Override
	public final void onViewRecycled(RecyclerView.ViewHolder holder)
	{
		((BookmarkViewHolder)holder).itemView.setOnLongClickListener(null);
	}

	public final int getPosition()
	{
		return position;
	}

	public final Filter getFilter()
	{
		// Created on first use, and the same instance is returned afterwards.
		if (filter == null)
		{
			filter = new BookmarkFilter();
		}
		return filter;
	}

	/**
	 * Returns null when the list is null or i is at or past its end.
	 */
	public final BookMarkBean getItem(int i)
	{
		List<BookMarkBean> bookmarks = this.bookmarks;
		if (bookmarks != null && bookmarks.size() > i)
		{
			return this.bookmarks.get(i);
		}
		return null;
	}

	/**
	 * Needs the select-all views already found, as initSelectionViews or setupSelectionToolbar do.
	 * True empties the selection and unchecks the box; false marks every position from 0 to size-1
	 * and checks it. For example, false with 4 bookmarks stores keys 0 to 3 and labels the bar "4
	 * " plus the selected string.
	 */
	@SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
	public final void setAllSelected(boolean allSelected)
	{
		SparseBooleanArray sparseBooleanArray = selectedItems;
		if (allSelected)
		{
			sparseBooleanArray.clear();
			selectAllCheckBox.setChecked(false);
		}
		else
		{
			int i = 0;
			sparseBooleanArray.clear();
			while (i < bookmarks.size())
			{
				sparseBooleanArray.put(i, true);
				i++;
			}
			selectAllCheckBox.setChecked(true);
		}
		TextView textView = selectAllText;
		StringBuilder sb = new StringBuilder();
		sb.append(sparseBooleanArray.size());
		sb.append(" ");
		sb.append(activity.getResources().getString(R.string.selected));
		String str = sb.toString();
		textView.setText(str);
		selectToolbar.invalidate();
		notifyDataSetChanged();
	}

	/**
	 * Looks the bar views up again and then calls setAllSelected(true), which empties the
	 * selection and sets the label to a count of zero.
	 */
	public final void initSelectionViews()
	{
		Activity activity = this.activity;
		Toolbar selectAllBar = activity.findViewById(R.id.select_all);
		selectToolbar = selectAllBar;
		selectAllText = selectAllBar.findViewById(R.id.select_all_text);
		selectAllCheckBox = selectToolbar.findViewById(R.id.select_all_checkbox);
		toolbar = activity.findViewById(R.id.toolbar);
		tabLayout = activity.findViewById(R.id.tab_layout);
		setAllSelected(true);
	}

	/**
	 * Leaves selection mode: clears the selection and hides the row checkboxes.
	 */
	public final void clearSelectionMode()
	{
		// initSelectionViews reassigns selectToolbar and invalidates it through setAllSelected, so
		// the field can only be nulled after that call returns.
		if (selectToolbar != null)
		{
			initSelectionViews();
			selectToolbar = null;
		}
	}

	/**
	 * Finds the bar and its views, hides the main toolbar and tabs, shows the bar, and wires the
	 * bar click and the delete button. Rows are not rebound here, so the checkboxes only appear on
	 * the next bind.
	 */
	public final void setupSelectionToolbar()
	{
		Activity activity = this.activity;
		Toolbar selectAllBar = activity.findViewById(R.id.select_all);
		this.selectToolbar = selectAllBar;
		this.selectAllText = selectAllBar.findViewById(R.id.select_all_text);
		this.selectAllCheckBox = this.selectToolbar.findViewById(R.id.select_all_checkbox);
		TextView findViewById2 = this.selectToolbar.findViewById(R.id.delete_button);
		this.toolbar = activity.findViewById(R.id.toolbar);
		this.tabLayout = activity.findViewById(R.id.tab_layout);
		this.toolbar.setVisibility(View.GONE);
		this.tabLayout.setVisibility(View.GONE);
		this.selectToolbar.setVisibility(View.VISIBLE);
		this.selectToolbar.setOnClickListener(new DispatchClickListener(this, 3));
		findViewById2.setOnClickListener(new com.lorbevel.browser.activity.MultiActionClickListener(this, 3));
	}

	/**
	 * Flips one position. The select-all box ends up checked only when the selected count equals
	 * the shown row count, for example 5 of 5.
	 */
	@SuppressLint("SetTextI18n")
	public final void toggleSelection(int position)
	{
		SparseBooleanArray sparseBooleanArray = selectedItems;
		if (sparseBooleanArray.get(position, false))
		{
			sparseBooleanArray.delete(position);
		}
		else
		{
			sparseBooleanArray.put(position, true);
		}
		notifyDataSetChanged();
		selectAllCheckBox.setChecked(sparseBooleanArray.size() == bookmarks.size());
		TextView textView = selectAllText;
		StringBuilder sb = new StringBuilder();
		sb.append(sparseBooleanArray.size());
		sb.append(" ");
		sb.append(activity.getResources().getString(R.string.selected));
		String str = sb.toString();
		textView.setText(str);
	}

	/**
	 * Copies the title and URL onto the first shown bookmark with the same id, then stops. A
	 * bookmark missing from the current list, or a null list, leaves everything unchanged.
	 */
	public final void updateBookmark(BookMarkBean bookMarkItem)
	{
		List<BookMarkBean> bookmarks = this.bookmarks;
		if (bookmarks != null)
		{
			for (int i = 0; i < this.bookmarks.size(); i++)
			{
				if (bookmarks.get(i).getId() == bookMarkItem.getId())
				{
					this.bookmarks.get(i).setTitle(bookMarkItem.getTitle());
					this.bookmarks.get(i).setUrl(bookMarkItem.getUrl());
					notifyItemChanged(this.position);
					return;
				}
			}
		}
	}

	@Override
	public final int getItemCount()
	{
		List<BookMarkBean> bookmarks = this.bookmarks;
		if (bookmarks != null)
		{
			return bookmarks.size();
		}
		return 0;
	}

	@SuppressLint("NotifyDataSetChanged")
	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder x_1, int position)
	{
		BookmarkViewHolder viewHolder = (BookmarkViewHolder) x_1;
		BookMarkBean item = bookmarks.get(position);
		// Stored icon bytes are decoded on the UI thread at every bind. Without them, a
		// FaviconLoader runs on the background executor with the default icon as its fallback.
		if (item.getBitmap() != null)
		{
			byte[] img = item.getBitmap();
			Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, item.getBitmap().length);
			viewHolder.iconView.setImageBitmap(bitmap);
		}
		else
		{
			ImageView imageView = viewHolder.iconView;
			int tab = BrowserApplication.MODE;
			BrowserApplication browserApplication = (BrowserApplication) activity.getApplicationContext();
			Bitmap bitmap2 = this.defaultIcon;

			FaviconLoader faviconLoader = new FaviconLoader(imageView, item, bitmap2, browserApplication);
			faviconLoader.executeOnExecutor(BackgroundExecutor.getInstance());
		}

		TextView textView = viewHolder.titleView;
		textView.setText(item.getTitle());
		textView = viewHolder.urlView;
		textView.setText(item.getUrl());
		// The checkbox shows only in selection mode, and there it mirrors whether this position is
		// in selectedItems.
		if (this.selectToolbar != null)
		{
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			CheckBox checkBox = viewHolder.checkBox;
			checkBox.setChecked(selectedItems.get(position, false));
		}


		else
		{
			viewHolder.checkBox.setVisibility(View.GONE);
		}

		// Both listeners are recreated at each bind so they carry the holder now showing this row.
		GenericLongClickListener longClickListener = new GenericLongClickListener(this, viewHolder, 1);
		viewHolder.itemView.setOnLongClickListener(longClickListener);

		DialogActionListener dispatchClickListener = new DialogActionListener(7, this, viewHolder);
		viewHolder.itemView.setOnClickListener(dispatchClickListener);
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i)
	{
		// Inflates with the parent so layout params resolve, but does not attach, since
		// RecyclerView adds the view itself.
		return new BookmarkViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.bookmark_item, recyclerView, false));
	}

	/**
	 * Filter runs performFiltering on a worker thread and publishResults on the UI thread; the
	 * lock protects the snapshot copies between them.
	 */
	public final class BookmarkFilter extends Filter
	{
		@Override
		protected final Filter.FilterResults performFiltering(CharSequence charSequence)
		{
			FilterResults filterResults = new FilterResults();
			// Only the first call takes the snapshot, and this filter never replaces it
			// afterwards.
			if (originalBookmarks == null)
			{
				Object object = lock;
				synchronized (object)
				{
					BookmarkAdapter.this.originalBookmarks = new ArrayList<>(BookmarkAdapter.this.bookmarks);
				}
			}
			// A row is kept when its lowercased title or URL contains the lowercased query, so
			// "news" matches the title "Daily News". The contains checks keep a row that matches
			// both fields from being added twice.
			if (charSequence != null && charSequence.length() != 0)
			{
				String lowerCase = charSequence.toString().toLowerCase();
				Object object2 = lock;
				ArrayList<BookMarkBean> arrayList;
				synchronized (object2)
				{
					arrayList = new ArrayList<BookMarkBean>(BookmarkAdapter.this.originalBookmarks);
				}
				int size = arrayList.size();

				ArrayList<BookMarkBean> combinedFilteredList = new ArrayList<>();
				for (int i = 0; i < size; i++)
				{
					String title = arrayList.get(i).getTitle();
					String url = arrayList.get(i).getUrl();
					String lowerTitle = title.toLowerCase();

					if (lowerTitle.contains(lowerCase))
					{
						if (!combinedFilteredList.contains(arrayList.get(i)))
						{
							combinedFilteredList.add(arrayList.get(i));
						}
					}
					else
					{
						String[] split = lowerTitle.split(" ");
						for (int x = 0, length = split.length; x < length; x++)
						{
							if (split[x].contains(lowerCase))
							{
								if (!combinedFilteredList.contains(arrayList.get(x)))
								{
									combinedFilteredList.add(arrayList.get(x));
									break;
								}
								break;
							}
						}
					}
					String lowerUrl = url.toLowerCase();

					if (lowerUrl.contains(lowerCase))
					{
						if (!combinedFilteredList.contains(arrayList.get(i)))
						{
							combinedFilteredList.add(arrayList.get(i));
						}
					}
					else
					{
						String[] split = lowerUrl.split(" ");
						for (int x = 0, length = split.length; x < length; x++)
						{
							if (split[x].contains(lowerCase))
							{
								if (!combinedFilteredList.contains(arrayList.get(x)))
								{
									combinedFilteredList.add(arrayList.get(x));
									break;
								}
								break;
							}
						}
					}
				}
				combinedFilteredList.size();
				filterResults.values = combinedFilteredList;
				filterResults.count = combinedFilteredList.size();
			}
			else
			{
				// A null or empty query returns a fresh copy of the whole snapshot.
				Object object3 = lock;
				ArrayList<BookMarkBean> arrayList2;
				synchronized (object3)
				{
					arrayList2 = new ArrayList<BookMarkBean>(BookmarkAdapter.this.originalBookmarks);
				}
				filterResults.values = arrayList2;
				filterResults.count = arrayList2.size();
			}
			return filterResults;
		}

		@SuppressLint("NotifyDataSetChanged")
		@Override
		protected final void publishResults(CharSequence charSequence, FilterResults filterResults)
		{
			List list = (List) filterResults.values;
			BookmarkAdapter.this.bookmarks = list;
			BookmarkAdapter.this.notifyDataSetChanged();
		}
	}

	/**
	 * Finds the row's views once at creation, so each bind only fills them in.
	 */
	public static final class BookmarkViewHolder extends RecyclerView.ViewHolder
	{
		TextView titleView;
		ImageView iconView;
		TextView urlView;
		CheckBox checkBox;

		public BookmarkViewHolder(View view)
		{
			super(view);
			titleView = view.findViewById(R.id.bookmark_title);
			iconView = view.findViewById(R.id.bookmark_icon);
			urlView = view.findViewById(R.id.bookmark_url);
			checkBox = view.findViewById(R.id.bookmark_checkbox);
		}
	}
}
