/*
 * Presents a debug settings screen whose toggle icons and two choice dialogs read and write values
 * in the PreferenceStore singleton. onCreateView binds the views, registers this fragment as the
 * click listener, loads each stored value into a field and draws the matching on or off icon.
 * onClick then flips that field, swaps the icon and writes the new value back, so each field must
 * stay equal to its stored value. The static saveUserAgent and saveServer persist whatever the
 * index fields hold and refresh the labels, and a row opens UserProfilerFragment on the host's
 * back stack.
 */
package app.settings.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.browser.utils.AppUtils;
import app.cache.DatabaseHelper;
import app.cache.PreferenceStore;
import app.dialog.DialogHelper;

import com.lorbevel.browser.activity.QuickAccess.HomeSettings.HomeSettingContainerActivity;
import com.lorbevel.browser.activity.Settings.SettingsActivity;

import fastweb.browser.mini.R;

/**
 * Acts as its own click listener, so one onClick handles every registered view by id; the host
 * must be SettingsActivity or HomeSettingContainerActivity.
 */
public class DebugSettingsFragment extends Fragment implements View.OnClickListener {

    public final static int DEFAULT = 0;

    LinearLayout userAgentContainer, quickAccessLocationContainer, serverSelectContainer;
    ImageView adBlockImageToggle, javaScriptToggle, blockImageToggle, nativeAdsToggle, interstitialAdsToggle, leakCanaryToggle, duplicateNotificationToggle;
    ImageView newsOptionToggle, createNotificationToggle, debugNewsOptionToggle, customerImageToggle;
    TextView userAgentText, serverText, appIdText, customerNameText;
    PreferenceStore settings;
    /**
     * userAgentIndex is 1-based, with 1 to 4 picking labels in updateUserAgentText, while
     * serverIndex is 0-based, with 0 and 1 picking the two server labels.
     */
    int appId, userAgentIndex, serverIndex;
    /**
     * Each flag mirrors one stored setting: onCreateView loads it and onClick flips it before
     * writing it back, so a value written elsewhere while this screen is open is only seen once
     * the view is recreated.
     */
    boolean blockImage, javaScriptEnabled, nativeAdsEnabled, interstitialAdsEnabled, leakCanaryEnabled, duplicateNotification;
    boolean newsOption, createNotificationEnabled, debugNewsOption, customerImageEnabled;
    View rootView;

    public DebugSettingsFragment() {
        // Required empty public constructor.
    }

