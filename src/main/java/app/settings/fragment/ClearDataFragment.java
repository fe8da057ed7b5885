/*
 * Lets the user choose browsing data to clear and then clears it. Four checkboxes each write one
 * boolean flag through small listener objects. onClearClicked reads those flags and picks one of
 * three paths: a confirmation for everything, a confirmation for the chosen items, or a toast
 * asking for a selection. clearSelectedData clears the cache and web storage on the calling thread
 * and sends history and cookie clearing to the IO executor. When those background tasks finish,
 * they post messages to ClearDataHandler, which shows the matching toast on the thread that
 * created it. clearAllData clears everything on the calling thread.
 */
package app.settings.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.browser.data.HistoryManager;
import app.browser.utils.BrowserDataCleaner;
import app.click.ActivityClickListener;
import app.click.DialogActionListener;
import app.download.ui.DispatchRunnable;
import app.handlers.DialogClickListener;
import app.handlers.DialogCloseListener;
import app.handlers.DialogDismissListener;

import com.lorbevel.browser.activity.QuickAccess.HomeSettings.HomeSettingContainerActivity;
import com.lorbevel.browser.activity.Settings.SettingsActivity;
import com.lorbevel.browser.activity.ViewActionClickListener;
import com.lorbevel.browser.app.BrowserApplication;

import fastweb.browser.mini.R;

import analytics.Analytics;

public class ClearDataFragment extends Fragment {


    public static final int DEFAULT_VALUE = 0;
    View rootView;
    private CheckBox cacheCheckBox, historyCheckBox, cookiesCheckBox, webStorageCheckBox;
    private FragmentActivity activity;
    /**
     * All flags start false and change only when a checkbox fires its listener. A restored checked
     * state that causes no change event therefore leaves the flag false.
     */
    private boolean clearCache, clearHistory, clearCookies, clearWebStorage;
    private Handler handler;
    private Button clearButton, clearAllButton;
    private TextView confirmButton, cancelButton;

