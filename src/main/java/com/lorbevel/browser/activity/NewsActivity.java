/*
 * Shows news websites in one embedded WebView, picked from two dropdown popups: one lists saved
 * websites for the chosen country and the other lists countries. onCreate resolves the country
 * from preferences (the stored name, else the default), filters the websites, builds both popups
 * and loads the last visited page or the first listed website. The add and edit dialogs end in
 * saveQuickWebsite or saveCountry, which write through DatabaseHelper and set websiteChanged or
 * countryChanged so the next popup tap refreshes and rebuilds that popup. The web client callbacks
 * drive the progress bar, fullscreen video (customView, customViewCallback, fullscreenContainer
 * and videoView are shared by show and close), the file chooser (filePathCallback and
 * cameraImagePath, request code 1) and history saving.
 */
package com.lorbevel.browser.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.content.FileProvider;

import com.lorbevel.browser.activity.Progressbar.AnimatedProgressBar;
import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.beans.CountryBean;
import com.lorbevel.browser.beans.QuickWebsiteBean;
import com.google.android.material.textfield.TextInputEditText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import ads.AdManager;
import analytics.Analytics;
import app.browser.WebChromeCallbacks;
import app.cache.DatabaseHelper;
import app.cache.PreferenceStore;
import app.click.TextSelectionCallback;
import app.browser.data.BookmarkManager;
import app.browser.data.DownloadTracker;
import app.browser.data.HistoryManager;
import app.browser.data.NewsSeeder;
import app.dialog.ImageLongPressMenu;
import support.drawable.DrawableResources;
import fastweb.browser.mini.R;
import app.download.ui.MultiClickListener;
import listeners.CountryDialogClickListener;
import permissions.PermissionCallback;
import permissions.PermissionHandler;
import permissions.PermissionHandler2;
import app.browser.utils.AppUtils;
import app.browser.utils.BrowserUtils;
import app.browser.web.BrowserChromeClient;
import app.browser.web.BrowserWebClient;
import app.browser.web.ConfiguredWebView;
import app.browser.web.DownloadHandler;

/**
 * Implements the chrome, permission and text selection callback interfaces, so the web clients and
 * dialogs built in onCreate report back into this activity. Most fields are package-visible state
 * that the inner adapters and the static helpers read and write directly.
 */
public class NewsActivity extends ThemableBrowserActivity implements WebChromeCallbacks, PermissionHandler, TextSelectionCallback {
    String tag = NewsActivity.class.getSimpleName();
    ConfiguredWebView webView;
    FrameLayout webContainer;

    private ImageView iconImage;
    private AnimatedProgressBar progressBar;
    FrameLayout fullscreenContainer;
    private VideoView videoView;
    private PermissionHandler2 permissionHandler;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Requested orientation saved when a custom view is shown and restored in onCloseWindow.
     * onCloseWindow only reaches that restore after onShowCustomViewWithOrientation has set this
     * field, so the unboxing there always finds a value.
     */
    Integer originalOrientation;
    /**
     * One shared match-parent layout, used both to add the black container to the decor view and
     * to add the custom view inside that container.
     */
    private static final FrameLayout.LayoutParams FULLSCREEN_PARAMS = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    /**
     * Pending file-chooser callback from the page. Only one is kept. A new request first answers
     * the old one with null, and onActivityResult clears it after answering.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * The "file:" path of the photo file made for a camera capture. onActivityResult falls back to
     * it when the result intent carries no data string.
     */
    private String cameraImagePath;
    ImageLongPressMenu longPressMenu;
    /**
     * Captured by the long-click listener just before showLongPressMenu runs, which reads its type
     * and extra to choose between the image menu and the link menu.
     */
    private WebView.HitTestResult hitTestResult;
    RelativeLayout urlBar, urlTooltip, countryTooltip;
    LinearLayout rightLayout, countryLayout;
    private ImageView countryImage, backButton;
    HistoryManager historyManager;
    private BookmarkManager bookmarkManager;
    private DownloadTracker downloadTracker;
    TextView searchToolbar;
    boolean incognito;
    FrameLayout backgroundContainer;
    /**
     * Raw list shared with WebsiteAdapter. The adapter keeps this same list object, so its refresh
     * clears and refills the list the popup displays.
     */
    ArrayList websites = new ArrayList();
    /**
     * Replaced in onCreate by the database list before initCountryPopup runs, so CountryAdapter
     * wraps the database list rather than this empty one.
     */
    List<CountryBean> countries = new ArrayList<>();
    WebsiteAdapter websiteAdapter;
    CountryAdapter countryAdapter;
    PopupWindow websitePopup, countryPopup;
    PreferenceStore prefs;
    private NewsSeeder newsSeeder;
    /**
     * True once the stored or default country matches a saved country, or once the user picks a
     * country. WebsiteAdapter.refresh uses it to choose between that country's websites and the
     * "Global" websites.
     */
    boolean countrySelected;
    /**
     * Reassigned by each popup builder, so it always points at the list of whichever popup was
     * built last.
     */
    ListView listView;
    /**
     * Dirty flags. When set, the next tap on the country area or the url bar refreshes the adapter
     * and rebuilds that popup, then clears the flag.
     */
    boolean countryChanged;
    boolean websiteChanged;

