/*
 * Lets the user view and change the folder granted for status access. It opens the system tree
 * picker at the currently saved folder, or at the default media folder when none is saved. On a
 * valid pick it persists a read grant, stores the URI in PreferenceStore and updates the directory
 * label. The back button and the save_folders button both close the screen.
 */
package com.lorbevel.browser.activity.StatusSaver;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import fastweb.browser.mini.R;

import app.cache.PreferenceStore;
import app.download.ui.DispatchClickListener;

public class StatusSaverSplash12 extends AppCompatActivity implements View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;
    private Uri selectedUri;
    private String mediaPath;

    private TextView directoryText;

    PreferenceStore appPrefs;

    public StatusSaverSplash12() {
        // Starts as the external storage directory's path and is replaced by the URI returned from
        // the picker.
        selectedUri = Uri.parse(String.valueOf(Environment.getExternalStorageDirectory()));
    }

    private void openFolderPicker(){
        StorageManager sm = (StorageManager) this.getSystemService(Context.STORAGE_SERVICE);
        StorageVolume volume = sm.getPrimaryStorageVolume();
        Intent intent = volume.createOpenDocumentTreeIntent();
        // Start the tree picker inside the configured folder
        Uri uri = intent.getParcelableExtra("android.provider.extra.INITIAL_URI");
        String scheme = uri.toString();
        scheme = scheme.replace("/root/", "/document/");
        // Builds the same document-form initial URI as the splash screen, but with an upper-case
        // %2F separator and with mediaPath possibly taken from the saved route.
        scheme += "%3A" + mediaPath.replace("/","%2F");
        uri = Uri.parse(scheme);
        intent.putExtra("android.provider.extra.INITIAL_URI", uri);
        uri.toString();
        try{
            startActivityForResult(intent, R.id.rl_wa);
        }catch (ActivityNotFoundException e){
            return;
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == R.id.rl_wa){
            if(data != null){
               selectedUri = data.getData();
                // Same "media" suffix rule as the splash screen; a rejected pick shows a toast and
                // leaves the stored route as it was.
                if (selectedUri.getPath().endsWith("media")){
                    selectedUri.getPath();
                    final int takeFlags = data.getFlags()
                            & (Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    getContentResolver().takePersistableUriPermission(selectedUri, takeFlags);
                    appPrefs.setScopePermissionGranted();
                    appPrefs.setSavedRoute(selectedUri.toString());
                    // Shows the part after the colon, for example "/tree/primary:Android/media"
                    // becomes "Android/media".
                    directoryText.setText(selectedUri.getPath().split(":")[1].replace("%2F","/"));
                } else {
                    Toast.makeText(this, "Wrong Path or Permission Required", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // rl_wa is both the clicked row's id and the request code the picker result is matched on.
        if(id == R.id.rl_wa){
            openFolderPicker();
        } else if(id == R.id.save_folders){
            finish();
        }
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_status_saver_splash12);
        this.appPrefs = PreferenceStore.getInstance(this.getApplicationContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        View view = toolbar.findViewById(R.id.download_back_button);
        view.setOnClickListener(new DispatchClickListener(this, 6));

        findViewById(R.id.rl_wa).setOnClickListener(this);
        findViewById(R.id.save_folders).setOnClickListener(this);
        directoryText = findViewById(R.id.dir_wa);

        this.mediaPath = "Android/media";
        // After a folder has been granted, mediaPath holds the relative path of the saved route
        // instead of the default relative path.
        if(appPrefs.isScopePermissionGranted()){
            // Takes the same after-colon segment of the saved route, so the picker reopens at the
            // previously chosen folder.
            this.mediaPath = Uri.parse(appPrefs.getSavedRoute()).getPath().split(":")[1];
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
