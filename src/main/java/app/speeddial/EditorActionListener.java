/*
 * Forwards editor actions on a URL field to HomeAdapter.onUrlEditorAction, together with the input
 * and dialog captured at construction.
 */
package app.speeddial;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

public final class EditorActionListener implements TextView.OnEditorActionListener {
	public final HomeAdapter owner;
	public final TextInputEditText input;
	public final Dialog dialog2;

	public EditorActionListener(HomeAdapter owner, TextInputEditText input, Dialog dialog) {
		this.owner = owner;
		this.input = input;
		this.dialog2 = dialog;

	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The result follows the OnEditorActionListener contract, where true means the action was
		// consumed.
		return HomeAdapter.onUrlEditorAction(this.owner, this.input, this.dialog2, actionId);
	}
}