    /**
     * History store handed to BrowserDataCleaner.clearBrowsingData by both clearing paths.
     */
    HistoryManager clearer;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_clear_history, container, false);
        clearer = HistoryManager.getInstance(getActivity());

        activity = getActivity();

        if (activity != null && getActivity() instanceof SettingsActivity) {
            ((SettingsActivity) activity).setToolbarTitle(activity.getResources().getString(R.string.clear_browser_data_message));
        }
        if (activity != null && getActivity() instanceof HomeSettingContainerActivity) {
            ((HomeSettingContainerActivity) activity).setContainerTitle(activity.getResources().getString(R.string.clear_browser_data_message));
        }


        cacheCheckBox = rootView.findViewById(R.id.clear_cache_checkbox);
        historyCheckBox = rootView.findViewById(R.id.clear_history_checkbox);
        cookiesCheckBox = rootView.findViewById(R.id.browser_cookies_checkbox);
        webStorageCheckBox = rootView.findViewById(R.id.web_storage_checkbox);

        clearButton = rootView.findViewById(R.id.clear_button);
        clearAllButton = rootView.findViewById(R.id.clear_all_button);

        // Created in onCreateView, so the handler is bound to that thread's looper. Background
        // clearing tasks can then post toasts back to it.
        handler = new ClearDataHandler(activity);

        // checkbox cache
        cacheCheckBox.setOnCheckedChangeListener(new CacheToggleListener(this));

        // Cookies and web storage use the general listener classes with ids 1 and 2. Those ids
        // route to setClearCookies and setClearWebStorage.
        historyCheckBox.setOnCheckedChangeListener(new HistoryToggleListener(this));

        cookiesCheckBox.setOnCheckedChangeListener(new ToggleListener(this, 1));

        webStorageCheckBox.setOnCheckedChangeListener(new MultiToggleListener(this, 2));

        clearButton.setOnClickListener(new ViewActionClickListener(this, 6));

        clearAllButton.setOnClickListener(new ActivityClickListener(this, 5));

        return rootView;
    }

    public static void onClearClicked(ClearDataFragment fragment) {
        // All four flags set takes precedence and gives the all-data prompt. For example, cache
        // plus history alone falls to the next branch. No flags gives the toast.
        if (fragment.clearCache && fragment.clearHistory && fragment.clearCookies && fragment.clearWebStorage) {
            fragment.showConfirmDialog();
        } else if (fragment.clearCache || fragment.clearHistory || fragment.clearCookies || fragment.clearWebStorage) {

            Dialog dialog = new Dialog(fragment.activity);

            // Inflated with no parent, so the popup's root layout parameters are not applied. The
            // window layout below sets its size instead.
            View view = fragment.getLayoutInflater().inflate(R.layout.custom_popup_item, null);
            dialog.setContentView(view);

            fragment.confirmButton = view.findViewById(R.id.confirm_button);
            fragment.cancelButton = view.findViewById(R.id.cancel_popup);

            ((TextView) view.findViewById(R.id.message)).setText(fragment.activity.getResources().getString(R.string.browsing_data_for_option_confirmation));

            // Confirm and cancel are handled by listener classes chosen by id; the dialog is
            // passed in so they can close it.
            fragment.confirmButton.setOnClickListener(new DialogClickListener(4, fragment, dialog));

            fragment.cancelButton.setOnClickListener(new DialogCloseListener(dialog, 3));

            // The dialog is shown only when it has a window to size.
            if (dialog.getWindow() != null) {
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and height fitted to
                // the content.
                dialog.getWindow().setLayout(-1, -2);
                // A transparent window background lets the popup layout's own background and shape
                // show.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.show();
            }
        } else {
            Toast.makeText(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.select_items_to_clear), Toast.LENGTH_SHORT).show();
        }
    }

    public static void setClearHistory(ClearDataFragment fragment, boolean clearHistory) {
        fragment.clearHistory = clearHistory;
    }

    public static void setClearWebStorage(ClearDataFragment fragment, boolean clearWebStorage) {
        fragment.clearWebStorage = clearWebStorage;
    }

    public static void setClearCookies(ClearDataFragment fragment, boolean clearCookies) {
        fragment.clearCookies = clearCookies;
    }

    public static void requestConfirm(ClearDataFragment fragment) {
        fragment.showConfirmDialog();

    }

    /**
     * Same bottom popup as the partial-clear prompt, but with the all-data message and different
     * confirm and cancel handlers. Nothing is shown once the fragment is detached.
     */
    private void showConfirmDialog() {
        if (getActivity() != null) {
            final Dialog dialog = new Dialog(getActivity());
            View view = getActivity().getLayoutInflater().inflate(R.layout.custom_popup_item, null);
            dialog.setContentView(view);

            // prompt popup items
            confirmButton = view.findViewById(R.id.confirm_button);
            cancelButton = view.findViewById(R.id.cancel_popup);

            ((TextView) view.findViewById(R.id.message)).setText(getResources().getString(R.string.dialog_all_data));

            confirmButton.setOnClickListener(new DialogActionListener(6, this, dialog));

            cancelButton.setOnClickListener(new DialogDismissListener(dialog, 4));

            if (dialog.getWindow() != null && getActivity() != null) {
                dialog.getWindow().setLayout(-1, -2);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.show();
            }
        }
    }


    public static void setClearCache(ClearDataFragment fragment, boolean clearCache) {
        fragment.clearCache = clearCache;
    }

    public static void clearSelectedData(ClearDataFragment fragment, Dialog dialog) {
        // WebView.clearCache(true) needs a WebView instance, so a temporary one is created and
        // then destroyed. Any failure is logged and the remaining selections still run.
        if (fragment.clearCache) {
            try {
                final WebView webView = new WebView(fragment.activity);
                webView.clearCache(true);
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (fragment.clearHistory) {
            // History clearing runs on the IO executor. clearHistoryAndNotify then posts message 1
            // for the "history cleared" toast.
            BrowserApplication.getIoExecutor().execute(() -> clearHistoryAndNotify(fragment));
        }
        if (fragment.clearCookies) {
            // Queued on the same IO executor through a runnable chosen by id 3.
            BrowserApplication.getIoExecutor().execute(new DispatchRunnable(fragment, 3));
        }
        if (fragment.clearWebStorage) {
            BrowserDataCleaner.clearWebStorage();
        }

        // Shown right away, before the background history and cookie work ends. The per-item
        // toasts from the handler follow later.
        Toast.makeText(fragment.activity, fragment.activity.getResources().getString(R.string.all_data_cleared_selected_option), Toast.LENGTH_SHORT).show();
        Analytics.logEvent("clear_data", "Clear Data screen ");
        dialog.dismiss();
    }

    /**
     * Runs on a background thread. Message 1 is sent even when the fragment has been detached,
     * because the handler keeps its own activity reference.
     */
    public static void clearHistoryAndNotify(ClearDataFragment fragment) {
        if (fragment.getActivity() != null) {
            BrowserDataCleaner.clearBrowsingData(fragment.getActivity(), fragment.clearer);
        }
        fragment.handler.sendEmptyMessage(1);
    }

    /**
     * Message 2 is sent even when the fragment is detached, just as history clearing sends 1.
     */
    public static void clearCookiesAndNotify(ClearDataFragment fragment) {
        if (fragment.getActivity() != null) {
            fragment.getActivity();
            BrowserDataCleaner.clearCookies();
        }
        fragment.handler.sendEmptyMessage(2);
    }

    /**
     * Clears cache, history, cookies and web storage one after another on the calling thread.
     * Nothing goes through the executor or the handler, so only the single summary toast appears.
     */
    public static void clearAllData(ClearDataFragment fragment, Dialog dialog) {

            try {
                final WebView webView = new WebView(fragment.activity);
                webView.clearCache(true);

                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }

        BrowserDataCleaner.clearBrowsingData(fragment.getActivity(), fragment.clearer);
        fragment.getActivity();
        BrowserDataCleaner.clearCookies();
        BrowserDataCleaner.clearWebStorage();


        Toast.makeText(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.all_data_cleared), Toast.LENGTH_SHORT).show();
        Analytics.logEvent("clear_data", "Clear Data screen ");
        dialog.dismiss();
    }

    /**
     * Turns completion messages into toasts on the thread that created the handler. The activity
     * it uses was captured when the fragment's view was created.
     */
    private static final class ClearDataHandler extends Handler {

        final Activity activity;

        public ClearDataHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public final void handleMessage(Message message) {

            Activity activity = this.activity;
            int id = message.what;
            // what 1 shows "history cleared" and what 2 shows "cookies cleared"; any other value
            // shows nothing.
            if (id != 1) {
                if (id == 2) {
                    Toast.makeText(this.activity, activity.getResources().getString(R.string.cookies_cleared), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.history_cleared), Toast.LENGTH_SHORT).show();
            }
            super.handleMessage(message);
        }
    }
}
