/*
 * Shows the browser's main settings list and handles every tap on it through one onClick switch
 * keyed by view id. onCreateView inflates the layout, wires each row and toggle icon to this
 * fragment, loads saved values from the shared PreferenceStore into boolean fields, and paints
 * each toggle icon from those fields. A toggle tap flips its field, swaps the icon and writes the
 * new value back. Row taps open a dialog, push a sub-fragment into the settings container, or
 * launch another activity. The static helpers take the fragment as an argument and, being members
 * of this class, can change its private fields and preferences from code outside it, given the
 * dialog or slider to finish with.
 */
package com.lorbevel.browser.activity.Settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorbevel.browser.activity.QuickAccess.HomeSettings.HomeSettingsActivity;
import com.lorbevel.browser.activity.QuickAccess.Super.DownloadHelperActivity;

import app.speeddial.MultiClickListener;
import app.settings.fragment.AboutFragment;
import app.settings.fragment.ClearDataFragment;
import app.settings.fragment.DebugSettingsFragment;
import app.settings.fragment.RadioGroupListener;
import app.browser.utils.AppUtils;
import app.cache.PreferenceStore;
import app.browser.data.AdblockWhitelistManager;
import app.click.ItemClickListener;
import app.dialog.DialogHelper;
import app.dialog.SwitchClickListener;
import app.dialog.ImageLongPressMenu;
import analytics.Analytics;

