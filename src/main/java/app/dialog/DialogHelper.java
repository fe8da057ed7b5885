/*
 * Builds and sizes the app's list-style dialogs. showListDialog turns one or more DialogAction
 * objects into rows of a ListView inside an AlertDialog and labels each row from the action's
 * string resource. It then sizes the window through setDialogWidth and hands the full action list
 * to DialogItemClickListener, which runs the chosen action and dismisses the dialog. For
 * WebViewActivity and NewsActivity the two tab-opening rows are dropped from the adapter but kept
 * in the action list, so the listener has to map row positions back to action indices.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.activity.NewsActivity;

import fastweb.browser.mini.R;

import java.util.ArrayList;
import java.util.Objects;

public final class DialogHelper {

    /**
     * Set the width for a dialog
     *
     * @param context the context to get display metrics
     * @param dialog the dialog to set the new width to
     */
    public static void setDialogWidth(Context context, Dialog dialog) {
        // The width is the smaller of the dimension cap and the screen width minus padding on both
        // sides. For example, a 1080-pixel screen with 24 of padding gives 1032, so a cap of 600
        // wins, while a 500-pixel screen gives 452, which is below the cap. Height stays
        // WRAP_CONTENT.
        int maxDialogWidth = Math.round(context.getResources().getDimension(R.dimen.dialog_max_size));
        int outerPadding = Math.round(context.getResources().getDimension(R.dimen.dialog_padding));

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;

        int newWidth = screenWidth - (2 * outerPadding);
        int dialogWidth = maxDialogWidth > newWidth ? newWidth : maxDialogWidth;

        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * An action shown as one list row: the string resource given to the constructor becomes the
     * row label, and execute runs when that row is tapped.
     */
    public static abstract class DialogAction {
        private final int titleRes;

        public DialogAction(int title) {
            titleRes = title;
        }

        static int getTitleRes(DialogAction action) {
            return action.titleRes;
        }

        public abstract void execute();
    }

    public static void showListDialog(final Activity activity, String title, DialogAction action, DialogAction... others) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogLayout = inflater.inflate(R.layout.list_dialog, null);
        TextView titleView = dialogLayout.findViewById(R.id.dialog_title);
        ListView listView = dialogLayout.findViewById(R.id.dialog_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);

        // Holds the actions in the order passed, with the first action at index 0; row positions
        // equal these indices unless rows are removed below.
        ArrayList items = new ArrayList<DialogHelper.DialogAction>(1);
        items.add(action);
        for (DialogAction other : others) {
            // A null extra action throws NullPointerException here, before the dialog is shown.
            Objects.requireNonNull(other);

            items.add(other);
        }

        for (DialogAction item : (ArrayList<DialogAction>) items) {
            adapter.add(activity.getString(DialogAction.getTitleRes(item)));
        }

        // A null or empty title leaves whatever title text the layout already has.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (activity instanceof WebViewActivity ||
                activity instanceof NewsActivity) {
            // Rows are removed by matching label text, so only a row whose label equals the string
            // goes; the items list keeps every action.
            adapter.remove(activity.getResources().getString(R.string.dialog_open_new_tab));
            adapter.remove(activity.getResources().getString(R.string.dialog_open_background_tab));
        }
        listView.setAdapter(adapter);
        listView.setDivider(null);

        builder.setView(dialogLayout);

        final AlertDialog dialog = builder.show();

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        DialogHelper.setDialogWidth(activity, dialog);

        listView.setOnItemClickListener(new DialogItemClickListener(activity, items, dialog));
    }
}
