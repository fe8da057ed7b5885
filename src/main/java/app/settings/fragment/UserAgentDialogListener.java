/*
 * When the custom user agent dialog is confirmed, saves the typed text as the debug user agent in
 * the fragment's settings. It then changes the user agent label to the custom-agent text. The
 * clicked button index is ignored.
 */
package app.settings.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

import fastweb.browser.mini.R;

public final class UserAgentDialogListener implements DialogInterface.OnClickListener {

    public final DebugSettingsFragment owner;
    public final EditText editText;

    public UserAgentDialogListener(DebugSettingsFragment fragment, EditText editText) {
        this.owner = fragment;
        this.editText = editText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {

        int defaultValue = DebugSettingsFragment.DEFAULT;

        DebugSettingsFragment fragment = this.owner;

            // The text is saved as typed, with no trimming or checks, and replaces any earlier
            // debug string.
            String userAgent = editText.getText().toString();
            fragment.settings.setUserAgentDebugString(userAgent);

        fragment.userAgentText.setText(fragment.getResources().getString(R.string.agent_custom));
    }
}