import fastweb.browser.mini.R;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * Index 0 is the index the label switch shows as "Default" and the index the radio group maps
     * from its default button.
     */
    public static final int DEFAULT_ENGINE_INDEX = 0;
    /**
     * Saved engine index, read once in onCreateView only to set the label; choices made in the
     * dialog go through selectedSearchEngine instead.
     */
    private int searchEngineIndex;
    /**
     * Each of these five flags mirrors one saved preference and decides which way the next tap
     * flips its icon, so it must stay in step with that icon.
     */
    private boolean fullScreenEnabled;
    private boolean notificationsEnabled;
    private boolean restoreTabEnabled;
    private boolean adBlockEnabled;
    private boolean mostVisitedEnabled;
    /**
     * Filled from preferences by updateDefaultBrowserToggle; the default-browser tap uses it to
     * pick the icon before the system request runs.
     */
    private boolean isDefaultBrowser;
    /**
     * Working choice of the search-engine dialog: reset from storage each time the dialog opens,
     * changed by onSearchEngineChecked, and stored only by saveSearchEngine, so a dialog closed
     * without confirming leaves the saved engine as it was.
     */
    private int selectedSearchEngine;
    View rootView;
    RelativeLayout searchEngineContainer;
    RelativeLayout defaultBrowserContainer, textSizeContainer, aboutContainer, shareContainer, rateUsContainer,
            downloaderHelpContainer, updateContainer, clearBrowserContainer, debugContainer;
    ImageView fullScreenImage, notificationImage, restoreTabImage, adBlockImage, mostVisitedImage, defaultBrowserImage;
    TextView searchDefaultText, buildDetailsText, aboutAppNameText;
    /**
     * Assigned in onCreateView; onClick and onResume both use it, which holds because both run
     * only after the view has been created.
     */
    PreferenceStore settings;

    public SettingsFragment() {
        // Required empty public constructor
    }

    // Restores the default text size (100) and moves the slider to match.
    public static void resetTextSize(SettingsFragment fragment, SeekBar seekBar) {
        // Stored size 100 matches slider progress 50 under the offset of 50 that the slider setup
        // and applyTextSize use.
        fragment.settings.setTextSize(100);
        seekBar.setProgress(50);
    }

    // Maps the checked radio button to a search engine index.
    public static void onSearchEngineChecked(SettingsFragment fragment, RadioGroup radioGroup) {
        // Any id other than the six buttons leaves the previous choice in place; the indices 0 to
        // 5 must match the switch that pre-checks the group and the label switch.
        int checkedId = radioGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.radioButton_default) {
            fragment.selectedSearchEngine = 0;
        } else if (checkedId == R.id.radioButton_google) {
            fragment.selectedSearchEngine = 1;
        } else if (checkedId == R.id.radioButton_microsoft) {
            fragment.selectedSearchEngine = 2;
        } else if (checkedId == R.id.radioButton_yahoo) {
            fragment.selectedSearchEngine = 3;
        } else if (checkedId == R.id.duck_duck_go) {
            fragment.selectedSearchEngine = 4;
        } else if (checkedId == R.id.yandex) {
            fragment.selectedSearchEngine = 5;
        }
    }

    /**
     * Flips the default-browser icon from the last read state, asks the system through AppUtils,
     * then closes the dialog; isDefaultBrowser itself is not changed here and only updates on the
     * next updateDefaultBrowserToggle.
     */
    public static void confirmDefaultBrowser(SettingsFragment fragment, Dialog dialog) {
        if (!fragment.isDefaultBrowser) {
            fragment.defaultBrowserImage.setImageResource(R.drawable.icons_toggle_on);
        } else {
            fragment.defaultBrowserImage.setImageResource(R.drawable.icons_toggle_off);
        }
        AppUtils.requestDefaultBrowser(fragment.requireActivity());
        dialog.dismiss();
    }

    /**
     * Persists the dialog's choice, refreshes the label from the same value, calls
     * setSearchEngineChange once the new index is stored, then closes the dialog. Example: a
     * checked index of 4 is saved as 4 and the label shows the text for index 4.
     */
    public static void saveSearchEngine(SettingsFragment fragment, Dialog dialog) {
        fragment.settings.setSearch(fragment.selectedSearchEngine);
        fragment.updateSearchEngineLabel(fragment.selectedSearchEngine);
        fragment.settings.setSearchEngineChange();
        dialog.dismiss();
    }

    // Slider progress is offset by 50 from the stored text size.
    public static void applyTextSize(SettingsFragment fragment, SeekBar seekBar, Dialog dialog) {
        int progress = seekBar.getProgress();
        // Example: progress 70 stores 120; with the slider max of 150 the stored size can range
        // from 50 to 200.
        fragment.settings.setTextSize(progress + 50);
        // A null dialog is allowed and only skips closing.
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Dispatches on the tapped view's id. activity stays null when the host is not
     * SettingsActivity, so the sub-screen, store, share and downloader rows do nothing under
     * another host, while toggles, dialogs and rate-us still run.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public final void onClick(View v) {
        SettingsActivity activity = null;

        if (getActivity() instanceof SettingsActivity) {
            activity = (SettingsActivity) getActivity();
        }
        switch (v.getId()) {
            case R.id.searchEngineContainer:
                if (getActivity() != null) {
                    // Built only while a host activity is attached; a tap after detachment is
                    // ignored.
                    final Dialog dialog = new Dialog(getActivity());
                    View view = getActivity().getLayoutInflater().inflate(R.layout.select_search_engine_dialog, null);
                    dialog.setContentView(view);
                    Button enterButton = view.findViewById(R.id.enter_mi);
                    RadioGroup radioGroup = dialog.findViewById(R.id.search_engine_radio_group);
                    // The field starts from the stored engine and is used to pre-check the
                    // current engine.
                    selectedSearchEngine = settings.getSearch();
                    // An index outside 0 to 5 leaves no button checked.
                    switch (selectedSearchEngine) {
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
                        default:
                            break;
                    }

                    // Listeners are attached after the pre-check, so checking the initial button
                    // does not run the change listener.
                    radioGroup.setOnCheckedChangeListener(new RadioGroupListener(this, radioGroup));
                    enterButton.setOnClickListener(new MultiClickListener(1, this, dialog));
                    // Shown as a full-width sheet docked at the bottom with a transparent window
                    // background; if the dialog has no window it is not shown at all.
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                        window.setGravity(Gravity.BOTTOM);
                        dialog.show();
                    }
                }
                break;
            case R.id.image_default_browser_option:
            // Tapping either the row or its icon runs the same request.
            case R.id.defaultBrowserContainer:
                final boolean neverShowAgain = settings.isDoNotShowAgain();
                if (!isDefaultBrowser && !neverShowAgain) {
                    requireActivity();
                    final int defaultMode = AppUtils.DEFAULT_MODE;
                }
                // The icon flips before the request as an immediate response; the real state is
                // read again by updateDefaultBrowserToggle.
                if (!isDefaultBrowser) {
                    defaultBrowserImage.setImageResource(R.drawable.icons_toggle_on);
                } else {
                    defaultBrowserImage.setImageResource(R.drawable.icons_toggle_off);
                }
                AppUtils.requestDefaultBrowser(requireActivity());
                break;
            case R.id.textSizeContainer:
                if (getActivity() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.seek_popup_layout, null);
                    SeekBar textSizeSeekbar = layout.findViewById(R.id.text_size_seekbar);
                    TextView textSizePreviewTv = layout.findViewById(R.id.textforsize);
                    TextView textSizePercent = layout.findViewById(R.id.size_text);
                    TextView defaultTv = layout.findViewById(R.id.seekdefault);
                    TextView okTv = layout.findViewById(R.id.seekok);
                    defaultTv.setTextColor(getResources().getColor(R.color.app_color));
                    okTv.setTextColor(getResources().getColor(R.color.app_color));
                    textSizeSeekbar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.app_color), PorterDuff.Mode.MULTIPLY);
                    textSizeSeekbar.getThumb().setColorFilter(getResources().getColor(R.color.app_color), PorterDuff.Mode.SRC_ATOP);
                    // The listener is registered before setMax and setProgress, so the preview and
                    // number react when setProgress moves the thumb to the saved size.
                    textSizeSeekbar.setOnSeekBarChangeListener(new TextSizeListener(textSizePreviewTv, textSizePercent));
                    textSizeSeekbar.setMax(150);
                    // Example: a saved size of 120 puts the thumb at 70 out of 150.
                    textSizeSeekbar.setProgress(settings.getTextSize() - 50);
                    builder.setView(layout);
                    builder.setTitle(R.string.title_text_size);
                    // builder.show creates and displays the dialog in one call, so the window
                    // styling below is applied to a dialog already on screen.
                    Dialog dialog = builder.show();
                    Window window = dialog.getWindow();
                    if (window != null) {
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
                        DialogHelper.setDialogWidth(getActivity(), dialog);
                    }
                    // OK and Default are wired only after the dialog exists, since the OK handler
                    // receives it in order to close it.
                    okTv.setOnClickListener(new ItemClickListener(2, this, textSizeSeekbar, dialog));
                    defaultTv.setOnClickListener(new SwitchClickListener(3, this, textSizeSeekbar));
                }
                break;
            case R.id.clearBrowser:
                if (activity != null) {
                    // Each sub-screen replaces this fragment in settings_container and is added to
                    // the back stack, so Back returns to this list using the pop animations.
                    ClearDataFragment fragment = new ClearDataFragment();
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                    transaction.replace(R.id.settings_container, fragment, null);
                    transaction.addToBackStack("Clear History Settings");
                    transaction.commit();
                }
                break;
            case R.id.aboutContainer:
                if (activity != null) {
                    AboutFragment fragment = new AboutFragment();
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                    transaction.replace(R.id.settings_container, fragment, null);
                    transaction.addToBackStack("About Settings");
                    transaction.commit();
                }
                break;
            case R.id.downloaderHelpContainer:
                if (activity != null) {
                    // The host's incognito state is forwarded under the "IsIncognito" key, and the
                    // result returns to the host activity under request code 41.
                    final Intent videoDownloaderIntent = new Intent(activity, DownloadHelperActivity.class);
                    final Bundle videoDownloaderBundle = new Bundle();
                    videoDownloaderBundle.putBoolean("IsIncognito", activity.incognito);
                    videoDownloaderIntent.putExtras(videoDownloaderBundle);
                    activity.startActivityForResult(videoDownloaderIntent, 41);
                    activity.overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                }
                break;
            case R.id.updateContainer:
                if (activity != null) {
                    final String appPackageName = activity.getPackageName();
                    // The market: scheme opens the store app; if no app handles it,
                    // ActivityNotFoundException is caught and the web address for the same package
                    // is opened instead.
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
                break;
            case R.id.debugContainer:
              if (activity != null) {
                  DebugSettingsFragment fragment = new DebugSettingsFragment();
                  FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                  fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                  fragmentTransaction.replace(R.id.settings_container, fragment, null);
                  fragmentTransaction.addToBackStack("Debug Settings");
                  fragmentTransaction.commit();
              }
              break;
            case R.id.fullScreenImage:
                // Each toggle case flips its field, swaps the icon and stores the new value, so
                // field, icon and preference agree after every tap.
                if (fullScreenEnabled) {
                    fullScreenImage.setImageResource(R.drawable.icons_toggle_off);
                    fullScreenEnabled = false;
                    settings.setFullscreen(fullScreenEnabled);
                } else {
                    fullScreenEnabled = true;
                    fullScreenImage.setImageResource(R.drawable.icons_toggle_on);
                    settings.setFullscreen(fullScreenEnabled);
                }
                break;
            case R.id.notificationImage:
                if (notificationsEnabled) {
                    notificationImage.setImageResource(R.drawable.icons_toggle_off);
                    notificationsEnabled = false;
                    settings.setNotificationStatus(notificationsEnabled);
                } else {
                    notificationsEnabled = true;
                    notificationImage.setImageResource(R.drawable.icons_toggle_on);
                }
                settings.setNotificationStatus(notificationsEnabled);
                break;
            case R.id.restoreTabImage:
                if (restoreTabEnabled) {
                    restoreTabEnabled = false;
                    restoreTabImage.setImageResource(R.drawable.icons_toggle_off);
                    settings.setRestoreClosed(restoreTabEnabled);
                } else {
                    restoreTabEnabled = true;
                    restoreTabImage.setImageResource(R.drawable.icons_toggle_on);
                    settings.setRestoreClosed(restoreTabEnabled);
                }

                break;
            case R.id.shareContainer:
                if (activity != null) {
                    final String appPackageName = activity.getPackageName();
                    // The message resource is formatted with the app name and package name; any
                    // exception is caught and printed, so a failed share leaves the settings
                    // screen running.
                    try {
                        final Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
                        final String appName = activity.getResources().getString(R.string.app_name);
                        final String text = activity.getResources().getString(R.string.share_app_to_friends_message, appName, appPackageName);
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        activity.startActivity(Intent.createChooser(intent, "choose one"));
                        /* Log Analytics */
                        Analytics.logEvent("share_app", "Share App Opened");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.rateUsContainer:
                new ImageLongPressMenu();
                // Uses getActivity directly rather than activity, so this row works under either
                // host.
                ImageLongPressMenu.showRateUsDialog(getActivity());
                break;
            case R.id.ad_block_image:
                // Ad blocking is written through the static PreferenceStore.setAdBlockEnabled, not
                // through the settings instance used by the other toggles.
                if (adBlockEnabled) {
                    adBlockImage.setImageResource(R.drawable.icons_toggle_off);
                    adBlockEnabled = false;
                    PreferenceStore.setAdBlockEnabled(false);
                } else {
                    adBlockEnabled = true;
                    adBlockImage.setImageResource(R.drawable.icons_toggle_on);
                }
                PreferenceStore.setAdBlockEnabled(adBlockEnabled);
                // Every ad-block flip, on or off, also calls clearWhitelist on the shared
                // AdblockWhitelistManager instance.
                AdblockWhitelistManager.getInstance().clearWhitelist();
                break;

            case R.id.show_most_visited_option:
                if (mostVisitedEnabled) {
                    mostVisitedImage.setImageResource(R.drawable.icons_toggle_off);
                    mostVisitedEnabled = false;
                    settings.setShowMostVisitedStatus(mostVisitedEnabled);
                } else {
                    mostVisitedEnabled = true;
                    mostVisitedImage.setImageResource(R.drawable.icons_toggle_on);
                }
                settings.setShowMostVisitedStatus(mostVisitedEnabled);
                break;
        }

    }

    /**
     * Order matters here: views are found and wired, settings is fetched, the flags are loaded,
     * and only then are the icons and label painted from the flags.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // The toolbar title is set through whichever of the two host activities is present.
        if (getActivity() != null && getActivity() instanceof SettingsActivity) {
            ((SettingsActivity) getActivity()).setToolbarTitle(getActivity().getResources().getString(R.string.settings));
        } else if (getActivity() != null) {
            ((HomeSettingsActivity) getActivity()).setToolbarTitle(getActivity().getResources().getString(R.string.settings));
        }
        // Find layouts
        searchEngineContainer = rootView.findViewById(R.id.searchEngineContainer);
        defaultBrowserContainer = rootView.findViewById(R.id.defaultBrowserContainer);
        textSizeContainer = rootView.findViewById(R.id.textSizeContainer);
        clearBrowserContainer = rootView.findViewById(R.id.clearBrowser);
        aboutContainer = rootView.findViewById(R.id.aboutContainer);
        shareContainer = rootView.findViewById(R.id.shareContainer);
        rateUsContainer = rootView.findViewById(R.id.rateUsContainer);
        downloaderHelpContainer = rootView.findViewById(R.id.downloaderHelpContainer);
        updateContainer = rootView.findViewById(R.id.updateContainer);
        debugContainer = rootView.findViewById(R.id.debugContainer);
        aboutAppNameText = rootView.findViewById(R.id.about_app_name);

        // If Debug settings is enabled.
        PreferenceStore preferenceStore = PreferenceStore.getInstance(getActivity());
        // The debug row is only ever made visible here, never hidden; onResume repeats the check
        // so the row appears once the flag turns on while this fragment exists.
        if (preferenceStore.isDebugSettings()) {
            debugContainer.setVisibility(View.VISIBLE);
        }

        aboutAppNameText.setText("About " + getString(R.string.app_name));

        fullScreenImage = rootView.findViewById(R.id.fullScreenImage);
        searchDefaultText = rootView.findViewById(R.id.textViewSearchDefault);
        buildDetailsText = rootView.findViewById(R.id.build_details_text);
        notificationImage = rootView.findViewById(R.id.notificationImage);
        restoreTabImage = rootView.findViewById(R.id.restoreTabImage);
        adBlockImage = rootView.findViewById(R.id.ad_block_image);
        mostVisitedImage = rootView.findViewById(R.id.show_most_visited_option);
        defaultBrowserImage = rootView.findViewById(R.id.image_default_browser_option);

        searchEngineContainer.setOnClickListener(this);
        defaultBrowserContainer.setOnClickListener(this);
        textSizeContainer.setOnClickListener(this);
        clearBrowserContainer.setOnClickListener(this);
        aboutContainer.setOnClickListener(this);
        shareContainer.setOnClickListener(this);
        rateUsContainer.setOnClickListener(this);
        downloaderHelpContainer.setOnClickListener(this);
        updateContainer.setOnClickListener(this);
        debugContainer.setOnClickListener(this);
        fullScreenImage.setOnClickListener(this);
        notificationImage.setOnClickListener(this);
        restoreTabImage.setOnClickListener(this);
        adBlockImage.setOnClickListener(this);
        mostVisitedImage.setOnClickListener(this);
        defaultBrowserImage.setOnClickListener(this);

        // Initialize.
        settings = PreferenceStore.getInstance(getActivity());

        // Used only for the label at the end of this method.
        searchEngineIndex = settings.getSearch();

        // Toggles initial settings.
        fullScreenEnabled = settings.isFullscreen();
        notificationsEnabled = settings.isNotificationEnabled();
        restoreTabEnabled = settings.isRestoreClosed();
        adBlockEnabled = settings.isAdBlockActive();
        mostVisitedEnabled = settings.isShowMostVisitedStatus();
        final int defaultMode = AppUtils.DEFAULT_MODE;
        buildDetailsText.setText("3.2.36");

        // The icons start from the fields, because onClick flips each icon based on its field.
                if (fullScreenEnabled) {
            fullScreenImage.setImageResource(R.drawable.icons_toggle_on);
        } else {
            fullScreenImage.setImageResource(R.drawable.icons_toggle_off);
        }

        if (notificationsEnabled) {
            notificationImage.setImageResource(R.drawable.icons_toggle_on);
        } else {
            notificationImage.setImageResource(R.drawable.icons_toggle_off);
        }

        if (restoreTabEnabled) {
            restoreTabImage.setImageResource(R.drawable.icons_toggle_on);
        } else {
            restoreTabImage.setImageResource(R.drawable.icons_toggle_off);
        }


        if (adBlockEnabled) {
            adBlockImage.setImageResource(R.drawable.icons_toggle_on);
        } else {
            adBlockImage.setImageResource(R.drawable.icons_toggle_off);
        }

        if (mostVisitedEnabled) {
            mostVisitedImage.setImageResource(R.drawable.icons_toggle_on);
        } else {
            mostVisitedImage.setImageResource(R.drawable.icons_toggle_off);
        }

        // Fills isDefaultBrowser, which the default-browser tap relies on, and sets its icon.
        updateDefaultBrowserToggle();
        updateSearchEngineLabel(searchEngineIndex);

        return rootView;
    }


    @Override
    public final void onResume() {
        super.onResume();
        // The title is reapplied on every resume, not only at creation.
        if (getActivity() != null && getActivity() instanceof SettingsActivity) {
            ((SettingsActivity) getActivity()).setToolbarTitle("Settings");
        }

        if (settings.isDebugSettings()) {
            debugContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rereads the stored default-browser state into isDefaultBrowser and sets the icon to match;
     * onCreateView calls it once, and being public it can be called again to resync.
     */
    public final void updateDefaultBrowserToggle() {
        isDefaultBrowser = settings.isDefaultBrowserSet();
        if (isDefaultBrowser) {
            defaultBrowserImage.setImageResource(R.drawable.icons_toggle_on);
        } else {
            defaultBrowserImage.setImageResource(R.drawable.icons_toggle_off);
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateSearchEngineLabel(final int searchEngineIndex) {
        // Label text follows the same index order as the radio mapping; any index outside 0 to 5
        // leaves the previous text unchanged.
        switch (searchEngineIndex) {
            case 0:
                searchDefaultText.setText("Default");
                break;
            case 1:
                searchDefaultText.setText("Google");
                break;
            case 3:
                searchDefaultText.setText("Yahoo");
                break;
            case 2:
                searchDefaultText.setText("Bing");
                break;
            case 4:
                searchDefaultText.setText("DuckDuckGo");
                break;
            case 5:
                searchDefaultText.setText("Yandex");
                break;
            default:
                break;
        }
    }

}
