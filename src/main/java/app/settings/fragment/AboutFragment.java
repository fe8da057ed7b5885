/*
 * Shows the About screen and counts taps on the logo to unlock debug settings. onCreateView
 * inflates the layout, titles the host activity, and fills in the app name, description and
 * version string. It also attaches id-tagged listener objects to the policy text and the logo. The
 * logo taps are kept in tapCount, which the static helpers onVersionTapped and resetTapCount read
 * and write. Each tap also queues a runnable that fires after five seconds.
 */
package app.settings.fragment;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.cache.PreferenceStore;
import app.handlers.ViewRunnable;

import com.lorbevel.browser.activity.MultiActionClickListener;
import com.lorbevel.browser.activity.QuickAccess.HomeSettings.HomeSettingContainerActivity;
import com.lorbevel.browser.activity.Settings.SettingsActivity;
import com.lorbevel.browser.activity.ViewActionClickListener;

import fastweb.browser.mini.R;

public class AboutFragment extends Fragment {


    /**
     * Value that tapCount starts from and is reset to.
     */
    public static final int INITIAL_VALUE = 0;
    private FragmentActivity activity;
    TextView versionView, policyText, browserNameView, descView;
    ImageView blueSkyLogo;
    /**
     * Logo taps counted since the last reset. The static helpers below change it through the
     * fragment reference they receive.
     */
    int tapCount = INITIAL_VALUE;

    @Override
    @SuppressLint("SetTextI18n")
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        versionView = rootView.findViewById(R.id.versionNo);
        policyText = rootView.findViewById(R.id.policyText);
        browserNameView = rootView.findViewById(R.id.browserName);
        descView = rootView.findViewById(R.id.browser_desc);

        activity = getActivity();

        // A host that is not a SettingsActivity but is non-null is cast to
        // HomeSettingContainerActivity, so any other host type fails the cast.
        if (activity instanceof SettingsActivity) {
            ((SettingsActivity) activity).setToolbarTitle(activity.getResources().getString(R.string.about_settings));
        } else if (activity != null) {
            ((HomeSettingContainerActivity) activity).setContainerTitle(activity.getResources().getString(R.string.about_settings));
        }

        browserNameView.setText(R.string.app_name);
        descView.setText(activity.getResources().getString(R.string.text_about_venus) + activity.getResources().getString(R.string.app_name));


        // The click goes to a shared listener class that picks its action by the integer id, here
        // 1.
        policyText.setOnClickListener(new MultiActionClickListener(this, 1));

        blueSkyLogo = rootView.findViewById(R.id.blueSkyLogo);
        blueSkyLogo.setImageResource(R.drawable.super_browser_logo);

        blueSkyLogo.setOnClickListener(new ViewActionClickListener(this, 5));

        String versionName;
        try {
            // If the package lookup fails, "1.0" is shown in place of the real version name.
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "1.0";
        }
        // Starts at 0 so that a failed lookup still yields a printable number.
        int versionCode = 0;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // For example, versionName "2.3" and versionCode 15 give "Version No:2.3.15".
        versionView.setText("Version No:" + versionName + "." + versionCode);

        return rootView;
    }

    // Repeated taps on the logo enable the debug settings
    public static void onVersionTapped(AboutFragment fragment) {
        // tapCount goes 0→1→2→3→4 over the first four taps. The fifth tap sees 4, resets it,
        // enables debug settings and leaves the screen. The increment below then runs anyway, so
        // the count ends at 1.
        if (fragment.tapCount == 4) {
            fragment.tapCount = INITIAL_VALUE;
            if (fragment.getActivity() instanceof SettingsActivity) {
                PreferenceStore.getInstance(((SettingsActivity) fragment.getActivity())).setDebugSettings();
                Toast.makeText(fragment.getActivity().getApplicationContext(), fragment.getActivity().getResources().getString(R.string.debug_settings_enabled), Toast.LENGTH_SHORT).show();
            }
            if (fragment.getActivity() instanceof HomeSettingContainerActivity) {
                PreferenceStore.getInstance(((HomeSettingContainerActivity) fragment.getActivity())).setDebugSettings();
                Toast.makeText(fragment.getActivity().getApplicationContext(), fragment.getActivity().getResources().getString(R.string.debug_settings_enabled), Toast.LENGTH_SHORT).show();
            }
            // Leaving the screen is done for either host type and is skipped when the fragment is
            // detached.
            if (fragment.getActivity() != null) {
                fragment.getActivity().onBackPressed();
            }
        }
        fragment.tapCount++;
        // Every tap queues its own runnable with id 2 to run five seconds later. A new Handler()
        // binds to the looper of the calling thread.
        new Handler().postDelayed(new ViewRunnable(fragment, 2), 5000);
    }

    /**
     * Sets the tap count back to its starting value.
     */
    public static void resetTapCount(AboutFragment fragment) {
        fragment.tapCount = INITIAL_VALUE;
    }
}
