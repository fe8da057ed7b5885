// Stand-in for adblockplus libadblockplus-android-settings (not served): the whitelisted domains screen.
package org.adblockplus.libadblockplus.android.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * A field and button to add a domain (checked by the activity's {@link Listener}) and the list of
 * whitelisted domains; tapping a domain removes it.
 */
public class WhitelistedDomainsSettingsFragment extends BaseSettingsFragment {
    public interface Listener {
        boolean isValidDomain(WhitelistedDomainsSettingsFragment fragment, String domain, AdblockSettings settings);
    }

    public static WhitelistedDomainsSettingsFragment newInstance() {
        return new WhitelistedDomainsSettingsFragment();
    }

    /**
     * This stub builds plain views in code with fixed English text, instead of the library's own
     * layouts and localized strings.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (settings.getWhitelistedDomains() == null) {
            settings.setWhitelistedDomains(new ArrayList<>());
        }
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText domain = new EditText(inflater.getContext());
        domain.setHint("example.com");
        layout.addView(domain);
        Button add = new Button(inflater.getContext());
        add.setText("Add");
        layout.addView(add);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(),
                android.R.layout.simple_list_item_1, settings.getWhitelistedDomains());
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(adapter);
        layout.addView(list);
        add.setOnClickListener(view -> {
            String text = domain.getText().toString().trim().toLowerCase();
            boolean valid = !(getActivity() instanceof Listener)
                    || ((Listener) getActivity()).isValidDomain(this, text, settings);
            if (valid && !settings.getWhitelistedDomains().contains(text)) {
                settings.getWhitelistedDomains().add(text);
                adapter.notifyDataSetChanged();
                domain.setText("");
                applyChange();
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            settings.getWhitelistedDomains().remove(position);
            adapter.notifyDataSetChanged();
            applyChange();
        });
        return layout;
    }
}
