/*
 * Shows a list of downloaded files, one row per DownloadBean, with a type icon, a size and
 * relative-date line, and a per-row popup menu, for the fragment passed in as callback. A long
 * press enters a selection mode. In that mode the activity's toolbar and tab strip give way to a
 * selection bar, and row taps toggle entries in selectedItems, keyed by row position, until
 * exitSelectionMode clears them. Rename, delete, details and share actions run through dialogs,
 * and deletions are handed back to the fragment. DownloadFilter narrows the shown list by query or
 * by extension, working from a snapshot of the full list that setItems resets.
 */
package app.click;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.beans.DownloadBean;
import com.google.android.material.tabs.TabLayout;

import fastweb.browser.mini.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.browser.utils.AppUtils;
import app.browser.utils.BrowserUtils;
import app.cache.PreferenceStore;
import app.dialog.DialogHelper;

public final class DownloadAdapter extends BaseAdapter {
    /**
     * Keys are positions in items. Only selected positions are stored, because toggleSelection
     * deletes a key when it is unselected, so size() is the number of selected rows.
     */
    public SparseBooleanArray selectedItems;
    Activity activity;
    TabLayout tabLayout;
    Toolbar toolbar;
    /**
     * Snapshot of the full, unfiltered list, taken by the first filtering run after setItems.
     * Every later query filters this snapshot rather than the list currently shown, so queries
     * never narrow an already filtered result. setItems sets it back to null.
     */
    ArrayList filteredItems;
    /**
     * Non-null only between enterSelectionMode and exitSelectionMode, and getView uses that to
     * decide whether rows show checkboxes and toggle selection on tap.
     */
    private Toolbar selectionBar;
    /**
     * Guards the swaps of items and filteredItems, because performFiltering runs on the Filter's
     * worker thread while setItems runs on the caller's thread.
     */
    private final Object filterLock = new Object();
    private CheckBox selectAllCheckBox;
    private TextView selectionCount;
    /**
     * The list currently shown. It stays null until setItems runs, and getCount dereferences it,
     * so setItems must be called before the list view asks for a count.
     */
    private List<DownloadBean> items = null;
    /**
     * Fragment that performs deletions, refreshes after bulk deletes and shows or hides the empty
     * state.
     */
    private DownloadedListFragment callback;
    private DownloadFilter filter;
    private String logTag = DownloadAdapter.class.getSimpleName();

    /**
     * Only stores the references and creates an empty selection, and no list is set yet.
     */
    public DownloadAdapter(FragmentActivity _activity, DownloadedListFragment _callback) {

        activity = _activity;
        callback = _callback;
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes whenever filtering or removal shifts rows.
        return i;
    }

