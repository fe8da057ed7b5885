/*
 * Builds the browser home screen as a RecyclerView of four sections: a search bar, a five-column
 * quick access grid, a card of feature shortcuts and a most-visited list. populateItems fills
 * items with marker objects whose class alone picks the view type, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder wires each holder's views to listener objects that are
 * given this adapter. The static helpers take the adapter as their first argument and work on its
 * shared state: settings for the search engine and the most-visited switch, history for the last
 * loaded most-visited list, and searchEngineIndex for the choice pending in the search engine
 * dialog. Hiding or clearing most visited and clearing history call notifyDataSetChanged, so a
 * rebind redraws each section from the new state. The constructor also starts a background fetch
 * of trending data whose result is delivered on the main thread.
 */
package app.speeddial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import app.browser.WebViewCallbacks;
import app.browser.data.HistoryManager;
import app.browser.data.QuickAccessController;
import app.browser.utils.AppUtils;
import app.cache.PreferenceStore;
import app.click.ClickDispatcher;
import app.dialog.SwitchClickListener;
import app.download.ui.DialogCloseListener;
import app.handlers.DialogDismissListener;
import tasks.AppExecutors;
import tasks.WorkRequest;
import browser.search.SearchSuggestions;
import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.QuickAccess.Super.DownloadHelperActivity;
import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.beans.HistoryBean;
import com.lorbevel.browser.view.CustomGridLayoutManager;
import com.lorbevel.browser.view.CustomLinearLayoutManager;
import com.google.android.material.textfield.TextInputEditText;

import fastweb.browser.mini.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import suggest.TrendingFetchTask;
import suggest.TrendingLoader;

/**
 * Adapter for the home screen; the context it is built with is cast both to BrowserMainActivity
 * and to WebViewCallbacks, so it must be an activity of that class that also implements the
 * callbacks.
 */
