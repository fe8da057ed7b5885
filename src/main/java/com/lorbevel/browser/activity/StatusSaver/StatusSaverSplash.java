/*
 * Gates entry to StatusSaverMain behind storage access. On Android 11 and later it needs a storage
 * runtime permission and also a folder grant picked through the system tree picker and recorded in
 * PreferenceStore; from Marshmallow up to Android 10 only the runtime permission counts, and below
 * that it forwards at once. checkStoragePermission runs quietly on launch and again on user taps,
 * and onRequestPermissionsResult and onActivityResult carry the flow on from the permission dialog
 * and the picker. Each path into StatusSaverMain passes the incognito flag along and finishes this
 * activity.
 */
package com.lorbevel.browser.activity.StatusSaver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.content.ContextCompat;

import fastweb.browser.mini.R;

import java.util.Map;

import app.cache.PreferenceStore;
import app.click.ActivityClickListener;
import com.lorbevel.browser.activity.Download.DownloadClickHandler;
import com.lorbevel.browser.activity.ViewActionClickListener;
import permissions.PermissionCallback;
import permissions.PermissionHandler;

public class StatusSaverSplash extends AppCompatActivity implements PermissionHandler {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Relative folder appended to the picker's initial URI so the tree picker opens inside it.
     */
    private String mediaPath;
    private RelativeLayout selectorPanel;
    public boolean isIncognito;
    PreferenceStore appPrefs;
    private RelativeLayout secondSelector;
    private RelativeLayout thirdSelector;
    private LinearLayout fourthSelector;
    private Button allowButton;
    private Button cancelButton;
    private Button confirmButton;
    /**
     * Shared by the third and fourth selectors and the allow button: runs the user-driven check,
     * which may request the permission or open the picker, then hides the third selector.
     */
    private View.OnClickListener selectorClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View paramView) {
            checkStoragePermission(true);
            thirdSelector.setVisibility(View.GONE);
        }
    };



    @Override
    public final void finish() {
        super.finish();
        // Every finish plays this slide animation, including the ones on the forwarding paths
        // below.
        overridePendingTransition(R.anim.left_to_right_activity, R.anim.right_to_left_activity);
    }

    @Override
    public final void OnPermissionResult(int requestCode, boolean granted, PermissionCallback callback, Map<String, Object> extras) {
        // Only request code 998 on Marshmallow and up is passed to the callback; any other code is
        // dropped silently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == 998) {
            callback.onPermissionResult(requestCode, granted, extras);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
        // Code 1 is the request code used by requestPermissions in checkStoragePermission.
        if (requestCode == 1) {

            // On Android 11 and later the dialog's answer does not decide the outcome; only the
            // saved folder grant does, and without it the picker opens whatever grantResult holds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && this.appPrefs.isScopePermissionGranted()) {

                Intent localIntent = new Intent(getApplicationContext(), StatusSaverMain.class);
                Bundle localBundle = new Bundle();
                localBundle.putBoolean("IsIncognito", this.isIncognito);
                localIntent.putExtras(localBundle);
                // FLAG_ACTIVITY_NEW_TASK is needed because the intent is built on the application context.
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(localIntent);
                finish();
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {


                openFolderPicker();
            } else if ((grantResult.length > 0) && (grantResult[0] == PackageManager.PERMISSION_GRANTED)) {


                // Below Android 11 a granted first result is enough to forward.
                Intent localIntent = new Intent(getApplicationContext(), StatusSaverMain.class);
                Bundle localBundle = new Bundle();
                localBundle.putBoolean("IsIncognito", this.isIncognito);
                localIntent.putExtras(localBundle);
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(localIntent);
                finish();
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            } else if (grantResult.length > 0) {

                // A denial shows a toast and closes the activity; an empty grantResult, as from an
                // interrupted request, matches no branch and leaves the activity open.
                Toast.makeText(this, "Permission Required", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        super.onRequestPermissionsResult(requestCode, permission, grantResult);
    }

    @Override
    @SuppressLint("WrongConstant")
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The layout id R.id.rl_wa doubles as the picker's request code and must match the one
        // used in openFolderPicker.
        if (resultCode == RESULT_OK && requestCode == R.id.rl_wa) {

            if(data != null){
                Uri mUri = data.getData();
                // Only a tree whose decoded path ends in "media" is accepted, for example
                // "/tree/primary:Android/media"; any other choice shows a toast, and the activity
                // still finishes below.
                if (mUri.getPath().endsWith("media")) {
                    mUri.getPath();
                    // Only the read bit of the returned flags is kept, so the persisted grant is
                    // read-only and stays valid after the app restarts.
                    final int takeFlags = data.getFlags()
                            & (Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    getContentResolver().takePersistableUriPermission(mUri, takeFlags);
                    // Records that a grant exists and stores its URI string;
                    // checkStoragePermission and StatusSaverSplash12 read these values back.
                    this.appPrefs.setScopePermissionGranted();
                    this.appPrefs.setSavedRoute(mUri.toString());
                    Intent localIntent = new Intent(getApplicationContext(), StatusSaverMain.class);
                    Bundle localBundle = new Bundle();
                    localBundle.putBoolean("IsIncognito", this.isIncognito);
                    localIntent.putExtras(localBundle);
                    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(localIntent);
                } else {
                    Toast.makeText(this, "Wrong Path or Permission Required", Toast.LENGTH_SHORT).show();
                }
            }
            // Runs whether the pick was accepted, rejected, or came back with no data.
            finish();
            overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
        } else if (resultCode != Activity.RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    if (!Environment.isExternalStorageManager()) {
                        Toast.makeText(getApplicationContext(), "Permission Required", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Hides the first panel; on Android 11 and later it shows the third selector as an
     * intermediate step instead of going straight to the permission request used on older
     * versions.
     */
    public static void promptStorageAccess(StatusSaverSplash splash) {
        splash.selectorPanel.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            splash.thirdSelector.setVisibility(View.VISIBLE);
        } else {
            splash.checkStoragePermission(true);
        }
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_status_saver_splash);
        this.appPrefs = PreferenceStore.getInstance(getApplicationContext());
        Bundle savedInstance = getIntent().getExtras();
        // isIncognito stays false when the launching intent has no extras.
        if (savedInstance != null) {
            this.isIncognito = savedInstance.getBoolean("IsIncognito");

        }
        this.mediaPath = "Android/media";
        this.selectorPanel = findViewById(R.id.waSelector);
        this.secondSelector = findViewById(R.id.waSelector2);
        this.secondSelector.setClickable(true);
        this.thirdSelector = findViewById(R.id.waSelector3);
        this.thirdSelector.setClickable(true);
        this.fourthSelector = findViewById(R.id.waSelector4);
        this.fourthSelector.setClickable(true);
        allowButton = findViewById(R.id.button_allow);
        this.allowButton.setClickable(true);
        this.confirmButton = ((Button) findViewById(R.id.btn_confirm));
        this.confirmButton.setClickable(true);
        this.cancelButton = ((Button) findViewById(R.id.btn_cancel));
        this.cancelButton.setClickable(true);

        this.confirmButton.setOnClickListener(new ViewActionClickListener(this, 9));
        this.cancelButton.setOnClickListener(new ActivityClickListener(this, 7));
        this.secondSelector.setOnClickListener(new DownloadClickHandler(this, 7));
        this.thirdSelector.setOnClickListener(this.selectorClickListener);
        this.fourthSelector.setOnClickListener(this.selectorClickListener);
        this.allowButton.setOnClickListener(this.selectorClickListener);
        // Quiet check: it forwards and finishes when access is already complete and otherwise may
        // reveal the selector panel; the theming below still runs either way.
        checkStoragePermission(false);
        // Light mode picks the status-bar colour from the incognito flag, night mode always uses
        // the incognito colour, and an undefined mode leaves the window unchanged.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
                if (this.isIncognito) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        // SYSTEM_UI_FLAG_VISIBLE clears the light-status-bar flag, so the icons
                        // stay light on the incognito colour.
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_main_incognito_color));
                    } else {

                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
                } else {
                    getWindow().setStatusBarColor(Color.LTGRAY);
                }

                // Returning here keeps light mode from falling through into the night-mode
                // styling.
                return;
            case Configuration.UI_MODE_NIGHT_YES:
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_main_incognito_color));
        }
    }

    /**
     * paramBoolean marks a user action: true requests the permission or opens the picker, while
     * false only reveals the selector panel. For example, on Android 11 with the permission held
     * but no saved grant, false shows the panel and true opens the picker.
     */
    public final void checkStoragePermission(Boolean paramBoolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            Uri.fromParts("package", getPackageName(), null);

            // Because of the &&, this branch is taken only when neither the read nor the write
            // permission is held; holding either one moves on to the folder-grant check.
            if ((ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
                if (paramBoolean) {

                    // The answer arrives in onRequestPermissionsResult under code 1.
                    requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                } else {

                    this.selectorPanel.setVisibility(View.VISIBLE);
                }
            } else if (this.appPrefs.isScopePermissionGranted()) {

                // Both the runtime permission and the saved folder grant are present, so the
                // activity forwards straight to the main screen.
                Intent localIntent = new Intent(getApplicationContext(), StatusSaverMain.class);
                Bundle localBundle = new Bundle();
                localBundle.putBoolean("IsIncognito", this.isIncognito);
                localIntent.putExtras(localBundle);
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(localIntent);
                finish();
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            } else if (paramBoolean) {


                openFolderPicker();
            } else {


                this.selectorPanel.setVisibility(View.VISIBLE);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Marshmallow up to Android 10 no folder grant is involved; the runtime
            // permission alone decides.
            if ((ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
                if (paramBoolean) {

                    requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                } else {

                    this.selectorPanel.setVisibility(View.VISIBLE);
                }
            } else {

                Intent localIntent = new Intent(getApplicationContext(), StatusSaverMain.class);
                Bundle localBundle = new Bundle();
                localBundle.putBoolean("IsIncognito", this.isIncognito);
                localIntent.putExtras(localBundle);
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(localIntent);
                finish();
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        } else {
            // Below Marshmallow, storage permissions are granted at install time, so the activity
            // forwards without any check.
            Intent localIntent = new Intent(getApplicationContext(), StatusSaverMain.class);
            Bundle localBundle = new Bundle();
            localBundle.putBoolean("IsIncognito", this.isIncognito);
            localIntent.putExtras(localBundle);
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(localIntent);
            finish();
            overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    public final void openFolderPicker() {
        StorageManager sm = (StorageManager) this.getSystemService(Context.STORAGE_SERVICE);
        StorageVolume volume = sm.getPrimaryStorageVolume();
        // The intent's initial URI is rewritten from a root form to a document form with the
        // encoded path appended, for example ".../root/primary" becomes
        // ".../document/primary%3AAndroid%2fmedia".
        Intent intent = volume.createOpenDocumentTreeIntent();
        // Start the tree picker inside the media folder
        Uri uri = intent.getParcelableExtra("android.provider.extra.INITIAL_URI");
        String scheme = uri.toString();
        scheme = scheme.replace("/root/", "/document/");
        scheme += "%3A" + this.mediaPath.replace("/", "%2f");
        uri = Uri.parse(scheme);
        intent.putExtra("android.provider.extra.INITIAL_URI", uri);
        uri.toString();
        try {
            // If no activity can handle the picker, the exception is swallowed and the splash
            // simply stays on screen.
            startActivityForResult(intent, R.id.rl_wa);
        } catch (ActivityNotFoundException e) { }
    }
}
