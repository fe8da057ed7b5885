// Stand-in for adblockplus libadblockplus-android-settings (not served): the general ad-block settings screen.
package org.adblockplus.libadblockplus.android.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

/**
 * A switch for ad blocking and a button that opens the whitelisted domains.
 */
public class GeneralSettingsFragment extends BaseSettingsFragment {
    public interface Listener extends BaseSettingsFragment.Listener {
        void onWhitelistedDomainsClicked(GeneralSettingsFragment fragment);
    }

    public static GeneralSettingsFragment newInstance() {
        return new GeneralSettingsFragment();
    }

    /**
     * Unlike the library's settings screen, which is built from preferences and also offers filter
     * lists and acceptable ads, this stub shows only one switch and one button with fixed English
     * labels.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        Switch enabled = new Switch(inflater.getContext());
        enabled.setText("Ad blocking");
        enabled.setChecked(settings.isAdblockEnabled());
        enabled.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> {
            settings.setAdblockEnabled(checked);
            applyChange();
        });
        layout.addView(enabled);
        Button whitelisted = new Button(inflater.getContext());
        whitelisted.setText("Whitelisted domains");
        whitelisted.setOnClickListener(view -> {
            if (getActivity() instanceof Listener) {
                ((Listener) getActivity()).onWhitelistedDomainsClicked(this);
            }
        });
        layout.addView(whitelisted);
        return layout;
    }
}
