/*
 * Runs the search overlay of the main browser activity. It fills a two-column grid of trending
 * terms and a list of saved history, and it ties the search field to an autocomplete drop-down
 * built on a SuggestionAdapter that is handed the ads list. showSuggestions, animated or not,
 * leads to showSuggestionsNow, which puts the current tab's address in the field, attaches
 * SearchInputListener, and refreshes the icons and lists; hideSuggestions hides the overlay again.
 * A typed query, a drop-down row, a history row, a trending term or the copied clipboard address
 * each ends in the activity loading a URL, or in opening pendingUrl when it is set. The static
 * methods take the instance as their first parameter, and the ad-block flag is a static field
 * shared by all instances.
 */
package browser.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.speech.RecognizerIntent;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.WebViewCallbacks;
import app.browser.data.AdsSuggestionCache;
import app.browser.data.AdblockWhitelistManager;
import app.browser.data.HistoryManager;
import app.browser.data.QuickAccessController;
import app.browser.utils.BrowserDataCleaner;
import app.browser.utils.ThemeUtils;
import app.browser.web.BrowserTab;
import app.cache.PreferenceStore;
import app.click.ActivityClickListener;
import app.click.DialogDismissListener;
import app.download.ui.DispatchClickListener;
import app.handlers.DialogClickListener;
import app.handlers.DialogCloseListener;

import com.lorbevel.browser.activity.BBDownload.ActionClickListener;
import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.Download.DownloadClickHandler;
import com.lorbevel.browser.activity.MultiActionClickListener;
import com.lorbevel.browser.activity.ViewActionClickListener;
import com.lorbevel.browser.beans.AdsSuggestionsSuggestBean;
import com.lorbevel.browser.beans.HistoryBean;
import com.lorbevel.browser.beans.SuggestionBean;
import com.lorbevel.browser.view.CustomGridLayoutManager;
import com.lorbevel.browser.view.CustomLinearLayoutManager;
import com.lorbevel.browser.view.SearchView;

import fastweb.browser.mini.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import analytics.Analytics;

import suggest.HistoryAdapter;
import suggest.SuggestionAdapter;
import suggest.TrendingAdapter;

/**
 * Passed as the click listener to HistoryAdapter and as the callback to TrendingAdapter in the
 * constructor, so both adapters report selections back to this object.
 */
@SuppressWarnings("JavaReflectionMemberAccess")
public final class SearchSuggestions implements HistoryAdapter.HistoryClickListener, TrendingAdapter.TrendingCallback {

    /**
     * Preference singleton. It is read for the trending list, engine settings, the ad-block state
     * and the search index, and written for the voice-search flag and the trending hint tag.
     */
    private final PreferenceStore settings;
    /**
     * Read once from activity.isAdvancedMode(). It chooses white or black text and is passed to
     * every SuggestionAdapter that setupDropDown builds.
     */
    private final boolean nightMode;
    /**
     * When true, showSuggestions and hideSuggestions run a slide animation.
     * SuggestionAnimationListener sets it back to false when a slide-in ends, so later shows and
     * hides switch views directly.
     */
    public boolean animated;
    /**
     * Vertical offset in pixels for the slide. Showing moves from this offset to 0 and hiding
     * moves from 0 to it; the default of 0 gives no visible movement.
     */
    public float slideDistance = 0;
    /**
     * Static, so every instance and the static helpers read the same value. refreshIcons and
     * showAdBlockDialog reload it from the stored setting, and toggleAdBlock flips it.
     */
    private static boolean adBlockOn;
    /**
     * Replaced by a new animation on each animated show or hide.
     */
    TranslateAnimation slideAnimation = null;
    /**
     * Package-private so SuggestionAnimationListener can make it visible again once the slide-in
     * ends.
     */
    final LinearLayout childView;
    private final LinearLayout historyLayout;
    private final LinearLayout suggestionLayout;
    private final LinearLayout searchLayout;
    private final LinearLayout trendingLayout;
    private final LinearLayout voiceSearchLayout;
    private final LinearLayout clipDataLayout;
    private final Button cancelButton;
    private final ImageView urlDeleteButton;
    private final ImageView voiceSearchIcon;
    private final ImageView searchEngineIcon;
    private final ImageView adBlockIcon;
    private final ImageView clearHistoryIcon;
    @SuppressWarnings("FieldCanBeLocal") private final SearchView searchView;
    private final RelativeLayout suggestionView;
    private final RecyclerView suggestionList;
    private final RecyclerView historyRecycler;
    /**
     * Not final because setupDropDown builds a new adapter on each call, and refreshIcons calls
     * setupDropDown every time the overlay is shown.
     */
    private SuggestionAdapter suggestionAdapter;
    private final TrendingAdapter trendingAdapter;
    /**
     * Starts empty and is replaced by the loaded history in refreshLists. updateHistoryVisibility
     * reads its size to decide whether the history section is shown.
     */
    private List<HistoryBean> historyList;
    private final HistoryAdapter historyAdapter;
    /**
     * The suggestion layout's own params object, kept so the text watcher can switch its height
     * between fill-parent and wrap-content without fetching it again.
     */
    private final ViewGroup.LayoutParams layoutParams;
    private final BrowserMainActivity activity;
    TextView clearTextView;
    TextView copiedUrl;
    /**
     * Holds getSearchEngineImageUrl(), but refreshIcons compares it with engine names such as
     * "Bing" when the search index is 0.
     */
    private String defaultEngine;
    private final SearchInputListener inputListener;
    QuickAccessController prefs;