    /**
     * Replaces the data and drops the filter snapshot, so the next filtering run copies the new
     * data instead of the old. The previous items list is emptied before it is replaced.
     */
    public void setItems(ArrayList _items) {
        synchronized (filterLock) {
            if (items != null) {
                items.clear();
            }
            if (filteredItems != null) {
                filteredItems.clear();
                filteredItems = null;
            }
            // Copies the caller's list, so later changes to that list do not reach the adapter.
            items = new ArrayList(_items);
        }
        // Called outside the lock so observers are not notified while the worker thread waits on
        // it.
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new row is inflated on every call and the view argument is not reused, and the holder
        // is only a bundle of looked-up child views.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bb_downloaded_list_adapter, parent, false);
        final DownloadAdapter.DownloadViewHolder holder_info = new DownloadAdapter.DownloadViewHolder(view);
        final DownloadBean download = items.get(position);
        holder_info.titleView.setMaxLines(2);
        holder_info.titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        holder_info.titleView.setText(download.getFileName());
        // formatDate may also turn sizeView red, which happens only when the file was modified
        // within the last two minutes.
        String totalString = AppUtils.formatFileSize(download.getTotalFile_size()) + " | " + formatDate(download.getModifiedTime(), holder_info.sizeView);
        holder_info.sizeView.setText(totalString);
        // In normal mode a tap opens the file from the bean's stored path. Selection mode replaces
        // this listener further down.
        holder_info.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrowserUtils.openFile(DownloadAdapter.this.activity, download.getFile_path());
            }
        });
        // enterSelectionMode must run before toggleSelection, because it looks up the selection
        // bar views that toggleSelection writes to.
        holder_info.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                enterSelectionMode();
                toggleSelection(position);
                notifyDataSetChanged();
                return true;
            }
        });
        holder_info.menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showItemMenu(DownloadAdapter.this, download, position, holder_info.menuButton);
            }
        });

        // The stored type is compared against bare extensions such as "mp4", lower-cased. A null,
        // empty or unlisted value gets the default file icon.
        String mimeType = download.getMimeType();
        if (mimeType != null && !mimeType.isEmpty()) {
            switch (mimeType.toLowerCase()) {
                case "mp4":
                case "m3u8":
                case "mpeg":
                case "3gp":
                    holder_info.typeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_downloaded_video));
                    break;

                case "mp3":
                case "wav":
                case "x-wav":
                    holder_info.typeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_downloaded_music_icon));
                    break;

                case "jpg":
                case "jpeg":
                case "png":
                case "webp":
                    holder_info.typeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_images_format));
                    break;

                case "pdf":
                    holder_info.typeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_icons_pdf));
                    break;

                case "gif":
                    holder_info.typeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_icons_gif));
                    break;

                case "zip":
                    holder_info.typeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_icons_zip));
                    break;

                case "apk":
                    holder_info.typeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_icons_apk));
                    break;

                case "txt":
                    holder_info.typeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_icons_txt));
                    break;

                case "doc":
                case "docx":
                case "xls":
                case "xlsx":
                    holder_info.typeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_downloaded_document_icon));
                    break;

                default:
                    holder_info.typeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_icons_default_file));
                    break;

            }
        } else {
            holder_info.typeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_icons_default_file));
        }


        // These listeners replace the open-file and menu listeners set above, because a later
        // setOnClickListener call overrides an earlier one. In selection mode both the row tap and
        // the menu button only toggle this row.
        if (selectionBar != null) {
            holder_info.checkBox.setVisibility(View.VISIBLE);
            // A position with no key reads as false, so unselected rows show an empty box.
            holder_info.checkBox.setChecked(selectedItems.get(position));
            holder_info.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleSelection(position);
                }
            });
            holder_info.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleSelection(position);
                }
            });
        } else {
            holder_info.checkBox.setVisibility(View.GONE);
        }
        // Set in both modes, but outside selection mode the checkbox is GONE and cannot be tapped.
        holder_info.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelection(position);
            }
        });

        return view;
    }

    /**
     * Created lazily, and the same filter instance is returned every time, so its snapshot logic
     * works on this adapter's fields.
     */
    public DownloadFilter getFilter() {
        if (filter == null)
            filter = new DownloadFilter();
        return filter;
    }

    /**
     * DownloadMenuListener receives the adapter, bean and row position to act on the chosen item.
     * Any exception while building or showing the popup is printed and swallowed, so the menu
     * simply does not appear.
     */
    static void showItemMenu(DownloadAdapter adapter, final DownloadBean file, final int position, ImageView view) {
        try {
            final PopupMenu popupMenu = new PopupMenu(adapter.activity, view);
            popupMenu.getMenuInflater().inflate(R.menu.downloaded_popup_menu, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new DownloadMenuListener(adapter, file, position));
            popupMenu.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Confirm passes the live selectedItems to deleteSelected and then dismisses, while cancel
     * only dismisses through DismissClickListener.
     */
    public void showDeleteSelectedDialog() {
        final Dialog dialog = new Dialog(activity);
        LayoutInflater inf = activity.getLayoutInflater();
        final View dialogLayout = inf.inflate(R.layout.popup_item, null);
        dialog.setContentView(dialogLayout);
        // Fonts are loaded from the app's assets each time the dialog opens, and the same two are
        // used by every dialog in this class.
        Typeface tf = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), "Roboto-Medium.ttf");
        TextView title = dialogLayout.findViewById(butterknife.R.id.title);
        title.setTypeface(tf);
        Typeface tf1 = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), "Roboto-Regular.ttf");
        final TextView message = dialogLayout.findViewById(R.id.message);
        message.setTypeface(tf1);
        final TextView confirmButton = dialogLayout.findViewById(R.id.confirm_button);
        confirmButton.setTypeface(tf);
        final TextView cancelButton = dialogLayout.findViewById(R.id.cancel_popup);
        cancelButton.setTypeface(tf);
        message.setText(R.string.do_you_want_to_delete_downloads_selected);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view1) {
                deleteSelected(DownloadAdapter.this, selectedItems);
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new DismissClickListener(dialog));
        // A transparent window background lets the layout's own background shape show, and
        // DialogHelper then sets the width.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        DialogHelper.setDialogWidth(activity, dialog);
        dialog.show();
    }

    /**
     * The edit field starts with the current file name, and confirm hands the field, bean,
     * position and dialog to renameFile.
     */
    public void showRenameDialog(final DownloadBean download, final int position) {
        final Dialog dialog = new Dialog(activity);
        LayoutInflater inf = activity.getLayoutInflater();
        final View dialogLayout = inf.inflate(R.layout.bb_download_rename_popup, null);
        dialog.setContentView(dialogLayout);
        final TextView title = dialogLayout.findViewById(butterknife.R.id.title);
        final EditText message = dialogLayout.findViewById(R.id.message);
        final TextView confirmButton = dialogLayout.findViewById(R.id.confirm_button);
        final TextView cancelButton = dialogLayout.findViewById(R.id.cancel_popup);
        Typeface tf = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), "Roboto-Medium.ttf");
        Typeface tf1 = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), "Roboto-Regular.ttf");
        title.setTypeface(tf);
        message.setTypeface(tf1);
        confirmButton.setTypeface(tf);
        cancelButton.setTypeface(tf);
        message.setText(download.getFileName());
        confirmButton.setOnClickListener(view1 -> renameFile(this, message, download, position, dialog, view1));
        // Cancel goes through DialogActionListener with action code 0 and this adapter.
        cancelButton.setOnClickListener(new DialogActionListener(0, this, dialog));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        DialogHelper.setDialogWidth(activity, dialog);
        // Lets the field take focus from a touch-mode request, which showKeyboard needs when
        // ShowKeyboardListener calls it on show.
        message.setFocusableInTouchMode(true);
        dialog.setOnShowListener(new ShowKeyboardListener(this, message));
        dialog.show();
    }

    /**
     * Hides the soft keyboard using the window token of the given view before closing the dialog.
     */
    public static void hideKeyboardAndDismiss(DownloadAdapter adapter, Dialog dialog, View view1) {
        ((InputMethodManager) adapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view1.getWindowToken(), 0);
        dialog.dismiss();
    }

    /**
     * The fragment deletes the item first. Selection mode is then left, and the selection cleared,
     * before the bean is removed from items, because removal shifts the positions the selection is
     * keyed by.
     */
    static void removeItem(final DownloadAdapter adapter, DownloadBean file_to_delete) {
        adapter.callback.deleteItem(file_to_delete);
        adapter.exitSelectionMode();
        adapter.items.remove(file_to_delete);
        adapter.notifyDataSetChanged();
    }

    /**
     * Paths are built from the configured download location, not from the bean's stored file path.
     * The bean takes the new name and path only when the file is renamed on disk.
     */
    public static void renameFile(final DownloadAdapter adapter, EditText message, final DownloadBean download, int position, Dialog dialog, View view1) {
        // The name is used exactly as typed, with no trimming or extension check.
        String newName = message.getText().toString();
        String path = PreferenceStore.getInstance(adapter.activity).getDownloadLocation();
        File directory = new File(path);
        if (directory.exists()) {
            File from = new File(directory, download.getFileName());
            File to = new File(directory, newName);
            // If the source file is missing or renameTo returns false, the bean is left unchanged
            // and the dialog still closes, with no message to the user.
            if (from.exists() && from.renameTo(to)) {
                // position is the row index from getView, so it indexes the list shown when the
                // dialog opened.
                adapter.items.get(position).setFileName(newName);
                adapter.items.get(position).setFile_path(to.getPath());
                adapter.notifyDataSetChanged();
            }
        }
        ((InputMethodManager) adapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view1.getWindowToken(), 0);
        dialog.dismiss();
    }

    /**
     * Hides the toolbar and tabs, shows the selection bar, and stores the bar views in fields used
     * by toggleSelection and toggleSelectAll. Assigning selectionBar is what puts getView into
     * selection mode, so the caller must refresh the rows afterwards.
     */
    public void enterSelectionMode() {
        toolbar = activity.findViewById(R.id.toolbar);
        tabLayout = activity.findViewById(R.id.tab_layout);
        toolbar.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        selectionBar = activity.findViewById(R.id.select_all);
        selectionCount = selectionBar.findViewById(R.id.select_all_text);
        selectAllCheckBox = selectionBar.findViewById(R.id.select_all_checkbox);
        final TextView delete = selectionBar.findViewById(R.id.delete_button);
        selectionBar.setVisibility(View.VISIBLE);
        selectionCount.setVisibility(View.VISIBLE);
        selectAllCheckBox.setVisibility(View.VISIBLE);
        delete.setVisibility(View.VISIBLE);

        selectionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the checkbox state before the change. A checked box clears the selection
                // and an unchecked one selects every row.
                toggleSelectAll(selectAllCheckBox.isChecked());
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts only selected positions, because unselected keys are deleted, so the
                // toast appears when nothing is selected.
                if (selectedItems.size() > 0) {
                    showDeleteSelectedDialog();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.select_any_item_delete), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * The toolbar is shown again, and the tab strip when the screen has tabs. Setting
     * selectionBar to null ends selection mode for getView. The count text is written after
     * clear(), so it reads 0.
     */
    public void exitSelectionMode() {
        // The views are looked up again here instead of reusing the fields, because this also runs
        // from publishResults and removeItem when enterSelectionMode may never have run.
        toolbar = activity.findViewById(R.id.toolbar);
        tabLayout = activity.findViewById(R.id.tab_layout);
        toolbar.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(tabLayout.getTabCount() > 0 ? View.VISIBLE : View.GONE);
        selectionBar = activity.findViewById(R.id.select_all);
        selectionCount = selectionBar.findViewById(R.id.select_all_text);
        selectAllCheckBox = selectionBar.findViewById(R.id.select_all_checkbox);
        final TextView delete = selectionBar.findViewById(R.id.delete_button);
        selectionBar.setVisibility(View.GONE);
        selectionCount.setVisibility(View.GONE);
        selectAllCheckBox.setVisibility(View.GONE);
        selectAllCheckBox.setChecked(false);
        delete.setVisibility(View.GONE);
        selectionBar = null;
        selectedItems.clear();
        selectionCount.setText(selectedItems.size() + activity.getResources().getString(R.string.selected_s));
    }

    /**
     * Stores true for a newly selected row and deletes the key when it is unselected. The
     * select-all box is then checked only when the selection covers every row: with 3 rows and 2
     * selected, toggling the third gives 3 == 3 and checks it. The count text is the number
     * followed by the selected_s string. selectAllCheckBox and selectionCount must already be set
     * by enterSelectionMode.
     */
    public void toggleSelection(int position) {
        boolean isSelected = !selectedItems.get(position);
        if (isSelected) {
            selectedItems.put(position, isSelected);
        } else {
            selectedItems.delete(position);
        }
        notifyDataSetChanged();
        if (selectedItems.size() == items.size()) {
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setChecked(false);
        }
        selectionCount.setText(selectedItems.size() + activity.getResources().getString(R.string.selected_s));
    }

    /**
     * The argument is the select-all box state before the tap. true clears everything and shows
     * "0". false selects positions 0 to size - 1, so with 4 rows the keys are 0, 1, 2 and 3 and
     * the text starts with "4".
     */
    public void toggleSelectAll(boolean isSelectedAll) {
        if (isSelectedAll) {
            selectedItems.clear();
            selectAllCheckBox.setChecked(false);
            selectionCount.setText("0" + activity.getResources().getString(R.string.selected_s));

        } else {
            selectedItems.clear();
            for (int i = 0; i < items.size(); i++) {
                selectedItems.put(i, true);
            }
            selectAllCheckBox.setChecked(true);
            selectionCount.setText(items.size() + activity.getResources().getString(R.string.selected_s));

        }
        // Redraws the bar and then the rows, so every row checkbox picks up the new state.
        selectionBar.invalidate();
        notifyDataSetChanged();
    }

    /**
     * Maps each selected key to the bean at that position, in ascending key order as
     * SparseBooleanArray keeps keys sorted. The values are not read, since only true is ever
     * stored. Removing the beans from the list and leaving selection mode are left to the
     * fragment's refreshAfterDelete.
     */
    static void deleteSelected(DownloadAdapter adapter, SparseBooleanArray files) {
        ArrayList<DownloadBean> to_delete = new ArrayList();
        for (int i = 0; i < files.size(); i++) {
            int index = files.keyAt(i);
            to_delete.add(adapter.items.get(index));
        }
        adapter.callback.refreshAfterDelete(to_delete);
    }

    /**
     * Read-only dialog with no buttons that shows the name, the size and relative date, and the
     * stored path. As in a row, formatDate may color the size line red.
     */
    static void showDetails(final DownloadAdapter adapter, final DownloadBean download) {
        final Dialog dialog = new Dialog(adapter.activity);
        LayoutInflater inf = adapter.activity.getLayoutInflater();
        final View dialogLayout = inf.inflate(R.layout.download_file_detail_popup, null);
        dialog.setContentView(dialogLayout);
        final TextView file_name = dialogLayout.findViewById(R.id.file_name);
        final TextView file_size = dialogLayout.findViewById(R.id.file_size);
        final TextView location = dialogLayout.findViewById(R.id.location);

        Typeface tf = Typeface.createFromAsset(adapter.activity.getApplicationContext().getAssets(), "Roboto-Medium.ttf");
        Typeface tf1 = Typeface.createFromAsset(adapter.activity.getApplicationContext().getAssets(), "Roboto-Regular.ttf");
        file_name.setTypeface(tf1);
        file_size.setTypeface(tf1);
        location.setTypeface(tf1);
        file_name.setText(download.getFileName());
        String totalString = AppUtils.formatFileSize(download.getTotalFile_size()) + " | " + adapter.formatDate(download.getModifiedTime(), file_size);
        file_size.setText(totalString);
        location.setText(download.getFile_path());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        DialogHelper.setDialogWidth(adapter.activity, dialog);
        dialog.show();
    }

    /**
     * Single-file delete prompt titled with the file name. ConfirmDeleteListener receives the
     * adapter, bean, position and dialog to carry out the deletion, and CancelClickListener only
     * gets the dialog.
     */
    static void showDeleteConfirm(final DownloadAdapter adapter, final DownloadBean download, final int position) {
        final Dialog dialog = new Dialog(adapter.activity);
        LayoutInflater inf = adapter.activity.getLayoutInflater();
        final View dialogLayout = inf.inflate(R.layout.popup_item, null);
        dialog.setContentView(dialogLayout);
        final TextView title = dialogLayout.findViewById(butterknife.R.id.title);
        final TextView message = dialogLayout.findViewById(R.id.message);
        final TextView confirmButton = dialogLayout.findViewById(R.id.confirm_button);
        final TextView cancelButton = dialogLayout.findViewById(R.id.cancel_popup);
        Typeface tf = Typeface.createFromAsset(adapter.activity.getApplicationContext().getAssets(), "Roboto-Medium.ttf");
        Typeface tf1 = Typeface.createFromAsset(adapter.activity.getApplicationContext().getAssets(), "Roboto-Regular.ttf");
        title.setTypeface(tf);
        message.setTypeface(tf1);
        confirmButton.setTypeface(tf);
        cancelButton.setTypeface(tf);
        title.setText(download.getFileName());
        message.setText(R.string.do_you_want_to_delete_this_file);
        confirmButton.setOnClickListener(new ConfirmDeleteListener(adapter, download, position, dialog));
        cancelButton.setOnClickListener(new CancelClickListener(dialog));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        DialogHelper.setDialogWidth(adapter.activity, dialog);
        dialog.show();
    }

    /**
     * Hands the string to AppUtils.shareFile. Nothing is written to the clipboard here.
     */
    static void copyText(DownloadAdapter adapter, String url) {
        AppUtils.shareFile(adapter.activity, url);
    }

    /**
     * Enables the soft keyboard on focus, focuses the field, then asks the input method to show
     * the keyboard forcibly.
     */
    public static void showKeyboard(DownloadAdapter adapter, EditText editText) {
        editText.setShowSoftInputOnFocus(true);
        editText.requestFocus(0);
        ((InputMethodManager) adapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).
                toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }

    /**
     * Builds a relative label. If the day string matches today: "Just now" within two minutes
     * (also coloring the view red), "N minutes ago" within an hour, otherwise "N hours ago".
     * Yesterday gives "Yesterday at" plus the time, the same year gives day, month and time, and
     * anything older gives the full date. The divisions are on longs, so the value is truncated
     * before Math.round: 45.9 minutes gives "45 minutes ago", and 125 minutes gives 7500000 /
     * 3600000 = "2 hours ago".
     */
    private String formatDate(long time_in_mills, TextView dateTextView) {
        String date_to_return = "";
        final DateFormat dateFormat1 = new SimpleDateFormat("dd MMM yyyy hh:mm aa");
        final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        final SimpleDateFormat monthFormat = new SimpleDateFormat("MMM yyyy");
        final SimpleDateFormat dayFormat = new SimpleDateFormat("dd MMM yyyy");
        final SimpleDateFormat timeFormat = new SimpleDateFormat("dd MMM 'at' hh:mm aa");
        final SimpleDateFormat hourFormat = new SimpleDateFormat("dd MMM yyyy hh");
        final SimpleDateFormat minuteFormat = new SimpleDateFormat("hh");
        final SimpleDateFormat secondFormat = new SimpleDateFormat("mm");
        final SimpleDateFormat todaysTimeFormat = new SimpleDateFormat("hh:mm aa");
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time_in_mills);
        final Calendar yesterday = Calendar.getInstance();
        // Exactly 24 hours before now, whose day string names the previous calendar day in the
        // default time zone.
        yesterday.setTimeInMillis(new Date().getTime() - 24 * 60 * 60 * 1000);

        // Days are compared as formatted "dd MMM yyyy" strings, so the test is by calendar day,
        // not by elapsed time.
        if (dayFormat.format((cal.getTime())).
                equals(dayFormat.format(new Date().getTime()))) {
            // A timestamp later than now on the same day also passes this test and shows "Just
            // now".
            if ((time_in_mills + 2 * 60 * 1000) > new Date().getTime()) {
                date_to_return = "Just now";
                dateTextView.setTextColor(activity.getResources().getColor(R.color.red));
                return date_to_return;
            } else if ((time_in_mills + 60 * 60 * 1000) > new Date().getTime()) {

                date_to_return = String.valueOf
                        (Math.round((new Date().getTime() - cal.getTimeInMillis()) / 60000)) + " " + "minutes ago";
                return date_to_return;
            } else {
                date_to_return = String.valueOf
                        (Math.round((new Date().getTime() - cal.getTimeInMillis()) / 3600000)) + " " + "hours ago";
                return date_to_return;
            }
        } else if ((dayFormat.format((cal.getTime())).
                equals(dayFormat.format(yesterday.getTime())))) {
            date_to_return = "Yesterday at " + todaysTimeFormat.format(cal.getTime());
            return date_to_return;
        } else if ((yearFormat.format((cal.getTime())).
                equals(yearFormat.format(new Date().getTime())))) {
            date_to_return = timeFormat.format(cal.getTimeInMillis());
            return date_to_return;
        } else {
            date_to_return = dateFormat1.format(cal.getTime());
            return date_to_return;
        }
    }


    /**
     * Holds the looked-up child views of one row. It is built fresh in every getView call rather
     * than stored on the view, and layout is the whole-row container that takes taps and long
     * presses.
     */
    public final class DownloadViewHolder extends RecyclerView.ViewHolder {
        public ImageView menuButton;
        public ImageView typeIcon;
        public CheckBox checkBox;
        public TextView titleView;
        public TextView sizeView;
        private RelativeLayout layout;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.file_name);
            sizeView = itemView.findViewById(R.id.file_size);
            typeIcon = itemView.findViewById(R.id.media_type);
            checkBox = itemView.findViewById(R.id.downloaded_checkbox);
            layout = (RelativeLayout) itemView.findViewById(R.id.full_downloaded_layout);
            menuButton = itemView.findViewById(R.id.download_menu_bar);
        }
    }

    /**
     * performFiltering runs on the Filter's worker thread and publishResults on the UI thread.
     * Results always come from the filteredItems snapshot, so each query starts from the full
     * list.
     */
    public final class DownloadFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {

            // Extensions that count as known types for the "other" filter.
            String[] main_extension = {"mp4", "3gp", "m3u8", "mpeg", "x-wav", "wav", "mp3", "jpg", "jpeg", "png",
                    "webp", "gif", "pdf", "txt", "xls", "xlsx", "doc", "docx", "zip", "apk"};
            Filter.FilterResults results = new Filter.FilterResults();
            // keep a copy of the unfiltered items on first use
            if (filteredItems == null) {
                synchronized (filterLock) {
                    // Taken once per setItems. Later queries reuse this copy even though items is
                    // replaced by the results.
                    filteredItems = new ArrayList(items);

                }
            }

            // an empty constraint returns all unfiltered items
            if (prefix == null || prefix.length() == 0) {
                ArrayList list = null;
                synchronized (filterLock) {
                    // A fresh copy, so publishing it as items cannot alter the snapshot.
                    list = new ArrayList(filteredItems);
                }
                results.values = list;
                results.count = list.size();

            }/*
             *    if constraint(CharSequence that we received)is not null we do our
             * 	Filtering Process in this block
             *
             */ else {
                // The query is lower-cased and split on single spaces, so "postfix pdf zip" gives
                // the tokens postfix, pdf and zip.
                String prefixString = prefix.toString().toLowerCase();
                String[] split = prefixString.split(" ");

                ArrayList lastFiltered;
                synchronized (filterLock) {

                    lastFiltered = new ArrayList(filteredItems);
                }

                final int count = lastFiltered.size();
                final ArrayList nlist = new ArrayList();

                // Extension mode. A query starting with the token "postfix" and containing at
                // least one more token keeps files whose lower-cased name ends with any token. For
                // "postfix pdf", "report.pdf" matches. The test is endsWith, not an extension
                // comparison, so a name like "notespdf" matches as well.
                if (split.length > 1 && split[0].equals("postfix")) {
                    // "other" also takes files without a known media or document extension
                    if (prefixString.contains("other")) {
                        for (int i = 0; i < count; i++) {
                            String ext = AppUtils.getFileExtension(((DownloadBean) lastFiltered.get(i)).getFileName());
                            if (ext != null) {
                                boolean is_main_ext = false;
                                String lower = ext.toLowerCase();
                                for (String ex : main_extension) {
                                    if (ex.equals(lower)) {
                                        is_main_ext = true;
                                        break;
                                    }
                                }
                                // The contains checks use the bean's equals and keep each bean at
                                // most once, even when several rules match it.
                                if (!is_main_ext && (!nlist.contains(lastFiltered.get(i)))) {
                                    nlist.add((DownloadBean) lastFiltered.get(i));
                                }
                            } else {
                                if (!nlist.contains(lastFiltered.get(i))) {
                                    nlist.add((DownloadBean) lastFiltered.get(i));
                                }
                            }
                        }
                    }
                    // This pass also runs when "other" was given, so known extensions named in the
                    // same query are added next to the unclassified files.
                    for (int i = 0; i < count; i++) {
                        String filterableString = ((DownloadBean) lastFiltered.get(i)).getFileName();
                        if (filterableString != null) {
                            filterableString = filterableString.toLowerCase();
                            for (String ext : split) {
                                if (filterableString.endsWith(ext)) {
                                    if (!nlist.contains(lastFiltered.get(i))) {
                                        nlist.add((DownloadBean) lastFiltered.get(i));
                                    }
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // Text search. A bean matches when its lower-cased file name or download URL
                    // contains the whole lower-cased query, spaces included. "my song" matches "my
                    // song.mp3" but not "my_song.mp3". A null name or URL is skipped on its own,
                    // and the other field can still match.
                    for (int i = 0; i < count; i++) {
                        String filterableString = ((DownloadBean) lastFiltered.get(i)).getFileName();
                        String url = ((DownloadBean) lastFiltered.get(i)).getDownloadUrl();
                        if (filterableString != null) {
                            filterableString = filterableString.toLowerCase();
                            if (filterableString.contains(prefixString)) {
                                if (!nlist.contains(lastFiltered.get(i))) {
                                    nlist.add((DownloadBean) lastFiltered.get(i));
                                }
                            } else {
                                String[] filterableStringSplit = filterableString.split(" ");
                                for (String ext : filterableStringSplit) {
                                    if (ext.contains(prefixString)) {
                                        if (!nlist.contains(lastFiltered.get(i))) {
                                            nlist.add((DownloadBean) lastFiltered.get(i));
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                        if (url != null) {
                            url = url.toLowerCase();
                            if (url.contains(prefixString)) {
                                if (!nlist.contains(lastFiltered.get(i))) {
                                    nlist.add((DownloadBean) lastFiltered.get(i));
                                }
                            } else {
                                String[] filterableStringSplit = url.split(" ");
                                for (String ext : filterableStringSplit) {
                                    if (ext.contains(prefixString)) {
                                        if (!nlist.contains(lastFiltered.get(i))) {
                                            nlist.add((DownloadBean) lastFiltered.get(i));
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // Results keep the snapshot's order.
                results.values = nlist;
                results.count = nlist.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The list shown becomes the result list, a new ArrayList separate from the snapshot.
            // The next setItems clears this list.
            items = (List) results.values;
            // Filtering changes which bean sits at each position, so the selection keyed by
            // position is dropped.
            exitSelectionMode();
            notifyDataSetChanged();
            // Tells the fragment whether to show its empty state for this result.
            callback.updateEmptyState(items.isEmpty());
        }
    }
}