public final class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final PreferenceStore settings;
    Context context;
    QuickAccessController quickAccessController;
    /**
     * Raw list of marker objects, null until populateItems runs; while it is null getItemCount
     * reports 0.
     */
    ArrayList items = null;
    /**
     * Most-visited entries from the latest bind of the most-visited section; the clear-all menu
     * action checks it for emptiness, so it is only as fresh as that last bind.
     */
    List<HistoryBean> history = new ArrayList();
    private final BrowserMainActivity activity;
    private final WebViewCallbacks browserCallbacks;
    private final HistoryManager historyManager;
    private final LayoutInflater inflater;
    /**
     * Engine choice pending in the search engine dialog, using 0 default, 1 Google, 2 Microsoft, 3
     * Yahoo, 4 DuckDuckGo, 5 Yandex; it is saved only when applySearchEngine runs.
     */
    private int searchEngineIndex;
    private final SearchSuggestions searchSuggestions;
    /**
     * Read once at construction and compared by name while binding case 0 of the search icon;
     * later changes in settings do not reach this field.
     */
    private final String defaultSearchEngine;
    /**
     * Fallback name used for the default engine's icon when defaultSearchEngine is null or empty.
     */
    private final String searchEngineName;

    public HomeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.settings = PreferenceStore.getInstance(context);
        this.activity = (BrowserMainActivity) this.context;
        this.browserCallbacks = (WebViewCallbacks) this.context;
        this.quickAccessController = QuickAccessController.getInstance(this.context);
        this.historyManager = HistoryManager.getInstance(this.context);
        this.searchSuggestions = new SearchSuggestions((BrowserMainActivity) this.context);
        this.defaultSearchEngine = this.settings.getSearchEngineImageUrl();
        this.searchEngineName = this.quickAccessController.lookupLaunchUrl(this.context, "search_engine_name");
        // Starts a trending fetch only when the loader reports none is running, so building a
        // second adapter does not queue a duplicate request.
        if (!TrendingLoader.isRunning()) {
            BrowserApplication application = (BrowserApplication) this.context.getApplicationContext();
            WorkRequest request = WorkRequest.create(new TrendingFetchTask(application));
            // The fetch runs on the background executor while its result is observed on the main
            // thread, so SuggestionCallback may touch views.
            request.subscribeOn(AppExecutors.getInstance().background());
            request.observeOn(AppExecutors.mainThread());
            request.subscribe(new SuggestionCallback(this));
        }
    }

    /**
     * Persists the engine picked in the dialog, flags the change in settings, closes the dialog
     * and, when the context is the main activity, calls resumeActivity so the new engine takes
     * effect without a rebind here.
     */
    public static void applySearchEngine(HomeAdapter homeAdapter, Dialog dialog) {
        int index = homeAdapter.searchEngineIndex;
        PreferenceStore preferenceStore = homeAdapter.settings;
        preferenceStore.setSearch(index);
        preferenceStore.setSearchEngineChange();
        dialog.dismiss();
        if (homeAdapter.context instanceof BrowserMainActivity) {
            ((BrowserMainActivity) homeAdapter.context).resumeActivity();
        }
    }

    /**
     * Shows a bottom-anchored confirmation dialog for clearing browsing history; nothing happens
     * when the activity field is null.
     */
    public static void showClearHistoryDialog(HomeAdapter homeAdapter) {
        Activity activity = homeAdapter.activity;
        if (activity != null) {
            Dialog dialog = new Dialog(activity);
            View inflate = activity.getLayoutInflater().inflate(R.layout.custom_clear_dialog, (ViewGroup) null);
            dialog.setContentView(inflate);
            Button button = inflate.findViewById(R.id.confirm_button);
            TextView textView = inflate.findViewById(R.id.cancel_popup);
            button.setOnClickListener(new SwitchClickListener(homeAdapter, dialog));
            textView.setOnClickListener(new DialogCloseListener(dialog, 1));
            if (dialog.getWindow() != null) {
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the screen
                // width and is only as tall as its content.
                dialog.getWindow().setLayout(-1, -2);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                // The dialog is shown only inside the window check, so with no window it is built
                // but never shown.
                dialog.show();
            }
        }
    }

    /**
     * Launches the platform speech recognizer in free-form mode for the default locale; the
     * recognized text comes back to the activity's onActivityResult under request code 37.
     */
    public static void startVoiceSearch(HomeAdapter homeAdapter) {
        homeAdapter.getClass();
        Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        intent.putExtra("android.speech.extra.LANGUAGE", Locale.getDefault());
        BrowserMainActivity browserMainActivity = homeAdapter.activity;
        // resolveActivity returns null when no app handles speech recognition, so the toast below
        // replaces a launch that would otherwise throw ActivityNotFoundException.
        if (intent.resolveActivity(browserMainActivity.getPackageManager()) != null) {
            browserMainActivity.startActivityForResult(intent, 37);
            return;
        }
        Toast.makeText(homeAdapter.context, "Not Responding", Toast.LENGTH_LONG).show();
    }

    /**
     * Turns the most-visited preference off; the rebind that follows sets that section's root
     * layout to GONE.
     */
    public static void hideMostVisited(HomeAdapter homeAdapter, Dialog dialog) {
        homeAdapter.settings.setShowMostVisitedStatus(false);
        homeAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }

    /**
     * Handles the most-visited popup menu: clear_all and hide_most_visited are consumed and return
     * true, while any other id returns false so default menu handling can proceed.
     */
    public static boolean onMostVisitedMenuItemClick(HomeAdapter homeAdapter, MenuItem menuItem) {
        boolean z = false;
        homeAdapter.getClass();
        int itemId = menuItem.getItemId();
        BrowserMainActivity browserMainActivity = homeAdapter.activity;
        if (itemId != R.id.clear_all) {
            if (itemId != R.id.hide_most_visited) {
                return z;
            }
            // The hide confirmation dialog is built only when the activity is present; the menu
            // item still counts as handled either way.
            if (browserMainActivity != null) {
                Dialog dialog = new Dialog(browserMainActivity);
                View inflate = browserMainActivity.getLayoutInflater().inflate(R.layout.hide_most_visited_custom_dialog, (ViewGroup) null);
                dialog.setContentView(inflate);
                Button button = inflate.findViewById(R.id.confirm_button);
                TextView textView = inflate.findViewById(R.id.cancel_popup);
                button.setOnClickListener(new app.click.DialogActionListener(4, homeAdapter, dialog));
                textView.setOnClickListener(new DialogDismissListener(dialog, 2));
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setLayout(-1, -2);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.getWindow().setGravity(Gravity.BOTTOM);
                    dialog.show();
                }
            }
        } else if (!homeAdapter.history.isEmpty()) {
            Dialog dialog2 = new Dialog(browserMainActivity);
            View inflate2 = browserMainActivity.getLayoutInflater().inflate(R.layout.custom_popup_item, (ViewGroup) null);
            dialog2.setContentView(inflate2);
            TextView textView2 = inflate2.findViewById(R.id.message);
            TextView confirmView = inflate2.findViewById(R.id.confirm_button);
            TextView textView3 = inflate2.findViewById(R.id.cancel_popup);
            textView2.setText(browserMainActivity.getResources().getString(R.string.popup_item_message_most_visited));
            confirmView.setOnClickListener(new MultiClickListener(0, homeAdapter, dialog2));
            textView3.setOnClickListener(new DismissClickListener(dialog2, 0));
            if (dialog2.getWindow() != null) {
                dialog2.getWindow().setLayout(-1, -2);
                dialog2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog2.getWindow().setGravity(Gravity.BOTTOM);
                dialog2.show();
            }
        } else {
            Toast.makeText(browserMainActivity, homeAdapter.activity.getResources().getString(R.string.no_most_visited_message), Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Copies the checked radio button into searchEngineIndex using the same numbering
     * showSearchEngineDialog reads back; an unknown id leaves the pending index unchanged.
     */
    public static void onSearchEngineChecked(HomeAdapter homeAdapter, RadioGroup radioGroup) {
        homeAdapter.getClass();
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.duck_duck_go:
                homeAdapter.searchEngineIndex = 4;
                return;
            case R.id.radioButton_default:
                homeAdapter.searchEngineIndex = 0;
                return;
            case R.id.radioButton_google:
                homeAdapter.searchEngineIndex = 1;
                return;
            case R.id.radioButton_microsoft:
                homeAdapter.searchEngineIndex = 2;
                return;
            case R.id.radioButton_yahoo:
                homeAdapter.searchEngineIndex = 3;
                return;
            case R.id.yandex:
                homeAdapter.searchEngineIndex = 5;
                return;
            default:
                return;
        }
    }

    /**
     * Opens search suggestions sliding from the search bar's top view; the distance is that view's
     * window y minus the content root's window y, so a view at 300 px under content starting at 72
     * px gives 228.
     */
    public static void showSearchSuggestions(HomeAdapter homeAdapter, SearchEngineHolder searchEngineHolder) {
        SearchSuggestions searchSuggestions = homeAdapter.searchSuggestions;
        // With no SearchSuggestions instance the tap does nothing.
        if (searchSuggestions != null) {
            View view = searchEngineHolder.topView;
            View contentView = view.getRootView().findViewById(android.R.id.content);
            int[] viewLocation = new int[2];
            view.getLocationInWindow(viewLocation);
            int[] contentLocation = new int[2];
            contentView.getLocationInWindow(contentLocation);
            searchSuggestions.slideDistance = viewLocation[1] - contentLocation[1];
            searchSuggestions.animated = true;
            searchSuggestions.showSuggestions();
        }
    }

    public static void openDownloads(HomeAdapter homeAdapter) {
        homeAdapter.browserCallbacks.openDownloads();
    }

    /**
     * Shows the search engine picker with the saved engine preselected; a saved value outside 0 to
     * 5 leaves no button checked.
     */
    public static void showSearchEngineDialog(HomeAdapter homeAdapter) {
        Activity activity = homeAdapter.activity;
        if (activity != null) {
            Dialog dialog = new Dialog(activity);
            View inflate = activity.getLayoutInflater().inflate(R.layout.select_search_engine_dialog, (ViewGroup) null);
            dialog.setContentView(inflate);
            Button button = inflate.findViewById(R.id.enter_mi);
            RadioGroup radioGroup = dialog.findViewById(R.id.search_engine_radio_group);
            switch (homeAdapter.settings.getSearch()) {
                case 0:
                    radioGroup.check(R.id.radioButton_default);
                    break;
                case 1:
                    radioGroup.check(R.id.radioButton_google);
                    break;
                case 2:
                    radioGroup.check(R.id.radioButton_microsoft);
                    break;
                case 3:
                    radioGroup.check(R.id.radioButton_yahoo);
                    break;
                case 4:
                    radioGroup.check(R.id.duck_duck_go);
                    break;
                case 5:
                    radioGroup.check(R.id.yandex);
                    break;
            }
            // Seeds the pending index from settings so confirming without touching the radio group
            // saves the same engine again rather than a stale earlier choice.
            homeAdapter.searchEngineIndex = homeAdapter.settings.getSearch();
            // The listener is attached after the initial check, so preselecting the saved engine
            // does not fire it.
            radioGroup.setOnCheckedChangeListener(new RadioCheckListener(homeAdapter, radioGroup));
            button.setOnClickListener(new com.lorbevel.browser.activity.BBDownload.DialogActionClickListener(3, homeAdapter, dialog));
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(-1, -2);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.show();
            }
        }
    }

    /**
     * Delegates to the browser callbacks and records an analytics event for the status downloader.
     */
    public static void openStatusDownloader(HomeAdapter homeAdapter) {
        homeAdapter.browserCallbacks.openStatusDownloader();
        Analytics.logEvent("WA_status_download", "Opened");
    }

    /**
     * Loads whatever is typed in the URL field, falling back to a fixed Google address when it is
     * empty or only whitespace; the trim is used only for that test, so "  a.com " is passed
     * untrimmed.
     */
    public static void submitDownloadUrl(HomeAdapter homeAdapter, TextInputEditText textInputEditText, Dialog dialog) {
        homeAdapter.getClass();
        String url = textInputEditText.getText().toString();
        if (url.trim().isEmpty()) {
            url = "https://www.google.com";
        }
        homeAdapter.browserCallbacks.loadUrl(url);
        textInputEditText.clearFocus();
        ((InputMethodManager) homeAdapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textInputEditText.getWindowToken(), 0);
        textInputEditText.setText("");
        dialog.dismiss();
    }

    /**
     * Anchors the most-visited popup menu to the holder's popupView, shown with icons and aligned
     * to the end edge.
     */
    public static void showMostVisitedMenu(HomeAdapter homeAdapter, MostVisitedHolder mostVisitedHolder) {
        homeAdapter.getClass();
        View view = mostVisitedHolder.popupView;
        PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
        popupMenu.inflate(R.menu.popup_menu_most_visited);
        // MenuPopupHelper shows the PopupMenu's own MenuBuilder, so item clicks still reach the
        // listener set on popupMenu below.
        MenuPopupHelper menuPopupHelper = new MenuPopupHelper(view.getContext(), (MenuBuilder) popupMenu.getMenu(), view);
        menuPopupHelper.setForceShowIcon(true);
        menuPopupHelper.setGravity(Gravity.END);
        menuPopupHelper.show();
        popupMenu.setOnMenuItemClickListener(item -> onMostVisitedMenuItemClick(homeAdapter, item));
    }

    /**
     * Asks HistoryManager to drop the most-visited mark for each non-null entry of its sorted
     * history, then toasts, rebinds and closes the dialog.
     */
    public static void clearMostVisited(HomeAdapter homeAdapter, Dialog dialog) {
        HistoryManager historyManager = homeAdapter.historyManager;
        for (HistoryBean next : historyManager.sortedHistory()) {
            if (next != null) {
                String url = next.getUrl();
                next.getTitle();
                historyManager.clearMostVisited(url);
            }
        }
        AppCompatActivity appCompatActivity = homeAdapter.activity;
        Toast.makeText(appCompatActivity, appCompatActivity.getResources().getString(R.string.most_visited_cleared), Toast.LENGTH_SHORT).show();
        // The rebind reloads the most-visited list, which then shows the empty message if nothing
        // remains.
        homeAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }

    /**
     * Editor-action twin of submitDownloadUrl: the search action loads the typed text, or the
     * fixed Google address when it is blank.
     */
    public static boolean onUrlEditorAction(HomeAdapter homeAdapter, TextInputEditText textInputEditText, Dialog dialog, int actionId) {
        boolean z = false;
        homeAdapter.getClass();
        // Other actions return false so the default editor handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String charSequence = textInputEditText.getText().toString();
            if (charSequence.trim().isEmpty()) {
                charSequence = "https://www.google.com";
            }
            homeAdapter.browserCallbacks.loadUrl(charSequence);
            textInputEditText.clearFocus();
            ((InputMethodManager) homeAdapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textInputEditText.getWindowToken(), 0);
            textInputEditText.setText("");
            dialog.dismiss();
            z = true;
        }
        return z;
    }

    public static void toggleAdBlock(HomeAdapter homeAdapter) {
        homeAdapter.browserCallbacks.toggleAdBlock();
    }

    /**
     * Clears app data through AppUtils, then rebinds so sections that read history or settings
     * redraw.
     */
    public static void clearHistory(HomeAdapter homeAdapter, Dialog dialog) {
        AppUtils.clearAllData(homeAdapter.context);
        homeAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }

    /** Opens the download help pages from the download-video dialog's heading. */
    public static void openStartPage(HomeAdapter homeAdapter) {
        homeAdapter.activity.startActivity(new Intent(homeAdapter.activity, DownloadHelperActivity.class));
    }

    /**
     * Builds the video download dialog: the heading opens the download help screen, the download
     * button and the keyboard search action both submit the URL, and cancel closes the dialog.
     */
    public void showDownloadVideoDialog() {
        if (this.context != null) {
            final Dialog dialog = new Dialog(this.context);
            // Feature 1 is FEATURE_NO_TITLE; window features must be requested before
            // setContentView or the dialog throws.
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.download_video_input_form);
            TextView textView = dialog.findViewById(R.id.download_button);
            TextView textView2 = dialog.findViewById(R.id.cancel_popup);
            LinearLayout linearLayout = dialog.findViewById(R.id.heading_info_lay);
            final TextInputEditText textInputEditText = dialog.findViewById(R.id.fb_downloader_url_input);
            linearLayout.setOnClickListener(new KindClickListener(this, 1));
            textView.setOnClickListener(new ClickDispatcher(this, textInputEditText, dialog, 1));
            textInputEditText.setOnEditorActionListener(new EditorActionListener(this, textInputEditText, dialog));
            textView2.setOnClickListener(new app.handlers.DialogCloseListener(dialog, 2));
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(-1, -2);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.show();
            }
        }
    }

    /**
     * Display order is insertion order: search bar, quick access, features card, most visited. The
     * old list is cleared before it is replaced, so any other reference to it sees it empty.
     */
    public void populateItems() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new SearchBarItem());
        arrayList.add(new QuickAccessItem());
        arrayList.add(new AppFeaturesItem());
        arrayList.add(new MostVisitedItem());
        ArrayList arrayList2 = this.items;
        if (arrayList2 != null) {
            arrayList2.clear();
        }
        this.items = new ArrayList(arrayList);
    }

    /**
     * Opens a new tab with no URL in incognito mode, stores tab layout position 1 and logs an
     * analytics event.
     */
    public void openIncognitoTab() {
        this.browserCallbacks.openTab(null, true);
        this.settings.setTabLayoutPosition(1);
        Analytics.logEvent("incognito_tab", "Opened");
    }

    @Override
    public int getItemViewType(int position) {
        // Only the item's class decides the type: 1 for the search bar, 2 for quick access, 3 for
        // the features card, 4 for most visited, -1 for anything else.
        if (this.items.get(position) instanceof SearchBarItem) {
            return 1;
        }
        if (this.items.get(position) instanceof QuickAccessItem) {
            return 2;
        }
        if (this.items.get(position) instanceof AppFeaturesItem) {
            return 3;
        }
        if (this.items.get(position) instanceof MostVisitedItem) {
            return 4;
        }
        return -1;
    }

    @Override
    @SuppressLint({"NotifyDataSetChanged"})
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The quick access grid gets a new five-span layout manager and a new SpeedDialAdapter on
        // every bind, so its tiles are reloaded each time the section rebinds.
        if (holder instanceof QuickAccessHolder) {
            QuickAccessHolder quickAccessHolder = (QuickAccessHolder) holder;
            CustomGridLayoutManager customGridLayoutManager = new CustomGridLayoutManager(this.context, 5);
            quickAccessHolder.recyclerView.setLayoutManager(customGridLayoutManager);
            quickAccessHolder.recyclerView.setAdapter(new SpeedDialAdapter(this.context));
        } else if (holder instanceof AppFeaturesHolder) {
            AppFeaturesHolder appFeaturesHolder = (AppFeaturesHolder) holder;
            // Each feature card gets its own listener; the integer passed with the adapter tells
            // the shared listener class which action to run.
            appFeaturesHolder.videoDownloaderCard.setOnClickListener(new HomeActionClickListener(this, 1));
            appFeaturesHolder.privateBrowsingCard.setOnClickListener(new ToggleClickListener(this, 1));
            appFeaturesHolder.downloadsCard.setOnClickListener(new app.handlers.DispatchClickListener(this, 5));
            appFeaturesHolder.statusDownloaderCard.setOnClickListener(new com.lorbevel.browser.activity.BBDownload.ActionClickListener(this, 5));
        } else {
            boolean z = holder instanceof MostVisitedHolder;
            PreferenceStore preferenceStore = this.settings;
            if (z) {
                MostVisitedHolder mostVisitedHolder = (MostVisitedHolder) holder;
                // The most-visited preference decides the whole section: when off, only the root
                // layout is set to GONE and no list is loaded.
                if (preferenceStore.isShowMostVisitedStatus()) {
                    mostVisitedHolder.rootLayout.setVisibility(View.VISIBLE);
                    mostVisitedHolder.optionMenu.setOnClickListener(new app.click.DialogActionListener(3, this, mostVisitedHolder));
                    // The adapter is first built around the previous list, then loadMostVisited
                    // supplies fresh entries that replace both this.history and the adapter's
                    // items.
                    HistoryAdapter adapter = new HistoryAdapter(this.activity, this.history);
                    CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(this.activity);
                    mostVisitedHolder.recyclerView.setLayoutManager(customLinearLayoutManager);
                    mostVisitedHolder.recyclerView.setAdapter(adapter);
                    List<HistoryBean> list = adapter.loadMostVisited();
                    this.history = list;
                    adapter.items = list;
                    // An empty result hides the list and shows the no-history message; the early
                    // return skips the notify below.
                    if (list.size() == 0) {
                        mostVisitedHolder.recyclerView.setVisibility(View.GONE);
                        mostVisitedHolder.noItemLayout.setVisibility(View.VISIBLE);
                        mostVisitedHolder.noHistoryMessage.setText(this.activity.getResources().getString(R.string.no_most_visited_history_message));
                        return;
                    }
                    mostVisitedHolder.recyclerView.setVisibility(View.VISIBLE);
                    mostVisitedHolder.noItemLayout.setVisibility(View.GONE);
                    // Needed because items was replaced after the adapter was set on the
                    // RecyclerView.
                    adapter.notifyDataSetChanged();
                } else {
                    mostVisitedHolder.rootLayout.setVisibility(View.GONE);
                }
            } else if (holder instanceof SearchEngineHolder) {
                SearchEngineHolder searchEngineHolder = (SearchEngineHolder) holder;
                // When ad blocking is active the icon shows the ad_block_off drawable, otherwise
                // the ad_block_on drawable.
                if (preferenceStore.isAdBlockActive()) {
                    searchEngineHolder.adBlockIcon.setImageResource(R.drawable.icons_ad_block_off);
                } else {
                    searchEngineHolder.adBlockIcon.setImageResource(R.drawable.icons_ad_block_on);
                }
                searchEngineHolder.appIcon.setImageResource(R.drawable.super_icon_n);
                // Picks the search icon from the saved engine index; for the default engine (0)
                // the configured name is matched case-insensitively to Bing, Google or Yahoo, and
                // any other name, or no name at all, shows the Google icon.
                switch (preferenceStore.getSearch()) {
                    case 0:
                        String str = this.defaultSearchEngine;
                        if (str != null && !str.isEmpty()) {
                            if (this.defaultSearchEngine.equalsIgnoreCase("bing")) {
                                searchEngineHolder.searchIcon.setImageResource(R.drawable.ic_bing_logo);
                                break;
                            } else if (this.defaultSearchEngine.equalsIgnoreCase("google")) {
                                searchEngineHolder.searchIcon.setImageResource(R.drawable.ic_google_icon);
                                break;
                            } else if (this.defaultSearchEngine.equalsIgnoreCase("yahoo")) {
                                searchEngineHolder.searchIcon.setImageResource(R.drawable.ic_yahoo);
                                break;
                            } else {
                                searchEngineHolder.searchIcon.setImageResource(R.drawable.ic_google_icon);
                                break;
                            }
                        } else {
                            // Used only when defaultSearchEngine is null or empty; the null checks
                            // stop a missing name from throwing.
                            String str2 = this.searchEngineName;
                            if (str2 != null && str2.equalsIgnoreCase("bing")) {
                                searchEngineHolder.searchIcon.setImageResource(R.drawable.ic_bing_logo);
                                break;
                            } else if (str2 != null && str2.equalsIgnoreCase("google")) {
                                searchEngineHolder.searchIcon.setImageResource(R.drawable.ic_google_icon);
                                break;
                            } else if (str2 != null && str2.equalsIgnoreCase("yahoo")) {
                                searchEngineHolder.searchIcon.setImageResource(R.drawable.ic_yahoo);
                                break;
                            } else {
                                searchEngineHolder.searchIcon.setImageResource(R.drawable.ic_google_icon);
                                break;
                            }
                        }
                    case 1:
                        searchEngineHolder.searchIcon.setImageResource(R.drawable.ic_google_icon);
                        break;
                    case 2:
                        searchEngineHolder.searchIcon.setImageResource(R.drawable.ic_bing_logo);
                        break;
                    case 3:
                        searchEngineHolder.searchIcon.setImageResource(R.drawable.ic_yahoo);
                        break;
                    case 4:
                        searchEngineHolder.searchIcon.setImageResource(R.drawable.duckduckgoo_small);
                        break;
                    case 5:
                        searchEngineHolder.searchIcon.setImageResource(R.drawable.yandex_small);
                        break;
                }
                // Icon listeners are reattached on every bind so they always refer to this adapter
                // and the current holder.
                searchEngineHolder.searchIcon.setOnClickListener(new app.download.ui.DispatchClickListener(this, 2));
                searchEngineHolder.searchToolbar.setOnClickListener(new app.click.ActionClickListener(7, this, searchEngineHolder));
                searchEngineHolder.voiceSearchIcon.setOnClickListener(new KindClickListener(this, 0));
                searchEngineHolder.clearHistoryIcon.setOnClickListener(new HomeActionClickListener(this, 0));
                searchEngineHolder.adBlockIcon.setOnClickListener(new ToggleClickListener(this, 0));
                // A non-empty trending tag from settings replaces the search bar text; an empty
                // tag keeps the layout's own text.
                String searchBarText = preferenceStore.getTodayTrendingTag();
                if (!searchBarText.equals("")) {
                    searchEngineHolder.searchToolbar.setText(searchBarText);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            return new SearchEngineHolder(this.inflater.inflate(R.layout.home_search_engine_layout, viewGroup, false));
        }
        if (viewType == 2) {
            return new QuickAccessHolder(this.inflater.inflate(R.layout.quick_access_item, viewGroup, false));
        }
        if (viewType == 3) {
            return new AppFeaturesHolder(this.inflater.inflate(R.layout.app_features_home_layout, viewGroup, false));
        }
        if (viewType == 4) {
            return new MostVisitedHolder(this.inflater.inflate(R.layout.most_visited_home_laylout, viewGroup, false));
        }
        return null;
    }

    /**
     * A null items list reports 0 items, so RecyclerView asks for no view types before
     * populateItems runs.
     */
    @Override
    public int getItemCount() {
        ArrayList arrayList = this.items;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    /**
     * Holder for the quick access grid; it sizes the column gap from the screen width once, when
     * the holder is created.
     */
    public final class QuickAccessHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;
        /**
         * Matches the span count of 5 given to CustomGridLayoutManager in onBindViewHolder; the
         * gap formula only holds while both agree.
         */
        int spanCount = 5;
        /**
         * Field initializers run before the constructor body, so tileWidth is already set when
         * columnGap is computed.
         */
        int tileWidth = AppUtils.dimenToPixels(HomeAdapter.this.context, R.dimen.bs_value_30);
        int columnGap;

        public QuickAccessHolder(View view) {
            super(view);
            // The gap value is the width left after padding and five tile widths, shared over
            // the four gaps between five columns. For example, 1080 px wide with padding 12 and
            // tileWidth 90 gives (1080 - 12 - 450) / 4 = 154 after integer division.
            int padding = AppUtils.dimenToPixels(HomeAdapter.this.context, R.dimen.bs_value_4);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) HomeAdapter.this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            // Spread the remaining screen width evenly between the columns
            this.columnGap = ((displayMetrics.widthPixels - padding) - (this.spanCount * this.tileWidth)) / (this.spanCount - 1);
            this.recyclerView = view.findViewById(R.id.super_recyclerView);
            // Clears any padding from the layout so only the decoration's offsets space the tiles.
            this.recyclerView.setPadding(0, 0, 0, 0);
            // columnGap is the decoration's spacing; includeEdge
            // false keeps the outer columns flush.
            this.recyclerView.addItemDecoration(new GridSpacingDecoration(this.spanCount, this.columnGap, false));
        }
    }

    /**
     * Spaces grid items by column: each item's left and right offsets come from its span index so
     * that every column gives up about the same width.
     */
    public static final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private final boolean includeEdge;
        private final int spacing;
        private final int spanCount;

        public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            recyclerView.getClass();
            int position = recyclerView.getChildAdapterPosition(view);
            // Reads the span index from GridLayoutManager layout params, so the decoration only
            // works on a RecyclerView using a grid layout manager.
            int column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            if (this.includeEdge) {
                // With edges included, offsets add up so the outer columns also get a full spacing
                // on their outside edges.
                rect.left = this.spacing - column * this.spacing / this.spanCount;
                rect.right = (column + 1) * this.spacing / this.spanCount;
                return;
            }
            // Without edges the first column has left 0 and the last has right 0; with spanCount 5
            // and spacing 154, column 0 gets right 154 - 154/5 = 124, column 1 gets left 30 and
            // right 154 - 308/5 = 93, and column 4 gets left 616/5 = 123.
            rect.left = column * this.spacing / this.spanCount;
            rect.right = this.spacing - (column + 1) * this.spacing / this.spanCount;
            // Only items after the first row get top spacing, so the first row sits flush with the
            // top.
            if (position >= this.spanCount) {
                rect.top = this.spacing;
            }
        }
    }

    /**
     * Holder for the four feature cards; it sets their text sizes and icon sizes in code when it
     * is created.
     */
    public final class AppFeaturesHolder extends RecyclerView.ViewHolder {
        TextView downloadsText;
        TextView privateBrowsingText;
        CardView statusDownloaderCard;
        TextView statusDownloaderText;
        TextView videoDownloaderText;
        ImageView statusDownloaderIcon;
        ImageView downloadsIcon;
        ImageView privateBrowsingIcon;
        CardView downloadsCard;
        CardView privateBrowsingCard;
        CardView videoDownloaderCard;
        ImageView videoIcon;

        public AppFeaturesHolder(View view) {
            super(view);
            this.videoDownloaderCard = view.findViewById(R.id.card_video_downloader);
            this.privateBrowsingCard = view.findViewById(R.id.card_private_brows);
            this.statusDownloaderCard = view.findViewById(R.id.card_status_downloader);
            this.downloadsCard = view.findViewById(R.id.downloads);
            this.videoDownloaderText = view.findViewById(R.id.txt_video_downloader);
            this.privateBrowsingText = view.findViewById(R.id.txt_private_browsing);
            this.statusDownloaderText = view.findViewById(R.id.txt_status_downloader);
            this.statusDownloaderText = view.findViewById(R.id.txt_status_downloader);
            this.downloadsText = view.findViewById(R.id.txt_downloads);
            this.videoIcon = view.findViewById(R.id.video_icon);
            this.privateBrowsingIcon = view.findViewById(R.id.private_brows_icon);
            this.statusDownloaderIcon = view.findViewById(R.id.status_downloader_icon);
            this.downloadsIcon = view.findViewById(R.id.downloads_icon);
            float dimension = HomeAdapter.this.context.getResources().getDimension(R.dimen.sp_value_14);
            // getDimension already returns pixels, so an sp unit here would scale the size twice.
            this.videoDownloaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
            this.privateBrowsingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
            this.statusDownloaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
            this.downloadsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
            // One pixel size applied to both width and height of all four icons keeps them square
            // and equal.
            int iconSize = AppUtils.dimenToPixels(HomeAdapter.this.context, R.dimen.bs_value_18);
            this.videoIcon.getLayoutParams().width = iconSize;
            this.videoIcon.getLayoutParams().height = iconSize;
            this.privateBrowsingIcon.getLayoutParams().width = iconSize;
            this.privateBrowsingIcon.getLayoutParams().height = iconSize;
            this.statusDownloaderIcon.getLayoutParams().width = iconSize;
            this.statusDownloaderIcon.getLayoutParams().height = iconSize;
            this.downloadsIcon.getLayoutParams().width = iconSize;
            this.downloadsIcon.getLayoutParams().height = iconSize;
        }
    }

    /**
     * Holder for the most-visited section; optionMenu opens the popup menu and popupView is the
     * view that menu is anchored to.
     */
    public static final class MostVisitedHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        ConstraintLayout rootLayout;
        TextView noHistoryMessage;
        LinearLayout noItemLayout;
        ImageView optionMenu;
        View popupView;

        public MostVisitedHolder(View view) {
            super(view);
            this.rootLayout = (ConstraintLayout) view.findViewById(R.id.rootView);
            CardView cardView = view.findViewById(R.id.most_visited_card_view);
            this.popupView = view.findViewById(R.id.popup_view);
            this.recyclerView = view.findViewById(R.id.most_visited_RecyclerView);
            this.optionMenu = view.findViewById(R.id.option_menu_vertical);
            this.noItemLayout = view.findViewById(R.id.no_item);
            this.noHistoryMessage = view.findViewById(R.id.no_history_msg);
            RelativeLayout relativeLayout = view.findViewById(R.id.title_lay);
        }
    }

    /**
     * Holder for the search bar row; its fields are private but the outer adapter reads them
     * directly, which Java allows for nested classes.
     */
    public static final class SearchEngineHolder extends RecyclerView.ViewHolder {
        private final ImageView adBlockIcon;
        private final ImageView appIcon;
        private final ImageView clearHistoryIcon;
        private final ImageView searchIcon;
        private final ImageView voiceSearchIcon;
        private final TextView searchToolbar;
        /**
         * Its window position sets how far search suggestions slide in from.
         */
        private final View topView;

        public SearchEngineHolder(View view) {
            super(view);
            this.appIcon = view.findViewById(R.id.app_icon);
            this.voiceSearchIcon = view.findViewById(R.id.voice_search_imageView);
            this.searchToolbar = view.findViewById(R.id.home_searchToolbar);
            this.searchIcon = (ImageView) view.findViewById(R.id.searchIcon);
            this.clearHistoryIcon = view.findViewById(R.id.clear_browsing_history_Icon);
            this.adBlockIcon = view.findViewById(R.id.ad_block_icon);
            this.topView = view.findViewById(R.id.viewHomeSearchTopView);
        }
    }

    /**
     * Marker item with no state; getItemViewType maps it to type 2.
     */
    public static final class QuickAccessItem {
    }

    /**
     * Marker item with no state; getItemViewType maps it to type 1.
     */
    public static final class SearchBarItem {
    }

    /**
     * Marker item with no state; getItemViewType maps it to type 3.
     */
    public static final class AppFeaturesItem {
    }

    /**
     * Marker item with no state; getItemViewType maps it to type 4.
     */
    public static final class MostVisitedItem {
    }
}