    /**
     * Given to each new SuggestionAdapter and to the ads cache. It is cleared when the field
     * empties and on every submit; while it has entries, a click on drop-down position 0 opens its
     * first entry instead of the typed text.
     */
    private final ArrayList<AdsSuggestionsSuggestBean.AdsBean> adsList = new ArrayList<>();
    private final AdsSuggestionCache adsManager;
    /**
     * When pendingUrl is non-empty, Enter or an IME action opens it, titled with pendingTitle, in
     * openWebViewActivity instead of loading the field's text. Both are reset to null whenever the
     * field becomes empty.
     */
    private String pendingUrl;
    private String pendingTitle;

    private final HistoryManager historyManager;
    private String searchEngineName;

    /**
     * Every view comes from activity.findViewById, so the activity's content view must already be
     * set. The order of steps matters: the adapters must exist before refreshLists, nightMode and
     * searchView before setupDropDown, and the icon views before refreshIcons.
     */
    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    public SearchSuggestions(BrowserMainActivity page) {
        // Set first because updateHistoryVisibility, a few lines down, reads its size before any
        // history has been loaded.
        historyList = new ArrayList<>();
        activity = page;
        adsManager = AdsSuggestionCache.getInstance();
        settings = PreferenceStore.getInstance(activity);
        prefs = QuickAccessController.getInstance(activity);
        defaultEngine = settings.getSearchEngineImageUrl();
        searchEngineName = prefs.lookupLaunchUrl(activity, "search_engine_name");
        suggestionView = activity.findViewById(R.id.suggestion_view);
        childView = activity.findViewById(R.id.llChildView);
        cancelButton = activity.findViewById(R.id.suggestion_cancel);
        urlDeleteButton = activity.findViewById(R.id.url_delete);
        clearTextView = activity.findViewById(R.id.search_clear_text);
        voiceSearchLayout = activity.findViewById(R.id.voice_search_layout);
        FrameLayout backView = activity.findViewById(R.id.layout_back);
        suggestionList = activity.findViewById(R.id.suggestion_list);
        historyRecycler = activity.findViewById(R.id.history_RecyclerView);
        historyLayout = activity.findViewById(R.id.history_layout);
        LinearLayout noItemLayout = activity.findViewById(R.id.no_item);

        suggestionLayout = activity.findViewById(R.id.suggestion_layout);
        searchLayout = activity.findViewById(R.id.search_layout);
        trendingLayout = activity.findViewById(R.id.suggestion_trending);
        clipDataLayout = activity.findViewById(R.id.clip_data_layout);
        copiedUrl = activity.findViewById(R.id.copied_url);


        cancelButton.setOnClickListener(new MultiActionClickListener(this, 5));

        historyManager = HistoryManager.getInstance(activity);
        // A comma-separated list of trending terms kept in preferences.
        String trendingSuggestions = this.settings.getTrending();

        // Runs before any history is loaded, so the list is still empty at this point and the
        // history section starts hidden.
        updateHistoryVisibility();


        String[] suggestions;
        ArrayList<String> trendingSuggestionsList = new ArrayList<>();
        if (!trendingSuggestions.isEmpty()) {
            // Splitting "news,,weather" gives ["news", "", "weather"]; the removeAll on the next
            // lines drops the empty string, leaving the two terms.
            suggestions = trendingSuggestions.split(",");
            ArrayList<String> list = new ArrayList<>(Arrays.asList(suggestions));
            list.removeAll(Collections.singleton(""));
            trendingSuggestionsList.addAll(list);
        }

        suggestionList.setLayoutManager(new CustomGridLayoutManager(activity, 2));
        // Starts empty with room for 8 items; refreshLists and loadTrendingSuggestions fill it
        // later through the adapter.
        ArrayList<SuggestionBean> suggestionsBeans = new ArrayList<>(8);
        trendingAdapter = new TrendingAdapter(activity, suggestionsBeans, this);
        // A term picked in the trending adapter becomes the field's hint and is saved as today's
        // trending tag.
        trendingAdapter.setListener(SearchSuggestions.this::setSearchHint);
        suggestionList.setAdapter(trendingAdapter);

        historyRecycler.setLayoutManager(new CustomLinearLayoutManager(activity));
        historyAdapter = new HistoryAdapter(historyList, this);

        historyRecycler.setAdapter(historyAdapter);

        // Placed after both adapters are built, since refreshLists pushes loaded history and
        // trending items into them.
        refreshLists();

        // Makes the suggestion layout fill its parent while the trending grid is visible; the same
        // params object is reused by the text watcher.
        layoutParams = suggestionLayout.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
        suggestionLayout.setLayoutParams(layoutParams);
        trendingLayout.setVisibility(View.VISIBLE);

        backView.setOnClickListener(new ViewActionClickListener(this, 10));
        // Must be read before setupDropDown, which passes it to the SuggestionAdapter.
        nightMode = activity.isAdvancedMode();
        searchView = activity.findViewById(R.id.search_view);
        int color = ThemeUtils.themeColor;
        // ANDing with 0x80FFFFFF keeps the RGB value and sets alpha to 0x80. White 0xFFFFFFFF
        // becomes 0x80FFFFFF and black 0xFF000000 becomes 0x80000000, giving a half-transparent
        // hint.
        searchView.setHintTextColor((nightMode ? Color.WHITE : Color.BLACK) & 0x80FFFFFF);
        searchView.setTextColor(nightMode ? Color.WHITE : Color.BLACK);
        inputListener = new SearchInputListener();

        setupDropDown(searchView);

        urlDeleteButton.setOnClickListener(new ActivityClickListener(this, 8));
        clipDataLayout.setOnClickListener(new DownloadClickHandler(this, 8));
        // Reloads history in the manager and then rebuilds both lists, so the history section
        // hides itself if nothing is left.
        clearTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyManager.refreshHistory();
                refreshLists();
            }
        });

        // Changes which controls are visible based on how long the field's text is, and handles
        // the empty-field case, where it offers a copied address.
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty field: the voice row returns, the delete button hides, the layout shrinks
                // to wrap its content, and the clipboard is checked for an address to offer.
                if (s.length() == 0) {
                    cancelButton.setVisibility(View.GONE);
                    urlDeleteButton.setVisibility(View.GONE);
                    voiceSearchLayout.setVisibility(View.VISIBLE);
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
                    suggestionLayout.setLayoutParams(layoutParams);
                    String copiedText = "";
                    // Any exception while reading the clipboard is only printed, and copiedText
                    // stays empty, which hides the copied-address row.
                    try {
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard.getPrimaryClip() != null) {
                            // Only the first item of the primary clip is looked at.
                            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                            if (item != null && item.getText() != null) {
                                copiedText = item.getText().toString();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!copiedText.isEmpty() && copiedText.contains(".")) {
                        if (copiedText.startsWith("https://")) {
                            copiedText = copiedText.replaceFirst("https://", "");
                        }
                        if (copiedText.startsWith("http://")) {
                            copiedText = copiedText.replaceFirst("http://", "");
                        }
                        copiedUrl.setText(copiedText);
                        clipDataLayout.setVisibility(View.VISIBLE);
                        trendingLayout.setVisibility(View.VISIBLE);
                    } else {
                        clipDataLayout.setVisibility(View.GONE);
                        trendingLayout.setVisibility(View.VISIBLE);
                    }
                    // Emptying the field drops any ads and pending target, so the next Enter loads
                    // whatever has been typed.
                    adsList.clear();
                    adsManager.setAds(adsList);
                    pendingUrl = null;
                    pendingTitle = null;
                } else if (s.length() < 5) {
                    cancelButton.setVisibility(View.GONE);
                    urlDeleteButton.setVisibility(View.VISIBLE);
                    voiceSearchLayout.setVisibility(View.GONE);
                    trendingLayout.setVisibility(View.GONE);
                } else {
                    cancelButton.setVisibility(View.GONE);
                    urlDeleteButton.setVisibility(View.VISIBLE);
                    voiceSearchLayout.setVisibility(View.GONE);
                    trendingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Looked up last because refreshIcons, called next, needs all four views.
        voiceSearchIcon = activity.findViewById(R.id.voice_search_imageView_toolbar);
        searchEngineIcon = activity.findViewById(R.id.search_icon_search);
        clearHistoryIcon = activity.findViewById(R.id.clear_browsing_history_Icon);
        adBlockIcon = activity.findViewById(R.id.ad_block_icon);
        refreshIcons();
    }

    /**
     * Runs in the constructor and each time showSuggestionsNow runs. It reapplies the text
     * colours, rebuilds the drop-down adapter, reloads the ad-block flag and engine settings,
     * picks the engine logo, and rebinds the icon click listeners.
     */
    private void refreshIcons() {
        int color = ThemeUtils.themeColor;
        // Same half-alpha colour as in the constructor: theme text colour with alpha 0x80.
        int grayColor = (nightMode ? Color.WHITE : Color.BLACK) & 0x80FFFFFF;
        searchView.setHintTextColor(grayColor);
        searchView.setTextColor(nightMode ? Color.WHITE : Color.BLACK);
        // Rebuilding the adapter here lets it pick up the activity's current private-session
        // state.
        setupDropDown(searchView);


        // Refreshes the shared static flag from the stored setting before the icon is chosen.
        adBlockOn = settings.isAdBlockActive();
        defaultEngine = settings.getSearchEngineImageUrl();
        searchEngineName = prefs.lookupLaunchUrl(activity, "search_engine_name");
        if (adBlockOn) {
            adBlockIcon.setImageResource(R.drawable.icons_ad_block_off);
        } else {
            adBlockIcon.setImageResource(R.drawable.icons_ad_block_on);
        }

        // Indexes 1 to 5 each map to a fixed logo. Index 0 chooses a logo by name, and any other
        // value leaves the current icon as it is.
        switch (settings.getSearch()) {
            case 0:
                // With index 0, an empty image setting falls back to the stored engine name. For
                // example, a name of "yahoo" matches without regard to case and shows the Yahoo
                // logo; an unknown or missing name shows the Google logo.
                if (defaultEngine == null || defaultEngine.isEmpty()) {
                    if (searchEngineName != null && searchEngineName.equalsIgnoreCase("Bing")) {
                        searchEngineIcon.setImageResource(R.drawable.ic_bing_logo);
                    } else if (searchEngineName != null && searchEngineName.equalsIgnoreCase("google")) {
                        searchEngineIcon.setImageResource(R.drawable.ic_google_icon);
                    } else if (searchEngineName != null && searchEngineName.equalsIgnoreCase("Yahoo")) {
                        searchEngineIcon.setImageResource(R.drawable.ic_yahoo);
                    } else {
                        searchEngineIcon.setImageResource(R.drawable.ic_google_icon);
                    }
                } else {
                    if (defaultEngine.equalsIgnoreCase("Bing"))
                        searchEngineIcon.setImageResource(R.drawable.ic_bing_logo);
                    else if (defaultEngine.equalsIgnoreCase("Google"))
                        searchEngineIcon.setImageResource(R.drawable.ic_google_icon);
                    else if (defaultEngine.equalsIgnoreCase("Yahoo"))
                        searchEngineIcon.setImageResource(R.drawable.ic_yahoo);
                    else
                        searchEngineIcon.setImageResource(R.drawable.ic_google_icon);
                }
                break;
            case 1:
                searchEngineIcon.setImageResource(R.drawable.ic_google_icon);
                break;
            case 2:
                searchEngineIcon.setImageResource(R.drawable.ic_bing_logo);
                break;
            case 3:
                searchEngineIcon.setImageResource(R.drawable.ic_yahoo);
                break;
            case 4:
                searchEngineIcon.setImageResource(R.drawable.duckduckgoo_small);
                break;
            case 5:
                searchEngineIcon.setImageResource(R.drawable.yandex_small);
                break;
            default:
                break;
        }
        // Listeners are created again on each refresh; the number each one is given is passed
        // through unchanged.
        View.OnClickListener onClickListener = new app.handlers.DispatchClickListener(this, 10);
        voiceSearchIcon.setOnClickListener(onClickListener);
        clearHistoryIcon.setOnClickListener(new ActionClickListener(this, 9));
        adBlockIcon.setOnClickListener(new DispatchClickListener(this, 7));
    }

    /**
     * Threshold 1 starts filtering after the first character. A width of -1 is MATCH_PARENT; the
     * height is -2 (WRAP_CONTENT) with a transparent background on API 24 and above, and -1 on
     * older versions. The drop-down is anchored under the suggestion layout.
     */
    private void setupDropDown(SearchView searchView) {
        boolean privateMode = activity.isPrivateSession();
        this.suggestionAdapter = new SuggestionAdapter(activity, nightMode, privateMode, adsList);

        searchView.setThreshold(1);
        searchView.setDropDownWidth(-1);
        searchView.setDropDownAnchor(R.id.suggestion_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            searchView.setDropDownHeight(-2);
            searchView.setDropDownBackgroundResource(R.color.transparent);
        } else {
            searchView.setDropDownHeight(-1);
        }
        searchView.setOnItemClickListener(new SuggestionItemClickListener(this, searchView));
        // Selecting everything on focus lets the first keystroke replace the address that
        // showSuggestionsNow puts in the field.
        searchView.setSelectAllOnFocus(true);
        searchView.setAdapter(suggestionAdapter);
    }

    /**
     * In the animated case the overlay and child views hide at once, then a 300 ms slide towards
     * slideDistance runs with fillAfter, so the end position is kept, and HideAnimationListener
     * handles the end. The direct case hides the overlay and detaches the input listeners straight
     * away.
     */
    public final void hideSuggestions() {
        if (animated) {
            int margin = ((ViewGroup.MarginLayoutParams) searchLayout.getLayoutParams()).topMargin;
            suggestionView.setVisibility(View.GONE);
            childView.setVisibility(View.GONE);
            slideAnimation = new TranslateAnimation(0, 0, 0, slideDistance);
            slideAnimation.setDuration(300);
            slideAnimation.setFillAfter(true);
            slideAnimation.setRepeatCount(0);
            slideAnimation.setRepeatMode(0);

            suggestionView.startAnimation(slideAnimation);
            slideAnimation.setAnimationListener(new HideAnimationListener(this, suggestionView));
        } else {
            suggestionView.setVisibility(View.GONE);
            clearSearchListeners();
        }
    }

    /**
     * Undoes the three listener attachments made in showSuggestionsNow and closes the keyboard for
     * the field's window.
     */
    public final void clearSearchListeners() {
        searchView.setOnKeyListener(null);
        searchView.setOnFocusChangeListener(null);
        searchView.setOnEditorActionListener(null);

        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    /**
     * View.isShown is true only when the view and all its ancestors are visible and attached to a
     * window.
     */
    public final boolean isSuggestionsShown() {
        return suggestionView.isShown();
    }

    /**
     * Rebuilds the trending items from the stored comma list, each with the trending-up icon. The
     * adapter's contents are replaced only when at least one non-empty term exists, so an empty
     * setting leaves the current items in place.
     */
    public final void loadTrendingSuggestions() {

        String trendingSuggestions = settings.getTrending();
        ArrayList<SuggestionBean> history = new ArrayList<>();
        if (!trendingSuggestions.isEmpty()) {
            ArrayList<String> suggestions = new ArrayList<>(Arrays.asList(trendingSuggestions.split(",")));
            suggestions.removeAll(Collections.singleton(""));
            for (String s : suggestions) {
                history.add(new SuggestionBean(s, s, R.drawable.icons_trending_up));
            }
        }

        if (!history.isEmpty()) {
            trendingAdapter.suggestions.clear();
            trendingAdapter.suggestions.addAll(history);
            for (SuggestionBean b : trendingAdapter.suggestions) {
                b.getTitle();
            }
            trendingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * History is reloaded only outside a private session; in a private session
     * updateHistoryVisibility then hides the section. For trending, the static
     * TrendingAdapter.trendingItems are used when present, otherwise the adapter is asked to load
     * them.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void refreshLists() {
        if (historyAdapter != null) {
            if (!activity.isPrivateSession()) {
                historyList = historyManager.loadHistory();
                historyAdapter.setHistory(historyList);
                if (historyList.size() == 0) {
                    historyLayout.setVisibility(View.GONE);
                } else {
                    historyLayout.setVisibility(View.VISIBLE);
                    // Attaches the adapter again before notifying, so the list redraws with the
                    // newly loaded history.
                    historyRecycler.setAdapter(historyAdapter);
                    historyAdapter.notifyDataSetChanged();
                }
            }
        }
        updateHistoryVisibility();

        if (trendingAdapter != null) {
            if (!TrendingAdapter.trendingItems.isEmpty()) {
                suggestionList.setAdapter(trendingAdapter);
                trendingAdapter.setSuggestions(TrendingAdapter.trendingItems);
            } else {
                trendingAdapter.loadTrending();
                suggestionList.setAdapter(trendingAdapter);
            }
        }
    }

    /**
     * The section is shown only outside a private session and only when historyList has at least
     * one entry.
     */
    private void updateHistoryVisibility() {
        if (activity.isPrivateSession()) {
            historyLayout.setVisibility(View.GONE);
        } else if (historyList.size() == 0) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flips the shared flag and updates both the dialog's toggle and the overlay's icon. It then
     * stores the new state, clears the ad-block whitelist, and calls clearHistory on the context,
     * which must implement WebViewCallbacks or the cast throws.
     */
    public static void toggleAdBlock(SearchSuggestions searchSuggestions, ImageView toggleView, PreferenceStore preferenceStore, Context context) {
        if (SearchSuggestions.adBlockOn) {
            SearchSuggestions.adBlockOn = false;
            toggleView.setImageResource(R.drawable.icons_toggle_off);
        } else {
            SearchSuggestions.adBlockOn = true;
            toggleView.setImageResource(R.drawable.icons_toggle_on);
        }

        if (SearchSuggestions.adBlockOn) {
            searchSuggestions.adBlockIcon.setImageResource(R.drawable.icons_ad_block_off);
        } else {
            searchSuggestions.adBlockIcon.setImageResource(R.drawable.icons_ad_block_on);
        }
        PreferenceStore.setAdBlockEnabled(SearchSuggestions.adBlockOn);
        AdblockWhitelistManager.getInstance().clearWhitelist();
        ((WebViewCallbacks) context).clearHistory();
    }

    /**
     * Does nothing if the instance has no activity. Otherwise it builds a bottom-aligned,
     * full-width, wrap-height dialog on a transparent background, and shows it only if the dialog
     * has a window.
     */
    public static void showClearDialog(SearchSuggestions searchSuggestions) {
        Activity activity = searchSuggestions.activity;
        if (activity == null) {
            return;
        }

        Dialog dialog = new Dialog(activity);

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.custom_clear_dialog, null);
        dialog.setContentView(dialogView);

        Button clearButton = dialogView.findViewById(R.id.confirm_button);
        TextView cancelTextView = dialogView.findViewById(R.id.cancel_popup);

        // The confirm listener gets this instance and the dialog; the cancel listener gets only
        // the dialog.
        clearButton.setOnClickListener(new DialogClickListener(7, searchSuggestions, dialog));
        cancelTextView.setOnClickListener(new DialogCloseListener(dialog, 5));

        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }

    }

    /**
     * Clears browsing data through BrowserDataCleaner, refreshes the drop-down and both lists so
     * the history section hides once it is empty, then closes the dialog.
     */
    public static void confirmClearHistory(SearchSuggestions searchSuggestions, Dialog dialog) {
        BrowserDataCleaner.clearBrowsingData(searchSuggestions.activity, searchSuggestions.historyManager);
        searchSuggestions.suggestionAdapter.notifyDataSetChanged();
        searchSuggestions.refreshLists();
        dialog.dismiss();
    }

    /**
     * setText("") triggers the text watcher's empty branch; the visibility lines that follow apply
     * the same delete, cancel and voice states again.
     */
    public static void clearSearchText(SearchSuggestions searchSuggestions) {
        searchSuggestions.searchView.setText("");
        searchSuggestions.urlDeleteButton.setVisibility(View.GONE);
        searchSuggestions.cancelButton.setVisibility(View.GONE);
        searchSuggestions.voiceSearchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The mic: closes the overlay and starts voice input; the activity loads the spoken text from
     * request 37, as for the home page's mic.
     */
    public static void dismissAndOpen(SearchSuggestions searchSuggestions) {
        searchSuggestions.hideSuggestions();
        BrowserMainActivity activity = searchSuggestions.activity;
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        // Starts recognition only when some activity can handle the intent; otherwise the overlay
        // just closes. The voice flag is set before the launch, while every other submit path sets
        // it to false.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            searchSuggestions.settings.setVoiceSearchEnabled(true);
            activity.startActivityForResult(intent, 37);
        }
    }

    /**
     * Hides the overlay first, then tells the activity the search was closed.
     */
    public static void closeSuggestions(SearchSuggestions searchSuggestions) {
        searchSuggestions.hideSuggestions();
        searchSuggestions.activity.onSearchClosed();
    }

    /**
     * The toggle shows the stored ad-block state, and tapping it goes to AdBlockToggleListener
     * with this instance, the toggle, the store and the activity. The layout is set after show to
     * full width and wrap height.
     */
    public static void showAdBlockDialog(SearchSuggestions searchSuggestions) {
        BrowserMainActivity activity = searchSuggestions.activity;
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_ad_block_dialog);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        Button enterButton = dialog.findViewById(R.id.enter_mi);
        ImageView toggleView = dialog.findViewById(R.id.ad_block_toggle);
        PreferenceStore preferenceStore = PreferenceStore.getInstance(activity);
        adBlockOn = preferenceStore.isAdBlockActive();
        if (adBlockOn) {
            toggleView.setImageResource(R.drawable.icons_toggle_on);
        } else {
            toggleView.setImageResource(R.drawable.icons_toggle_off);
        }
        toggleView.setOnClickListener(new AdBlockToggleListener(searchSuggestions, toggleView, preferenceStore, activity));
        enterButton.setOnClickListener(new DialogDismissListener(dialog, 4));
        dialog.show();
        dialog.getWindow().setLayout(-1, -2);
    }

    /**
     * Takes the clicked row's url text, or its title when the url is missing or begins with the
     * suggestion label. It puts that query in the field, hides the keyboard and overlay, clears
     * the voice flag, then loads it. Afterwards it empties the field and logs a search event.
     */
    public static void onSuggestionItemClick(SearchSuggestions searchSuggestions, AutoCompleteTextView textView, View itemView, int position) {
        CharSequence urlText = ((TextView) itemView.findViewById(R.id.url)).getText();
        String query;
        if (urlText != null) {
            query = urlText.toString();
        } else {
            query = null;
        }
        BrowserMainActivity activity = searchSuggestions.activity;
        // Suggestion rows show a label in the url field, so fall back to the title
        if (query == null || query.startsWith(activity.getString(R.string.suggestion))) {
            CharSequence titleText = ((TextView) itemView.findViewById(butterknife.R.id.title)).getText();
            if (titleText != null) {
                query = titleText.toString();
            }
        }
        if (query != null) {
            textView.setText(query);
            InputMethodManager inputManager = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            }
            searchSuggestions.hideSuggestions();
            searchSuggestions.settings.setVoiceSearchEnabled(false);
            ArrayList<AdsSuggestionsSuggestBean.AdsBean> ads = searchSuggestions.adsList;
            // Only position 0 can be an ad, and only while adsList has entries. With two ads,
            // clicking row 0 opens the first ad's rurl titled with its brand, while clicking row 1
            // loads the row's query.
            if (ads.size() > 0 && position == 0) {
                String rurl = ads.get(position).getAd().getRurl();
                searchSuggestions.activity.openWebViewActivity(rurl, ads.get(position).getAd().getBrand(), false, false, false, 0, 0, 0, 1, false);
            } else {
                activity.loadUrl(query);
            }
            searchSuggestions.searchView.getText().clear();
            Analytics.logEvent("search", "Search");
        }
    }

    /**
     * Loads the address shown in the copied-URL row, which already has its scheme removed, for
     * example "example.org/a". It then hides the overlay and empties the field.
     */
    public static void openCopiedUrl(SearchSuggestions searchSuggestions) {
        String url = searchSuggestions.copiedUrl.getText().toString();
        BrowserMainActivity activity = searchSuggestions.activity;
        activity.loadUrl(url);
        Analytics.logEvent("search", "Search");
        searchSuggestions.hideSuggestions();
        searchSuggestions.searchView.getText().clear();
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", ""));
    }

    /**
     * Saves the term as today's trending tag and shows it as the empty field's hint.
     */
    public final void setSearchHint(String s) {
        settings.setTodayTrendingTag(s);
        searchView.setHint(s);
    }

    public final void refreshAdapter() {
        suggestionAdapter.scheduleCacheCleanup();
    }

    /**
     * In the animated case the overlay appears, the child view hides, and a 300 ms slide from
     * slideDistance to 0 runs; SuggestionAnimationListener then calls showSuggestionsNow.
     * Otherwise showSuggestionsNow runs at once.
     */
    public final void showSuggestions() {
        if (animated) {
            int margin = ((ViewGroup.MarginLayoutParams) searchLayout.getLayoutParams()).topMargin;
            suggestionView.setVisibility(View.VISIBLE);
            childView.setVisibility(View.GONE);
            slideAnimation = new TranslateAnimation(0, 0, slideDistance, 0);
            slideAnimation.setDuration(300);
            slideAnimation.setRepeatCount(0);
            slideAnimation.setRepeatMode(0);
            suggestionView.startAnimation(slideAnimation);
            slideAnimation.setAnimationListener(new SuggestionAnimationListener(this, suggestionView));
        } else {
            suggestionView.setVisibility(View.VISIBLE);
            showSuggestionsNow();
        }
    }

    /**
     * Returns null when there is no current tab or when its address contains the blank data page,
     * so the field opens empty instead of showing that page's URL.
     */
    private String currentTabWebUrl() {
        BrowserTab tab = activity.getActiveTabManager().getCurrentTab();
        if (tab != null && !tab.getUrl().contains("data:text/html,<html><body></body></html>"))
            return tab.getUrl();

        return null;
    }

    /**
     * Fills the field with the tab's address, or leaves it empty when the address is null, then
     * focuses it, attaches the listeners and selects all. It shows the keyboard before refreshing
     * icons and lists.
     */
    public final void showSuggestionsNow() {
        String url = currentTabWebUrl();
        searchView.setText(url);
        searchView.requestFocus();
        searchView.setOnKeyListener(inputListener);
        searchView.setOnFocusChangeListener(inputListener);
        searchView.setOnEditorActionListener(inputListener);
        searchView.selectAll();
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(searchView, 0);
        }
        refreshIcons();
        refreshLists();
    }

    /**
     * Hides the trending row and overlay, clears the voice flag, and loads the history entry's
     * URL.
     */
    public final void onHistoryClick(HistoryBean clickedItem) {
        trendingLayout.setVisibility(View.GONE);
        hideSuggestions();
        settings.setVoiceSearchEnabled(false);
        activity.loadUrl(clickedItem.getUrl());
    }

    /**
     * The same steps as a history click, for a URL passed in, with a search event also logged.
     */
    public final void onSuggestionSelected(String url) {
        trendingLayout.setVisibility(View.GONE);
        hideSuggestions();
        settings.setVoiceSearchEnabled(false);
        activity.loadUrl(url);
        Analytics.logEvent("search", "Search");
    }

    /**
     * A single object that handles key, editor-action and focus events. showSuggestionsNow
     * attaches it and clearSearchListeners detaches it.
     */
    private final class SearchInputListener implements View.OnKeyListener, TextView.OnEditorActionListener,
            View.OnFocusChangeListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // The Enter key submits: it closes the keyboard, drops ads, and opens pendingUrl if
            // one is set, otherwise the field's text. It then hides the overlay, clears the field,
            // and returns true so the key is consumed; other keys return false so the field
            // handles them.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager inputManager = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                }
                settings.setVoiceSearchEnabled(false);
                adsList.clear();
                if (pendingUrl == null || pendingUrl.isEmpty()) {
                    activity.loadUrl(searchView.getText().toString());
                } else {
                    activity.openWebViewActivity(pendingUrl, pendingTitle, false, false, false, 0, 0, 0, 1, false);

                }
                hideSuggestions();
                searchView.getText().clear();
                Analytics.logEvent("search", "Search");
                return true;
            }
            return false;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Accepts Go, Done, Next, Send and Search IME actions, or a hardware Enter key-down
            // event passed with another action.
            if (actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_SEARCH
                    || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                InputMethodManager inputManager = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                }
                hideSuggestions();
                settings.setVoiceSearchEnabled(false);
                adsList.clear();
                if (pendingUrl == null || pendingUrl.isEmpty()) {
                    // An empty field with no pending target picks trending item 0 instead of
                    // loading empty text.
                    if (searchView.getText().toString().equals("") && trendingAdapter != null) {
                        trendingAdapter.selectTrending(0);
                    } else {
                        activity.loadUrl(searchView.getText().toString());
                    }
                } else {
                    activity.openWebViewActivity(pendingUrl, pendingTitle, false, false, false, 0, 0, 0, 1, false);

                }
                searchView.getText().clear();
                Analytics.logEvent("search", "Search");
                return true;
            }
            return false;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus selects all the text so typing replaces it; losing focus closes the
            // keyboard.
            if (hasFocus) {
                ((SearchView) v).selectAll();
            } else {
                InputMethodManager inputManager = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                }
            }
        }
    }
}