    /**
     * The lint suppression is needed because switching on R.id values requires them to be
     * compile-time constants, which that check warns may not hold.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.userAgentContainer:
                if (getActivity() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.title_user_agent));
                    // Re-reading the stored index here makes the dialog open on the saved choice
                    // even if userAgentIndex was changed without being saved.
                    userAgentIndex = settings.getAgentChoose();
                    // The stored index is 1-based but setSingleChoiceItems takes a 0-based checked
                    // position: stored 3 checks position 2, the third array entry, and stored 0
                    // gives -1, which leaves no entry checked.
                    builder.setSingleChoiceItems(R.array.user_agent, (userAgentIndex - 1), new DialogChoiceListener(this, 0));
                    // Nothing is persisted in this method; the choice and confirm listeners are
                    // separate objects, each given this fragment and 0.
                    builder.setPositiveButton(getResources().getString(R.string.action_ok), new DialogConfirmListener(this, 0));
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // getButton is only used after show(), because the dialog's buttons are not
                    // ready to style before it is shown.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.app_color));
                    // Background and width are applied only when the dialog has a window, so a
                    // missing window skips styling instead of throwing.
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
                        DialogHelper.setDialogWidth(getActivity(), dialog);
                    }
                }
                break;
            case R.id.selectserverlayout:
                if (getActivity() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.title_select_server));
                    serverIndex = settings.getServerChoose();
                    // Unlike the user agent list, the server index is already 0-based and is
                    // passed as the checked position unchanged.
                    builder.setSingleChoiceItems(R.array.select_server, serverIndex, new SslChoiceListener(this, 0));
                    builder.setPositiveButton(getResources().getString(R.string.action_ok), new SslCancelListener(this, 0));
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.app_color));
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
                        DialogHelper.setDialogWidth(getActivity(), dialog);
                    }
                }
                break;
            case R.id.enableBlockImage:
                // Every toggle case follows this pattern: the current field decides the new icon,
                // the field is inverted, and only then is the inverted value written to storage.
                if (blockImage) {
                    blockImageToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    blockImage = false;
                } else {
                    blockImageToggle.setImageResource(R.drawable.ic_new_toggle_on);
                    blockImage = true;
                }
                settings.setBlockImages(blockImage);
                break;
            case R.id.enableNativeAdsImage:
                if (nativeAdsEnabled) {
                    nativeAdsToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    nativeAdsEnabled = false;
                } else {
                    nativeAdsToggle.setImageResource(R.drawable.ic_new_toggle_on);
                    nativeAdsEnabled = true;
                }

                settings.setVmaxNativeAdViewEnable(nativeAdsEnabled);
                // The new value is stored, but nothing here rebuilds the ad views; the toast only
                // asks the user to restart.
                Toast.makeText(getContext(), "Please restart the Browser", Toast.LENGTH_LONG).show();
                break;
            case R.id.enableIntAdsImage:
                if (interstitialAdsEnabled) {
                    interstitialAdsToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    interstitialAdsEnabled = false;
                } else {
                    interstitialAdsToggle.setImageResource(R.drawable.ic_new_toggle_on);
                    interstitialAdsEnabled = true;
                }

                settings.setVmaxIntAdViewEnable(interstitialAdsEnabled);
                Toast.makeText(getContext(), "Please restart the Browser", Toast.LENGTH_LONG).show();
                break;
            case R.id.enableJavaScript:
                if (javaScriptEnabled) {
                    javaScriptToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    javaScriptEnabled = false;
                } else {
                    javaScriptToggle.setImageResource(R.drawable.ic_new_toggle_on);
                    javaScriptEnabled = true;
                }
                settings.setJavaEnabled(javaScriptEnabled);
                break;
            case R.id.userProfiler:
                // Two separate ifs rather than else-if; each cast is guarded by its own
                // instanceof, so for a given host at most one branch runs.
                if (getActivity() != null && getActivity() instanceof SettingsActivity) {
                    FragmentActivity activity = (SettingsActivity) getActivity();
                    UserProfilerFragment userProfilerFragment = new UserProfilerFragment();
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                    transaction.replace(R.id.settings_container, userProfilerFragment, null);
                    // Adding to the back stack lets Back pop the profiler and bring this fragment
                    // back into the container.
                    transaction.addToBackStack("User Fragment");
                    // commitAllowingStateLoss does not throw if the activity has already saved its
                    // state, whereas the commit in the other branch throws IllegalStateException
                    // in that case.
                    transaction.commitAllowingStateLoss();
                }
                if (getActivity() instanceof HomeSettingContainerActivity) {
                    FragmentActivity activity = (HomeSettingContainerActivity) getActivity();
                    UserProfilerFragment userProfilerFragment = new UserProfilerFragment();
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.home_settings_container, userProfilerFragment, null);
                    transaction.addToBackStack("User Fragment");
                    transaction.commit();
                }
                break;
            // This view is disabled in onCreateView, and a disabled view does not deliver clicks,
            // so a tap does not reach this case.
            case R.id.leakCanary_switch_image:
                if (leakCanaryEnabled) {
                    leakCanaryToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    leakCanaryEnabled = false;
                } else {
                    leakCanaryToggle.setImageResource(R.drawable.ic_new_toggle_on);
                    leakCanaryEnabled = true;
                }
                settings.setLeakCanary(leakCanaryEnabled);
                break;
            case R.id.duplicate_notification:
                if (duplicateNotification) {
                    duplicateNotificationToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    duplicateNotification = false;
                } else {
                    duplicateNotificationToggle.setImageResource(R.drawable.ic_new_toggle_on);
                    duplicateNotification = true;
                }
                settings.setDuplicateNotificationFlag(duplicateNotification);
                break;
            case R.id.enableNewsOptionImage:
                if (newsOption) {
                    newsOptionToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    // Two stored values move together: a string option value and the boolean
                    // status written after the branch.
                    settings.setNewsOption("pv");
                    newsOption = false;
                } else {
                    newsOptionToggle.setImageResource(R.drawable.ic_new_toggle_on);
                    settings.setNewsOption("np");
                    newsOption = true;
                }
                settings.setNewsOtionStatus(newsOption);
                break;
            case R.id.enableCreateNotificationImage:
                if (createNotificationEnabled) {
                    createNotificationToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    createNotificationEnabled = false;
                } else {
                    createNotificationToggle.setImageResource(R.drawable.ic_new_toggle_on);
                    createNotificationEnabled = true;
                }
                settings.setMenuNotification(createNotificationEnabled);
                break;
            case R.id.enabledebugNewsOption:
                if (debugNewsOption) {
                    debugNewsOptionToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    debugNewsOption = false;
                } else {
                    debugNewsOptionToggle.setImageResource(R.drawable.ic_new_toggle_on);
                    debugNewsOption = true;
                }
                settings.setDebugStatus(debugNewsOption);
                break;
            case R.id.enableCustomerImage:
                if (customerImageEnabled) {
                    customerImageToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    customerImageEnabled = false;
                } else {
                    customerImageToggle.setImageResource(R.drawable.ic_new_toggle_on);
                    customerImageEnabled = true;
                }
                settings.setCustomerStatus(customerImageEnabled);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_debug, container, false);

        // When the host is not SettingsActivity the cast to HomeSettingContainerActivity is
        // unchecked, so any other host fails with ClassCastException.
        if (getActivity() != null && getActivity() instanceof SettingsActivity) {
            ((SettingsActivity) getActivity()).setToolbarTitle(((SettingsActivity) getActivity()).getResources().getString(R.string.debug_settings));
        } else if (getActivity() != null) {
            ((HomeSettingContainerActivity) getActivity()).setContainerTitle(getActivity().getResources().getString(R.string.debug_settings));
        }

        userAgentContainer = rootView.findViewById(R.id.userAgentContainer);
        quickAccessLocationContainer = rootView.findViewById(R.id.quickAccessLocationContainer);
        serverSelectContainer = rootView.findViewById(R.id.selectserverlayout);
        blockImageToggle = rootView.findViewById(R.id.enableBlockImage);
        nativeAdsToggle = rootView.findViewById(R.id.enableNativeAdsImage);
        interstitialAdsToggle = rootView.findViewById(R.id.enableIntAdsImage);
        newsOptionToggle = rootView.findViewById(R.id.enableNewsOptionImage);
        createNotificationToggle = rootView.findViewById(R.id.enableCreateNotificationImage);
        debugNewsOptionToggle = rootView.findViewById(R.id.enabledebugNewsOption);
        customerImageToggle = rootView.findViewById(R.id.enableCustomerImage);

        adBlockImageToggle = rootView.findViewById(R.id.toggleAdBlockImage);
        javaScriptToggle = rootView.findViewById(R.id.enableJavaScript);
        userAgentText = rootView.findViewById(R.id.textViewDefault);
        serverText = rootView.findViewById(R.id.selectedserver);
        // The quick access URL view is only looked up into a local and never written, so it keeps
        // the text from the layout.
        TextView quickAccessUrlText = rootView.findViewById(R.id.quickAccessUrl);
        appIdText = rootView.findViewById(R.id.debug_app_id);
        customerNameText = rootView.findViewById(R.id.debug_customer_name);
        leakCanaryToggle = rootView.findViewById(R.id.leakCanary_switch_image);
        duplicateNotificationToggle = rootView.findViewById(R.id.duplicate_notification);

        LinearLayout userProfiler = rootView.findViewById(R.id.userProfiler);
        userProfiler.setOnClickListener(this);

        // defaultMode is only read into a local and does not affect the screen.
        int defaultMode = AppUtils.DEFAULT_MODE;
        // Disabling the view stops taps from reaching onClick, even though a listener is
        // registered below.
        leakCanaryToggle.setEnabled(false);

        userAgentContainer.setOnClickListener(this);
        blockImageToggle.setOnClickListener(this);
        nativeAdsToggle.setOnClickListener(this);
        interstitialAdsToggle.setOnClickListener(this);
        javaScriptToggle.setOnClickListener(this);
        // The quick access row is hidden, so although it has a listener it cannot be tapped, and
        // onClick has no case for its id.
        quickAccessLocationContainer.setVisibility(View.GONE);
        quickAccessLocationContainer.setOnClickListener(this);
        leakCanaryToggle.setOnClickListener(this);
        serverSelectContainer.setOnClickListener(this);
        duplicateNotificationToggle.setOnClickListener(this);
        newsOptionToggle.setOnClickListener(this);
        createNotificationToggle.setOnClickListener(this);
        debugNewsOptionToggle.setOnClickListener(this);
        customerImageToggle.setOnClickListener(this);

        // The ad block toggle has no case in onClick, so its clicks fall into the default branch.
        adBlockImageToggle.setOnClickListener(this);

        // Every stored value is read after the listeners are attached; this is harmless because no
        // click can arrive before onCreateView returns.
        settings = PreferenceStore.getInstance(getActivity());
        userAgentIndex = settings.getAgentChoose();
        serverIndex = settings.getServerChoose();
        blockImage = settings.isBlockImages();
        nativeAdsEnabled = settings.isVmaxNativeAdViewEnable();
        interstitialAdsEnabled = settings.isVmaxIntAdViewEnable();
        javaScriptEnabled = settings.isJavaEnabled();
        appId = settings.getAppId();
        leakCanaryEnabled = settings.isLeakCanary();
        duplicateNotification = settings.isDuplicateNotificationFlag();
        newsOption = settings.isNewsOtionStatus();
        createNotificationEnabled = settings.isMenuNotification();
        debugNewsOption = settings.isDebugStatus();
        customerImageEnabled = settings.isCustomerStatus();

        // The customer name label always shows fixed text, independent of the customer status flag
        // loaded above.
        customerNameText.setText("open");
        // An app id of 0 leaves the layout's own text in place; a stored id of 57 is shown as
        // "57".
        if (appId != 0) {
            appIdText.setText(String.format("%s", appId));
        }

        // Each toggle is drawn from the value just loaded, so the first tap in onClick inverts the
        // state the user actually sees.
        if (blockImage) {
            blockImageToggle.setImageResource(R.drawable.ic_new_toggle_on);
        } else {
            blockImageToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }

        if (nativeAdsEnabled) {
            nativeAdsToggle.setImageResource(R.drawable.ic_new_toggle_on);
        } else {
            nativeAdsToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }

        if (interstitialAdsEnabled) {
            interstitialAdsToggle.setImageResource(R.drawable.ic_new_toggle_on);
        } else {
            interstitialAdsToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }

        if (javaScriptEnabled) {
            javaScriptToggle.setImageResource(R.drawable.ic_new_toggle_on);
        } else {
            javaScriptToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }


        if (leakCanaryEnabled) {
            leakCanaryToggle.setImageResource(R.drawable.ic_new_toggle_on);
        } else {
            leakCanaryToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }

        if (duplicateNotification) {
            duplicateNotificationToggle.setImageResource(R.drawable.ic_new_toggle_on);
        } else {
            duplicateNotificationToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }
        if (debugNewsOption) {
            debugNewsOptionToggle.setImageResource(R.drawable.ic_new_toggle_on);
        } else {
            debugNewsOptionToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }

        if (newsOption) {
            newsOptionToggle.setImageResource(R.drawable.ic_new_toggle_on);
        } else {
            newsOptionToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }

        if (createNotificationEnabled) {
            createNotificationToggle.setImageResource(R.drawable.ic_new_toggle_on);
        } else {
            createNotificationToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }

        if (customerImageEnabled) {
            customerImageToggle.setImageResource(R.drawable.ic_new_toggle_on);
        } else {
            customerImageToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }

        // The ad block icon is always drawn as off, since no stored value is read for it.
        adBlockImageToggle.setImageResource(R.drawable.ic_new_toggle_off);

        // A stored agent index of 4 makes updateUserAgentText open the custom agent dialog, so
        // that dialog appears every time this view is created.
        updateUserAgentText(userAgentIndex);
        updateServerText(serverIndex);

        return rootView;
    }

    @Override
    public void onResume() {
        // The host title is set again on each resume, because another screen, such as the user
        // profiler, may have replaced it.
        super.onResume();
        if (getActivity() != null && getActivity() instanceof SettingsActivity) {
            ((SettingsActivity) getActivity()).setToolbarTitle(getActivity().getResources().getString(R.string.debug_settings));
        } else if (getActivity() != null) {
            ((HomeSettingContainerActivity) getActivity()).setContainerTitle(getActivity().getResources().getString(R.string.debug_settings));
        }
    }

    /**
     * Static and given the fragment explicitly; it writes whatever userAgentIndex holds at call
     * time, so the index must be set beforehand.
     */
    public static void saveUserAgent(DebugSettingsFragment sslSettings) {
        sslSettings.settings.setAgentChoose(sslSettings.userAgentIndex);
        // Refreshing the label with index 4 also opens the custom agent input dialog.
        sslSettings.updateUserAgentText(sslSettings.userAgentIndex);
    }