    /**
     * Chooses the context menu for a long press. With a link URL and an image hit type, the image
     * menu gets the link plus the image URL from getExtra. Any other hit type, or no hit result,
     * gets the link menu. With no link URL but a non-null extra, that extra serves as both link
     * and image. The long-click listener passes getExtra itself, so on that path both values are
     * the same string.
     */
    static void showLongPressMenu(NewsActivity newsActivity, String longPressUrl) {

        ConfiguredWebView webView = newsActivity.webView;
        if (webView != null) {
            if (longPressUrl != null) {
                if (newsActivity.hitTestResult != null) {

                    // IMAGE_TYPE and SRC_IMAGE_ANCHOR_TYPE both carry an image source in getExtra,
                    // so both open the image menu.
                    if (newsActivity.hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                            newsActivity.hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        String imageLongPressUrl = newsActivity.hitTestResult.getExtra();
                        newsActivity.longPressMenu.showImageMenu(newsActivity, longPressUrl, imageLongPressUrl, webView != null ? webView.getSettings().getUserAgentString() : "");
                    } else {
                        newsActivity.longPressMenu.showLinkMenu(newsActivity, longPressUrl);
                    }
                } else {
                    newsActivity.longPressMenu.showLinkMenu(newsActivity, longPressUrl);
                }
            } else if (newsActivity.hitTestResult != null && newsActivity.hitTestResult.getExtra() != null) {
                String longPressImgUrl = newsActivity.hitTestResult.getExtra();
                if (newsActivity.hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        newsActivity.hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    newsActivity.longPressMenu.showImageMenu(newsActivity, longPressImgUrl, longPressImgUrl, webView != null ? webView.getSettings().getUserAgentString() : "");
                } else {
                    newsActivity.longPressMenu.showLinkMenu(newsActivity, longPressImgUrl);
                }
            }
        }
    }

    /**
     * Builds the country popup from the same layout the website popup uses, with country labels.
     * Both the add icon and the header open an empty add-country dialog and close the popup. The
     * adapter gets countryImage so a selection can swap the flag shown in the toolbar. Runs in
     * onCreate and again after countryChanged, giving a fresh adapter over the same countries
     * list.
     */
    private void initCountryPopup() {

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.website_list_popup, null);
        TextView header = layout.findViewById(R.id.add_header);
        TextView header2 = layout.findViewById(R.id.add_subHeader);
        listView = layout.findViewById(R.id.list);
        ImageView add = layout.findViewById(R.id.add_website_icon);
        add.setOnClickListener(v -> {
            showCountryDialog(null);
            countryPopup.dismiss();
        });
        header.setOnClickListener(v -> {
            showCountryDialog(null);
            countryPopup.dismiss();
        });
        header.setText(R.string.add_loc);
        header2.setText(R.string.country_header);
        // Width in pixels comes from a dimension resource. The sideways offset used when the popup
        // is shown is computed separately in the click listener.
        int width = AppUtils.dimenToPixels(getApplicationContext(), R.dimen.bs_value_90);
        // The fourth argument makes the popup focusable, so it takes focus while shown. The
        // background drawable set next lets a touch outside dismiss it.
        countryPopup = new PopupWindow(layout, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        countryPopup.setBackgroundDrawable(DrawableResources.getDrawable(this, R.drawable.nav_up));
        countryPopup.setElevation(10);
        countryAdapter = new CountryAdapter(this, countries, countryImage, countryPopup);
        listView.setAdapter(countryAdapter);
    }

