/*
 * Shows a read-only snapshot of five stored profile names and their counts, read from the
 * PreferenceStore singleton when the view is created. DebugSettingsFragment pushes it onto its
 * host's back stack. Like that screen, it sets the host title and expects the host to be
 * SettingsActivity or HomeSettingContainerActivity. Values changed while it is visible only appear
 * once the view is recreated.
 */
package app.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cache.PreferenceStore;

import com.lorbevel.browser.activity.QuickAccess.HomeSettings.HomeSettingContainerActivity;
import com.lorbevel.browser.activity.Settings.SettingsActivity;

import fastweb.browser.mini.R;

public class UserProfilerFragment extends Fragment {

    TextView profileOneText, profileTwoText, profileThreeText, profileFourText, profileFiveText;
    TextView profileOneCount, profileTwoCount, profileThreeCount, profileFourCount, profileFiveCount;
    PreferenceStore settings;
    View rootView;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after
     * process or configuration changes.
     */
    public UserProfilerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_profiler, container, false);

        // Any host other than the two activity types fails the unchecked cast in the else branch.
        if (getActivity() != null && getActivity() instanceof SettingsActivity) {
            ((SettingsActivity) getActivity()).setToolbarTitle(((SettingsActivity) getActivity()).getResources().getString(R.string.user_profiler));
        } else if (getActivity() != null) {
            ((HomeSettingContainerActivity) getActivity()).setContainerTitle(getActivity().getResources().getString(R.string.user_profiler));
        }

        profileOneText = rootView.findViewById(R.id.profileOne);
        profileTwoText = rootView.findViewById(R.id.profileTwo);
        profileThreeText = rootView.findViewById(R.id.profileThree);
        profileFourText = rootView.findViewById(R.id.profileFour);
        profileFiveText = rootView.findViewById(R.id.profileFive);

        profileOneCount = rootView.findViewById(R.id.profileOneCount);
        profileTwoCount = rootView.findViewById(R.id.profileTwoCount);
        profileThreeCount = rootView.findViewById(R.id.profileThreeCount);
        profileFourCount = rootView.findViewById(R.id.profileFourCount);
        profileFiveCount = rootView.findViewById(R.id.profileFiveCount);

        // Settings are read once here, so this screen shows the values as they were when the view
        // was created.
        settings = PreferenceStore.getInstance(getActivity());

        profileOneText.setText(settings.getProfileOne());
        profileTwoText.setText(settings.getProfileTwo());
        profileThreeText.setText(settings.getProfileThree());
        profileFourText.setText(settings.getProfileFour());
        profileFiveText.setText(settings.getProfileFive());

        // Counts go through String.valueOf because TextView.setText with an int would be taken as
        // a string resource id instead of a number.
        profileOneCount.setText(String.valueOf(settings.getProfileOneCount()));
        profileTwoCount.setText(String.valueOf(settings.getProfileTwoCount()));
        profileThreeCount.setText(String.valueOf(settings.getProfileThreeCount()));
        profileFourCount.setText(String.valueOf(settings.getProfileFourCount()));
        profileFiveCount.setText(String.valueOf(settings.getProfileFiveCount()));

        return rootView;
    }
}