    public static void saveServer(DebugSettingsFragment sslSettings) {
        sslSettings.settings.setServerChoose(sslSettings.serverIndex);
        sslSettings.updateServerText(sslSettings.serverIndex);
        // After the server choice is saved, every table in the local database is cleared and a
        // restart message is shown.
        DatabaseHelper.getInstance(sslSettings.getActivity()).clearAllTables();
        // getActivity() is dereferenced without a check, so this must only be called while the
        // fragment is attached.
        Toast.makeText(sslSettings.getActivity(), sslSettings.getActivity().getResources().getString(R.string.please_restart_the_browser), Toast.LENGTH_LONG).show();
    }

    private void updateUserAgentText(int userAgentIndex) {
        // Values outside 1 to 4 match no case and leave the current label unchanged.
        switch (userAgentIndex) {
            case 1:
                userAgentText.setText(getResources().getString(R.string.agent_default));
                break;
            case 2:
                userAgentText.setText(getResources().getString(R.string.agent_desktop));
                break;
            case 3:
                userAgentText.setText(getResources().getString(R.string.agent_mobile));
                break;
            case 4:
                userAgentText.setText(getResources().getString(R.string.agent_custom));
                if (getActivity() != null) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle(getResources().getString(R.string.title_user_agent));
                    // The EditText is final because the listener below is given the same instance
                    // and reads the entered agent from it.
                    final EditText edittext = new EditText(getActivity());
                    alert.setView(edittext);
                    // Only the OK button has a listener; dismissing the dialog any other way calls
                    // nothing here.
                    alert.setPositiveButton(getResources().getString(R.string.action_ok), new UserAgentDialogListener(this, edittext));
                    AlertDialog dialog = alert.create();
                    dialog.show();
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.app_color));
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
                        DialogHelper.setDialogWidth(getActivity(), dialog);
                    }
                }
                break;
        }
    }

    private void updateServerText(int serverIndex) {
        // Only 0 and 1 change the label; any other stored value leaves the layout text as it is.
        switch (serverIndex) {
            case 0:
                serverText.setText(getResources().getString(R.string.server_dev));
                break;
            case 1:
                serverText.setText(getResources().getString(R.string.server_production));
                break;
        }
    }
}