    /**
     * Sets the system bars. Fullscreen with soft gives an immersive sticky layout with both bars
     * hidden. Fullscreen without soft keeps the system UI visible but sets the fullscreen window
     * flag. Leaving fullscreen restores a status bar that depends on night mode and incognito.
     * onShowCustomViewWithOrientation calls it with (true, true), and onCloseWindow calls it with
     * (prefs.isHideStatus(), false).
     */
    private void setFullscreenFlags(boolean fullscreen, boolean soft) {
        Window window = this.getWindow();
        View decorView = window.getDecorView();
        if (fullscreen) {
            if (soft) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                        View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // Masks out the night bits. A night value that is neither NO nor YES matches no case
            // and leaves the window unchanged.
            switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {

                case Configuration.UI_MODE_NIGHT_NO: {
                    if (!incognito) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        // Dark status icons through SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exist only
                        // from API 23. Older versions get a light gray bar instead of white.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            getWindow().setStatusBarColor(Color.WHITE);
                        } else {
                            getWindow().setStatusBarColor(Color.LTGRAY);
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        }
                    } else {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                            getWindow().setStatusBarColor(Color.parseColor("#353639"));
                        } else {
                            getWindow().setStatusBarColor(Color.LTGRAY);
                        }
                    }
                }
                break;
                case Configuration.UI_MODE_NIGHT_YES: {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_main_incognito_color));
                }
                break;
            }
        }
    }

    /**
     * Builds the website popup the same way as the country popup, but wider and with the layout's
     * default headers. Its adapter keeps the given web view so a tapped entry loads there. Runs in
     * onCreate and again after websiteChanged.
     */
    private void initWebsitePopup(ConfiguredWebView webView) {

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.website_list_popup, null);
        TextView header = layout.findViewById(R.id.add_header);
        TextView header2 = layout.findViewById(R.id.add_subHeader);
        listView = layout.findViewById(R.id.list);
        ImageView add = layout.findViewById(R.id.add_website_icon);
        add.setOnClickListener(v -> {
            showWebsiteDialog(null);
            websitePopup.dismiss();
        });
        header.setOnClickListener(v -> {
            showWebsiteDialog(null);
            websitePopup.dismiss();
        });
        int width = AppUtils.dimenToPixels(getApplicationContext(), R.dimen.bs_value_120);
        websitePopup = new PopupWindow(layout, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        websitePopup.setBackgroundDrawable(DrawableResources.getDrawable(this, R.drawable.nav_up));
        websitePopup.setElevation(10);
        // The adapter wraps the activity's websites list itself, not a copy.
        websiteAdapter = new WebsiteAdapter(this, websites, webView, websitePopup);
        listView.setAdapter(websiteAdapter);
    }

    /**
     * Validates in order: an empty field, then a string that fails Patterns.WEB_URL. Each failure
     * puts an error on the field and keeps the dialog open. On success it stores the URL, names an
     * untitled entry after the first host label (a host of "news.example.com" splits on dots to
     * "news", giving "NEWS"), saves the row, then resets the field, hides the keyboard and
     * dismisses the dialog.
     */
    public static void saveQuickWebsite(NewsActivity newsActivity, TextInputEditText textInputEditText, QuickWebsiteBean bookmark, Dialog dialog) {
        final Editable text = textInputEditText.getText();
        String url = Objects.requireNonNull(text).toString();

        if (url.isEmpty()) {
            textInputEditText.setError(newsActivity.getResources().getString(R.string.please_enter_valid_url));
            textInputEditText.requestFocus();
        } else if (!Patterns.WEB_URL.matcher(url).matches()) {
            textInputEditText.setError(newsActivity.getResources().getString(R.string.url_has_invalid_characters));
            textInputEditText.requestFocus();
        } else {

            if (!url.trim().isEmpty()) {
                bookmark.setUrl(url);
                if (bookmark.getTitle() == null)
                    bookmark.setTitle(AppUtils.extractHost(url).split("\\.")[0].toUpperCase());
                DatabaseHelper.getInstance(newsActivity).saveQuickWebsite(bookmark);
                // Besides refreshing the current adapter right away, the flag makes the next url
                // bar tap rebuild the popup too.
                newsActivity.websiteChanged = true;
                newsActivity.websiteAdapter.refresh();
            }
            // This cleanup runs only on the accepted path. After a validation error the typed text
            // and the dialog stay so the user can correct it.
            textInputEditText.clearFocus();
            InputMethodManager in = (InputMethodManager) newsActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(textInputEditText.getWindowToken(), 0);
            textInputEditText.setText("");
            dialog.dismiss();
        }
    }

    /**
     * Same flow as saveQuickWebsite, but the only check is that the name is not empty. No format
     * check is applied, and whitespace-only text closes the dialog without saving.
     */
    public static void saveCountry(NewsActivity newsActivity, TextInputEditText textInputEditText, CountryBean countryBean, Dialog dialog) {
        final Editable text = textInputEditText.getText();
        String country = Objects.requireNonNull(text).toString();

        if (country.isEmpty()) {
            textInputEditText.setError(newsActivity.getResources().getString(R.string.please_enter_valid_country));
            textInputEditText.requestFocus();
        } else {
            if (!country.trim().isEmpty()) {
                countryBean.setCountryName(country);
                DatabaseHelper.getInstance(newsActivity).saveCountry(countryBean);
                newsActivity.countryChanged = true;
                newsActivity.countryAdapter.refresh();
            }
            textInputEditText.clearFocus();
            InputMethodManager in = (InputMethodManager) newsActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(textInputEditText.getWindowToken(), 0);
            textInputEditText.setText("");
            dialog.dismiss();
        }
    }

    /**
     * A null country opens an add dialog whose new entry has the country code "gn" and edit status
     * true. A non-null country opens an edit dialog filled with its name. The OK button is handled
     * by CountryDialogClickListener with the field, the entry and the dialog.
     */
    public void showCountryDialog(CountryBean country) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edit_pop_up);
        Button okButton = dialog.findViewById(R.id.ok_button);
        TextView message = dialog.findViewById(R.id.message);
        TextInputEditText input = dialog.findViewById(R.id.website_url_input);
        if (country != null) {
            message.setText("Edit Country");
        } else {
            message.setText("Add Country");
            input.setHint("");
        }
        if (country != null) {
            input.setText(country.getCountryName());
        } else {
            country = new CountryBean();
            country.setCountryCode("gn");
            country.setEditStatus(true);
        }
        okButton.setOnClickListener(new CountryDialogClickListener(this, input, country, dialog));
        // The size, transparent background and centering need the dialog window. When getWindow
        // returns null the dialog is never shown.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        }
    }

    /**
     * Same dialog as showCountryDialog, for websites. A new entry is tagged with the stored
     * country name, or the default country when none is stored, and marked editable. The OK button
     * goes to MultiClickListener with the field, the entry, the dialog and the mode value 1.
     */
    public void showWebsiteDialog(QuickWebsiteBean website) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edit_pop_up);
        Button okButton = dialog.findViewById(R.id.ok_button);
        TextView message = dialog.findViewById(R.id.message);
        TextInputEditText input = dialog.findViewById(R.id.website_url_input);
        if (website != null) {
            message.setText("Edit Website");
        } else {
            message.setText("Add Website");
        }
        if (website != null) {
            input.setText(website.getUrl());
        } else {
            website = new QuickWebsiteBean();
            String countryName = prefs.getCountryName();
            if (countryName.isEmpty())
                countryName = prefs.getDefaultCountry();
            website.setCountry(countryName);
            website.setEditStatus(true);
        }
        okButton.setOnClickListener(new MultiClickListener(this, input, website, dialog, 1));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        }
    }


    /**
     * Attached to a fullscreen VideoView. When playback completes, onCloseWindow leaves
     * fullscreen. onError returns false, so this listener does not mark the error as handled.
     */
    private final class MediaEndListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            onCloseWindow();
        }

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            return false;
        }

    }

    /**
     * Inner adapter for the website popup. Besides its own fields it reads the outer activity's
     * prefs, countrySelected and websiteAdapter. Its websites field is the same list the activity
     * owns, and getCount reads that list directly.
     */
    final class WebsiteAdapter extends ArrayAdapter<QuickWebsiteBean> {

        Context context;
        List<QuickWebsiteBean> websites;
        PreferenceStore prefs;
        ConfiguredWebView webView;
        PopupWindow popup;

        public WebsiteAdapter(Context ctx, ArrayList websitesList, ConfiguredWebView webView, PopupWindow popup) {
            super(ctx, 0, websitesList);
            this.context = ctx;
            this.websites = websitesList;
            this.webView = webView;
            this.popup = popup;
            this.prefs = PreferenceStore.getInstance(ctx);
        }

        /**
         * Deletes a row, refreshes the list, then closes both the website popup and the confirming
         * dialog.
         */
        public static void deleteWebsite(WebsiteAdapter adapter, QuickWebsiteBean mDetails, Dialog dialog) {
            NewsSeeder.getInstance(adapter.context);
            DatabaseHelper.getInstance(adapter.context).deleteQuickWebsite(mDetails);
            adapter.refresh();
            adapter.popup.dismiss();
            dialog.dismiss();
        }

        /**
         * Clears the shared list in place and refills it from every saved quick website, filtered
         * as the comment inside describes. It notifies the adapter held in the outer
         * websiteAdapter field, which is this instance until initWebsitePopup replaces it.
         */
        private void refresh() {

            websites.clear();
            NewsSeeder.getInstance(context);
            List<QuickWebsiteBean> quickWebsites = DatabaseHelper.getInstance(context).getQuickWebsites();
            if (countrySelected) {
                String storedCountryName = NewsActivity.this.prefs.getCountryName();
                if (storedCountryName.isEmpty())
                    storedCountryName = NewsActivity.this.prefs.getDefaultCountry();
                for (QuickWebsiteBean item : quickWebsites) {
                    // With a chosen country, only rows whose country equals the stored country
                    // name, or the default country when none is stored, ignoring case, are kept.
                    // Otherwise only rows tagged "Global" are listed.
                    if (storedCountryName.equalsIgnoreCase(item.getCountry())) {
                        websites.add(item);
                    }
                }
            } else {
                for (QuickWebsiteBean item : quickWebsites) {
                    if ("Global".equalsIgnoreCase(item.getCountry())) {
                        websites.add(item);
                    }
                }
            }
            websiteAdapter.notifyDataSetChanged();
        }

        /**
         * Reuses a recycled row when one is given. It highlights the row whose URL equals the last
         * visited page, ignoring case, and draws a tinted circle with one initial. Tapping the row
         * loads the site, and the menu icon opens an edit or delete menu.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null)
                convertView = LayoutInflater.from(context).inflate(R.layout.website_item_view, parent, false);

            RelativeLayout rootView = convertView.findViewById(R.id.rootView);
            RelativeLayout newsItem = convertView.findViewById(R.id.news_item);
            TextView newsTitle = convertView.findViewById(R.id.news_title);
            TextView appName = convertView.findViewById(R.id.app_name);
            ImageView imageView = convertView.findViewById(R.id.news_icon);
            ImageView delete = convertView.findViewById(R.id.list_menu);
            LinearLayout imageContainer = convertView.findViewById(R.id.image_container);

            imageView.setVisibility(View.GONE);

            // Compares against the raw stored URL. The click handler below stores the item's
            // unprefixed URL, so the entry tapped last matches here.
            if (NewsActivity.this.prefs.getLastVisitedNewsPage().equalsIgnoreCase(websites.get(position).getUrl())) {
                rootView.setBackgroundResource(R.drawable.rectangle_bg);
            } else {
                rootView.setBackgroundColor(getResources().getColor(R.color.white));
            }

            // A tint is drawn on every bind, so a row's circle colour can change each time the
            // list redraws. Eight tints are listed, and the default reuses the first for any other
            // value.
            int random = AppUtils.randomInt(1, 9);
            int color;
            switch (random) {
                case 1:
                    color = Color.argb(255, 28, 183, 234);
                    break;
                case 2:
                    color = Color.argb(255, 17, 183, 245);
                    break;
                case 3:
                    color = Color.argb(255, 207, 55, 30);
                    break;
                case 4:
                    color = Color.argb(255, 250, 123, 64);
                    break;
                case 5:
                    color = Color.argb(255, 4, 174, 57);
                    break;
                case 6:
                    color = Color.argb(255, 35, 113, 255);
                    break;
                case 7:
                    color = Color.argb(255, 201, 0, 118);
                    break;
                case 8:
                    color = Color.argb(255, 103, 78, 167);
                    break;
                default: {
                    color = Color.argb(255, 28, 183, 234);
                }
            }
            Resources resources = context.getResources();

            Drawable drawable = ResourcesCompat.getDrawable(resources, R.drawable.icon_circle, null);
            drawable.setTint(color);
            imageContainer.setBackground(drawable);

            String host = AppUtils.extractHost(this.websites.get(position).getUrl());
            // The letter is the first character of the host, or of the raw URL when extractHost
            // returns null. For a host of "news.example.com" the circle shows "N".
            String title = "" + (host != null ? host.charAt(0) : this.websites.get(position).getUrl().charAt(0));
            appName.setText(title.toUpperCase());
            newsTitle.setText(this.websites.get(position).getTitle());

            newsItem.setOnClickListener(v -> {
                Analytics.logEvent("news_clicks", "News");
                String url = this.websites.get(position).getUrl();
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "https://" + url;
                }
                this.webView.loadUrl(url);
                this.prefs.setLastVisitedNewsPage(this.websites.get(position).getUrl());
                popup.dismiss();
            });

            // The edit entry is visible only for items whose edit status is true, which both add
            // dialogs set on new entries. Menu actions go to WebsiteMenuItemListener with this
            // adapter and the item.
            delete.setOnClickListener(view -> {
                QuickWebsiteBean currentItem = this.websites.get(position);

                PopupMenu popupMenu = new PopupMenu(context, view);
                popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
                Menu menu = popupMenu.getMenu();
                menu.findItem(R.id.edit_item).setVisible(currentItem.isEditStatus());
                popupMenu.setOnMenuItemClickListener(new WebsiteMenuItemListener(this, currentItem, popupMenu));
                popupMenu.show();
            });

            return convertView;
        }

        @Override
        public int getCount() {
            return websites.size();
        }
    }

    /**
     * Inner adapter for the country popup. It keeps the toolbar flag image so a selection can
     * replace it, and shares the activity's countries list.
     */
    final class CountryAdapter extends ArrayAdapter<CountryBean> {
        Context context;
        List<CountryBean> countries;
        PreferenceStore prefs;
        ImageView view;
        PopupWindow popup;

        public CountryAdapter(Context ctx, List<CountryBean> itemList, ImageView countryImage, PopupWindow popup) {
            super(ctx, 0, itemList);
            this.countries = itemList;
            this.context = ctx;
            this.view = countryImage;
            this.popup = popup;
            this.prefs = PreferenceStore.getInstance(ctx);
        }

        /**
         * Same as deleteWebsite, for a country row.
         */
        public static void deleteCountry(CountryAdapter adapter, CountryBean value, Dialog dialog) {
            NewsSeeder.getInstance(adapter.context);
            DatabaseHelper.getInstance(adapter.context).deleteCountry(value);
            adapter.refresh();
            adapter.popup.dismiss();
            dialog.dismiss();
        }

        /**
         * Unlike the website list, countries are reloaded without any filter: every saved country
         * is listed.
         */
        private void refresh() {

            countries.clear();
            NewsSeeder.getInstance(context);
            List<CountryBean> filteredCountries = DatabaseHelper.getInstance(context).getCountries();
            countries.addAll(filteredCountries);
            countryAdapter.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null)
                convertView = LayoutInflater.from(context).inflate(R.layout.website_item_view, parent, false);

            RelativeLayout rootView = convertView.findViewById(R.id.rootView);
            RelativeLayout newsItem = convertView.findViewById(R.id.news_item);
            TextView newsTitle = convertView.findViewById(R.id.news_title);
            ImageView imageView = convertView.findViewById(R.id.news_icon);
            ImageView delete = convertView.findViewById(R.id.list_menu);

            // The flag is looked up by using the country code as a drawable name. getIdentifier
            // returns 0 when no drawable has that name.
            int id = getResources().getIdentifier(countries.get(position).getCountryCode(), "drawable", getPackageName());
            imageView.setImageResource(id);

            newsTitle.setText(this.countries.get(position).getCountryName());

            // The current country is the stored name or, when that is empty, the default. Its row
            // gets the highlighted background.
            String storedCountryName = NewsActivity.this.prefs.getCountryName();
            if (storedCountryName.isEmpty())
                storedCountryName = NewsActivity.this.prefs.getDefaultCountry();

            if (storedCountryName.equalsIgnoreCase(this.countries.get(position).getCountryName())) {
                rootView.setBackgroundResource(R.drawable.rectangle_bg);
            } else {
                rootView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            newsItem.setOnClickListener(v -> {

                Analytics.logEvent("country_clicks", "News");
                // Both popups are rebuilt on their next tap, and countrySelected switches the
                // website filter from "Global" to the stored country.
                countryChanged = true;
                websiteChanged = true;
                countrySelected = true;
                Resources resources = getResources();
                int drawableResourceId = resources.getIdentifier(this.countries.get(position).getCountryCode(), "drawable", getPackageName());
                prefs.setCountryName(this.countries.get(position).getCountryName());

                QuickWebsiteBean news = null;
                String newsUrl = null;

                String country = this.countries.get(position).getCountryName();
                NewsSeeder.getInstance(NewsActivity.this);
                List<QuickWebsiteBean> newsList = DatabaseHelper.getInstance(NewsActivity.this).getQuickWebsites();
                // Only the first match, in database order, is used as the country's start page.
                for (QuickWebsiteBean quickWebsiteBean : newsList) {
                    if (country.equalsIgnoreCase(quickWebsiteBean.getCountry())) {
                        news = quickWebsiteBean;
                        break;
                    }
                }
                if (news != null)
                    newsUrl = news.getUrl();

                if (newsUrl != null && !newsUrl.isEmpty()) {
                    String countryHomeUrl = newsUrl;
                    if (!countryHomeUrl.startsWith("http://") && !countryHomeUrl.startsWith("https://")) {
                        countryHomeUrl = "https://" + countryHomeUrl;
                    }
                    webView.loadUrl(countryHomeUrl);
                    NewsActivity.this.prefs.setLastVisitedNewsPage(countryHomeUrl);
                }

                this.view.setImageResource(drawableResourceId);
                popup.dismiss();
            });

            delete.setOnClickListener(view -> {
                CountryBean currentItem = this.countries.get(position);
                PopupMenu popupMenu = new PopupMenu(context, view);
                popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
                Menu menu = popupMenu.getMenu();
                menu.findItem(R.id.edit_item).setVisible(currentItem.isEditStatus());
                popupMenu.setOnMenuItemClickListener(new CountryMenuItemListener(this, currentItem, popupMenu));
                popupMenu.show();
            });
            return convertView;
        }
    }

    @Override
    public void onHideWindow() {
    }

    /**
     * The bar shows while progress is below 100. Each call posts its own three-second delayed task
     * holding that call's value. For callbacks of 10, 45, 70 and 100, only the tasks for 70 and
     * 100 hide the splash background and icon. Nothing shown here makes them visible again.
     */
    @Override
    public void onProgressChanged(final int progress) {
        progressBar.setProgress(progress);

        if (progress < 100) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }

        // Add delay before hiding the backgroundContainer
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progress >= 60) {
                    backgroundContainer.setVisibility(View.GONE);
                    iconImage.setVisibility(View.GONE);
                }
            }
        }, 3000); // 3000 milliseconds (3 seconds) delay
    }


    /**
     * Treats the console message text as an address: it is written to the toolbar and loaded in
     * the web view.
     */
    @Override
    public void onConsoleMessage(final String message) {

        if (webView != null) {
            searchToolbar.setText(message);
            webView.loadUrl(message);
        }
    }

    /**
     * Records the current requested orientation and passes it on as the requested one.
     */
    @Override
    public void onShowCustomView(View view, final WebChromeClient.CustomViewCallback callback) {
        originalOrientation = getRequestedOrientation();
        onShowCustomViewWithOrientation(view, originalOrientation, callback);
    }

    /**
     * Refuses a null view or a second view while one is showing, telling the page right away that
     * it was hidden. Otherwise it keeps the screen on and stores the callback and the view. It
     * hooks a VideoView, given directly or as the focused child of a FrameLayout, so that playback
     * end closes fullscreen. It then lays a black container over the whole decor view, goes
     * immersive and hides the web view.
     */
    @Override
    public void onShowCustomViewWithOrientation(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        if (view == null || customView != null) {
            if (callback != null) {
                try {
                    callback.onCustomViewHidden();
                } catch (Exception ignored) {
                }
            }
            return;
        }

        try {
            view.setKeepScreenOn(true);
        } catch (SecurityException ignored) {
        }

        originalOrientation = getRequestedOrientation();
        customViewCallback = callback;
        customView = view;

        // Adding to the decor view places the container above all activity content, including the
        // toolbar.
        final FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FrameLayout(this);
        fullscreenContainer.setBackgroundColor(ContextCompat.getColor(this, android.R.color.black));

        if (view instanceof FrameLayout) {
            final FrameLayout child = (FrameLayout) view;
            if (child.getFocusedChild() instanceof VideoView) {
                videoView = (VideoView) child.getFocusedChild();
                videoView.setOnErrorListener(new MediaEndListener());
                videoView.setOnCompletionListener(new MediaEndListener());
            }
        } else if (view instanceof VideoView) {
            videoView = (VideoView) view;
            videoView.setOnErrorListener(new MediaEndListener());
            videoView.setOnCompletionListener(new MediaEndListener());
        }

        decor.addView(fullscreenContainer, FULLSCREEN_PARAMS);
        fullscreenContainer.addView(customView, FULLSCREEN_PARAMS);
        decor.requestLayout();
        setFullscreenFlags(true, true);
        if (webView != null) webView.setVisibility(View.INVISIBLE);
    }


    /**
     * Undoes onShowCustomViewWithOrientation in order: shows the web view, drops keep-screen-on,
     * restores the bars from the hide-status preference, detaches and empties the container, stops
     * the video, tells the page, then restores the orientation. The back button and the
     * playback-end listener call it.
     */
    @Override
    public void onCloseWindow() {
        // Without both the view and the callback there is nothing to tear down, but a leftover
        // callback is still answered and cleared so the page does not wait.
        if (customView == null || customViewCallback == null) {
            // Fullscreen mode is not active or already closed
            if (customViewCallback != null) {
                try {
                    customViewCallback.onCustomViewHidden();
                } catch (Exception ignored) {
                }
                customViewCallback = null;
            }
            return;
        }

        webView.setVisibility(View.VISIBLE);

        try {
            customView.setKeepScreenOn(false);
        } catch (SecurityException ignored) {
        }

        setFullscreenFlags(prefs.isHideStatus(), false);

        if (fullscreenContainer != null) {
            final ViewGroup parent = (ViewGroup) fullscreenContainer.getParent();
            if (parent != null) {
                parent.removeView(fullscreenContainer);
            }
            fullscreenContainer.removeAllViews();
        }
        fullscreenContainer = null;
        customView = null;

        // Listeners are removed so the detached VideoView no longer calls back into this activity.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setOnErrorListener(null);
            videoView.setOnCompletionListener(null);
            videoView = null;
        }

        // The page is told only after its view has been removed from the window.
        if (customViewCallback != null) {
            try {
                customViewCallback.onCustomViewHidden();
            } catch (Exception ignored) {
            }
        }
        customViewCallback = null;

        setRequestedOrientation(originalOrientation);
    }

    /**
     * Answers a page's request for a new window with a freshly configured web view, handed over
     * through the WebViewTransport carried in the message. The child is not added to any layout
     * here.
     */
    @Override
    public void onCreateWindow(final Message resultMsg) {
        if (resultMsg == null)
            return;

        final WebView childView = new ConfiguredWebView(this, 0);
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(childView);
        resultMsg.sendToTarget();
    }

    /**
     * Offers a system chooser with the open-document intent as the main option. Camera, sound
     * recorder and video recorder are offered extra only while takePictureIntent is non-null,
     * which stops only when a camera app resolves but the image file cannot be made. The photo is
     * written through a FileProvider URI whose authority is the package name plus ".provider", and
     * its "file:" path is kept for the result.
     */
    @Override
    public void onFileChooser(ValueCallback<Uri[]> filePathCallback) {
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }

        this.filePathCallback = filePathCallback;

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = AppUtils.createImageFile();
                takePictureIntent.putExtra("PhotoPath", "file:" + photoFile.getAbsolutePath());
            } catch (IOException ignored) {
            }
            if (photoFile != null) {
                cameraImagePath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile));
            } else {
                takePictureIntent = null;
            }
        }

        Intent recordSoundIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        Intent recordVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        fileIntent.setType("*/*");

        // Add intents for file chooser
        Intent[] intentArray;
        if (takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent, recordSoundIntent, recordVideoIntent};
        } else {
            intentArray = new Intent[0];
        }

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, fileIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        // Request code 1 is the code onActivityResult checks to answer filePathCallback.
        startActivityForResult(chooserIntent, 1);
    }

    /**
     * Anything but RESULT_OK answers the page with null. On success a data string from the result
     * wins, and the saved camera path is used when there is no intent or no data string. The
     * callback is always answered once, then cleared.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 1 && filePathCallback != null) {
            // Handle file chooser result
            Uri[] results = null;

            if (resultCode == Activity.RESULT_OK) {
                if (intent == null) {
                    if (cameraImagePath != null) {
                        results = new Uri[]{Uri.parse(cameraImagePath)};
                    }
                } else {
                    final String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    } else if (cameraImagePath != null) {
                        results = new Uri[]{Uri.parse(cameraImagePath)};
                    }
                }
            }

            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    /**
     * When the web view has back history, back either closes fullscreen video or goes one page
     * back, and the activity stays. Otherwise the default back runs, followed by an ad when the
     * news-activity ad preference is on.
     */
    @Override
    public void onBackPressed() {

        // Check if the WebView can go back in its history
        if (webView != null && webView.canGoBack()) {
            // Check if custom view (fullscreen video) is currently being shown
            if (customView != null || customViewCallback != null) {
                // Close the custom view
                onCloseWindow();
            } else {
                // Navigate back in WebView history
                webView.goBack();
            }
            return;
        }
        super.onBackPressed();
        if (prefs.isNewsActivityAd())
            AdManager.showAd(this);
    }

    /**
     * Re-applies the status bar colours, since the night mode may have changed with the
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        setStatusBarMode();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Builds the screen. It finds the views and reads the incognito extra (false when absent). It
     * resolves the country and filters the websites before the popups are built, because both
     * adapters wrap those lists. It then configures and loads the web view and wires the url bar,
     * country and back clicks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            incognito = extras.getBoolean("IsIncognito");
        }
        urlBar = findViewById(R.id.news_url_bar);
        countryLayout = findViewById(R.id.countryLayout);
        urlTooltip = findViewById(R.id.url_tooltip);
        countryTooltip = findViewById(R.id.country_tooltip);
        webContainer = findViewById(R.id.webview);
        LinearLayout mainLayout = findViewById(R.id.swipe_root_layout);
        progressBar = (AnimatedProgressBar) findViewById(R.id.progress_view);
        backgroundContainer = findViewById(R.id.backgroundContainer);
        iconImage = findViewById(R.id.icon_imageview);
        searchToolbar = findViewById(R.id.home_searchToolbar);
        backButton = findViewById(R.id.news_back);
        rightLayout = findViewById(R.id.right_layout);
        countryImage = findViewById(R.id.country_image);

        prefs = PreferenceStore.getInstance(this);
        setStatusBarMode();

        Analytics.logEvent("open_news_activity", "News");

        // The activity registers as the download completion listener here, again in onResume, and
        // removes itself in onDestroy.
        historyManager = HistoryManager.getInstance(getApplicationContext());
        newsSeeder = NewsSeeder.getInstance(getApplicationContext());
        downloadTracker = DownloadTracker.getInstance(this);
        downloadTracker.setCompletionListener(this);
        List<QuickWebsiteBean> quickWebsiteData = DatabaseHelper.getInstance(this).getQuickWebsites();
        String country = prefs.getCountryName();
        if (country.isEmpty()) {
            country = prefs.getDefaultCountry();
        }

        // The loop sets the flag image for the first saved country whose name matches the stored
        // or default one, ignoring case, and marks a country as selected.
        countries = DatabaseHelper.getInstance(this).getCountries();
        for (CountryBean countryBean : countries) {
            if (country.equalsIgnoreCase(countryBean.getCountryName())) {
                int drawableResourceId = getResources().getIdentifier(countryBean.getCountryCode(), "drawable", getPackageName());
                countrySelected = true;
                countryImage.setImageResource(drawableResourceId);
                break;
            }
        }
        // With no matching country, the flag falls back to the drawable named "gn" and only
        // websites tagged "Global" are listed, the same filter WebsiteAdapter.refresh uses in that
        // case.
        if (!countrySelected) {
            int drawableResourceId = getResources().getIdentifier("gn", "drawable", getPackageName());
            countryImage.setImageResource(drawableResourceId);
            country = "Global";
        }
        for (QuickWebsiteBean item : quickWebsiteData) {
            if (country.equalsIgnoreCase(item.getCountry())) {
                websites.add(item);
            }
        }
        // The web view is created before the website popup because WebsiteAdapter keeps it to load
        // tapped entries.
        webView = new ConfiguredWebView(this, 0);
        longPressMenu = new ImageLongPressMenu();
        webView.requestFocus();
        initWebsitePopup(webView);
        initCountryPopup();
        bookmarkManager = BookmarkManager.getInstance(getApplicationContext());
        webView.setWebViewClient(new BrowserWebClient(this, webView, 1));
        webView.setWebChromeClient(new BrowserChromeClient(this, webView, null));
        webContainer.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.applyStorageSettings();
        webView.applySettings(this, 0);
        // Multiple windows are turned off and JavaScript is turned on after the shared settings
        // are applied, so these two values override whatever applySettings chose.
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setDownloadListener(new DownloadHandler(this));

        String pageToLoad;
        // On first run, the first website for the resolved country becomes the start page and is
        // remembered. With no website listed yet, the fallback page below is loaded.
        if (prefs.getLastVisitedNewsPage().isEmpty()) {
            pageToLoad = websites.isEmpty() ? "" : ((QuickWebsiteBean) websites.get(0)).getUrl();
            prefs.setLastVisitedNewsPage(pageToLoad);
        } else {
            pageToLoad = prefs.getLastVisitedNewsPage();
        }
        searchToolbar.setText(pageToLoad);
        String title = getIntent().getStringExtra("webview_title");

        if (!pageToLoad.isEmpty() && !pageToLoad.startsWith("http://") && !pageToLoad.startsWith("https://")) {
            pageToLoad = "https://" + pageToLoad;
        }

        // An empty start page, with nothing stored and no website listed, loads the fixed search
        // page instead.
        webView.loadUrl(pageToLoad.isEmpty() ? "http://www.google.com/" : pageToLoad);
        webView.setLongClickable(true);

        // The url tooltip appears only while the news tooltip preference is false. Tapping it runs
        // ProgressRunnable with mode 2.
        if (!prefs.isNewsTooltipsEnabled()) {
            urlTooltip.setVisibility(View.VISIBLE);
            urlTooltip.setClickable(true);
            urlTooltip.setOnClickListener(new ProgressRunnable(this, 2));
        }

        // Stores the hit result before building the menu. The long click is consumed only when the
        // hit carries an extra, otherwise the web view's default handling goes on.
        webView.setOnLongClickListener(view -> {
            hitTestResult = webView.getHitTestResult();
            NewsActivity.showLongPressMenu(this, hitTestResult.getExtra());
            if (hitTestResult.getExtra() != null)
                return true;
            return false;
        });

        // Rebuilds the website popup only when something changed since the last tap, then opens it
        // under rightLayout, shifted left by a dimension-derived width.
        urlBar.setOnClickListener(view -> {
            if (websiteChanged) {
                websiteAdapter.refresh();
                initWebsitePopup(webView);
                websiteChanged = false;
            }
            int w = AppUtils.dimenToPixels(getApplicationContext(), R.dimen.bs_value_95);
            websitePopup.showAsDropDown(rightLayout, -w, 0);
        });

        // Same pattern as the url bar, for the country popup anchored on the tapped country area.
        countryLayout.setOnClickListener(view -> {
            if (countryChanged) {
                countryAdapter.refresh();
                initCountryPopup();
                countryChanged = false;
            }
            int w = AppUtils.dimenToPixels(getApplicationContext(), R.dimen.bs_value_70);
            countryPopup.showAsDropDown(view, -w, 0);
        });

        backButton.setOnClickListener(view -> {
            finish();
            if (prefs.isNewsActivityAd())
                AdManager.showAd(view.getContext());
        });

    }

    /**
     * Detaches the web view from its parent before stopping, clearing and destroying it, then
     * nulls the field so later callbacks that check for null skip it. It also drops the download
     * listener set in onCreate.
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.stopLoading();
            webView.onPause();
            webView.clearHistory();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.destroy();
            webView = null;
        }
        if (downloadTracker != null) {
            downloadTracker.setCompletionListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            webView.getId();
        }
    }

    /**
     * Forwards results to the handler made by the most recent requestPermissions call, if any,
     * before the default handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (permissionHandler != null) {
            permissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Re-registers the download listener and resumes the web view. resumeTimers restarts the
     * JavaScript timers, which are shared by all web views in the process.
     */
    @Override
    protected void onResume() {
        super.onResume();
        downloadTracker.setCompletionListener(this);
        if (webView != null) {
            webView.onResume();
            webView.getId();
            synchronized (this) {
                if (webView != null)
                    webView.resumeTimers();
            }
        }
    }

    /**
     * Skips incognito sessions, pages without a URL or title, and local or special URLs. Otherwise
     * it saves the URL, the title and the previous history entry on the shared IO executor, away
     * from the main thread.
     */
    @Override
    public void onReceivedTitle(final WebView view, final String title) {
        if (view == null || view.getUrl() == null || title == null || incognito) {
            return;
        }
        WebBackForwardList historyList = webView.copyBackForwardList();
        String previousUrl = null;

        // The entry one step back in the history. It stays null when the
        // current page is the first entry, at index 0.
        int currentIndex = historyList.getCurrentIndex();
        if (currentIndex > 0) {
            previousUrl = historyList.getItemAtIndex(currentIndex - 1).getUrl();
        }

        final String url = view.getUrl();

        if (!BrowserUtils.isLocalOrSpecialUrl(url)) {
            BrowserApplication.getIoExecutor().execute(new SaveNewsDataTask(this, previousUrl, url, title));
        }
    }

    /**
     * Shows the download-complete snackbar on the content view, with the selected text passed for
     * each of its text arguments.
     */
    @Override
    public void onTextSelected(String text) {
        AppUtils.showDownloadCompleteSnackbar((ViewGroup) this.findViewById(android.R.id.content),
                this, getString(R.string.download_competed), text, text, text);
    }

    @Override
    public void onReceivedIcon(final Bitmap bitmap) {
    }

    @Override
    public void onPageLoaded(final String url) {

        searchToolbar.setText(url);
        this.invalidateOptionsMenu();
        if (url == null) {
            if (prefs != null) {
                prefs.setAdBlockInCurrentPage(0);
                prefs.setAdBlockSite("");
            }
        } else {
            String adBlockUrl = url.replaceFirst("http://", "").replaceFirst("https://", "");
            prefs.setAdBlockSite(AppUtils.extractHost(adBlockUrl));
        }
    }

    /**
     * Colours the status bar for the current night mode, as the non-fullscreen branch of
     * setFullscreenFlags does. Here incognito in day mode uses the incognito colour resource and
     * keeps the fullscreen flag. Non-incognito day mode on API 23 and up clears that flag and gets
     * a white bar with dark icons.
     */
    public void setStatusBarMode() {

        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {

            case Configuration.UI_MODE_NIGHT_NO: {
                if (incognito) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_main_incognito_color));
                    } else {
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
                    } else {
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }
                }
            }
            break;
            case Configuration.UI_MODE_NIGHT_YES: {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_main_incognito_color));
            }
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Keeps a new PermissionHandler2 for this request, replacing any earlier one, so
     * onRequestPermissionsResult can forward the system's answer to it.
     */
    @Override
    public void requestPermissions(int requestCode, PermissionCallback callback, Map<String, Object> params) {
        permissionHandler = new PermissionHandler2(this, requestCode, callback, params);
    }

    /**
     * Passes the result on to the callback only for request codes 997, 998 and 1005. Any other
     * code is dropped without a call.
     */
    @Override
    public void OnPermissionResult(int requestCode, boolean isPermissionGranted, PermissionCallback callback, Map<String, Object> config) {
        if (requestCode == 997 || requestCode == 998 || requestCode == 1005) {
            callback.onPermissionResult(requestCode, isPermissionGranted, config);
        }
    }
}
