/*
 * Shows a list of status media items in a horizontally paging RecyclerView, starting at the
 * position passed in the intent, and lets the user save, share or delete the item in view.
 * onCreate reads the list, the start position and two flags from intent extras, and the flags
 * decide which action buttons appear. A scroll listener keeps currentIndex on the first visible
 * item and retitles the toolbar. Each action reads statuses.get(currentIndex). After a save or
 * delete, the status fragment is refreshed through its static instance, and a delete also closes
 * the screen.
 */
package com.lorbevel.browser.activity.StatusSaver;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import fastweb.browser.mini.R;

import ads.AdManager;
import app.cache.PreferenceStore;
import app.handlers.DispatchClickListener;
import app.statussaver.MediaAdapter;
import app.statussaver.StatusFileSaver;
import app.statussaver.StatusItem;
import app.statussaver.StatusSaverFragment2;
import app.browser.utils.AppUtils;
import app.browser.utils.ThemeUtils;

import java.io.File;
import java.util.List;

public class StatusImageSliderActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int DEFAULT_POSITION = 0;
    LinearLayout deleteAction, saveAction, shareAction;
    int startPosition = 0;
    LinearLayout backButton;
    TextView titleText;
    List<StatusItem> statuses;
    /**
     * Index into statuses of the item every action works on. Only the scroll listener writes it.
     */
    private int currentIndex;
    /**
     * True when the list holds already-saved files. Delete is then shown instead of save, and
     * share sends the file without copying it first.
     */
    private boolean isSaved;
    /**
     * When true, the whole action bar (selectActions) is hidden, so none of the three actions can
     * be reached.
     */
    private boolean fromDownloads;

    LinearLayout selectActions;

    PreferenceStore preferences;
    private int themeColor;

    /**
     * Every exit, including back press and the finish after a delete, plays the slide-out
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.left_to_right_activity, R.anim.right_to_left_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_saver_activity_image);

        Toolbar toolbar = findViewById(R.id.status_image_toolbar);
        setSupportActionBar(toolbar);

        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        titleText = (TextView) findViewById(R.id.status_toolbar_text);
        backButton = (LinearLayout) findViewById(R.id.status_back_button);
        RecyclerView recyclerView = findViewById(R.id.recyclerViewMedia);


        // Precondition: the caller must put a serializable List of StatusItem under "ws_list". The
        // cast is unchecked, and the adapter and scroll listener both index into this list.
        statuses = (List<StatusItem>) getIntent().getSerializableExtra("ws_list");
        startPosition = getIntent().getIntExtra("position", DEFAULT_POSITION);
        isSaved = getIntent().getBooleanExtra("issaved", false);
        fromDownloads = getIntent().getBooleanExtra("fromDownloads", false);

        // The snap helper settles each fling on exactly one full-width item, so the first visible
        // position is the item on screen.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);


        final LinearLayoutManager layoutManager=new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The position is set before the adapter. The layout manager keeps it as pending and
        // applies it at the first layout.
        layoutManager.scrollToPosition(startPosition);
        recyclerView.setAdapter(new MediaAdapter(StatusImageSliderActivity.this,statuses));
        backButton.setOnClickListener(new DispatchClickListener(this, 8));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // RecyclerView also calls onScrolled with dx and dy of 0 after a layout that
                // changes the visible range, so this also runs after the first layout and not only
                // on swipes.
                currentIndex = layoutManager.findFirstVisibleItemPosition();

                // The check is a case-sensitive suffix match. For example, "a.mp4" or "a.gif"
                // gives the Video title, while "a.jpg" or "a.MP4" gives the image title.
                if (statuses.get(currentIndex).getPath().endsWith(".mp4") || statuses.get(currentIndex).getPath().endsWith(".m3u8") || statuses.get(currentIndex).getPath().endsWith(".gif")) {
                    titleText.setText(R.string.Video);
                } else {
                    titleText.setText(R.string.image);
                }
            }

        });

        preferences = PreferenceStore.getInstance(getApplicationContext());
        // The colour is chosen once from the invert-colours preference and tints all three action
        // icons and labels.
        themeColor = preferences.isInvertColors() ? ThemeUtils.getInvertedThemeColor(StatusImageSliderActivity.this) : ThemeUtils.getThemeColor(this);

        selectActions = findViewById(R.id.select_actions);

        saveAction = findViewById(R.id.action_save);
        saveAction.setOnClickListener(this);

        // Precondition: each action layout has an ImageView as child 0 and a TextView as child 1.
        // Otherwise these casts throw.
        ImageView icSave = (ImageView) saveAction.getChildAt(0);
        icSave.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
        TextView txtSave = (TextView) saveAction.getChildAt(1);
        txtSave.setTextColor(themeColor);


        shareAction = findViewById(R.id.action_share);
        shareAction.setOnClickListener(this);

        ImageView icShare = (ImageView) shareAction.getChildAt(0);
        icShare.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
        TextView txtShare = (TextView) shareAction.getChildAt(1);
        txtShare.setTextColor(themeColor);


        deleteAction = findViewById(R.id.action_delete_status);
        deleteAction.setOnClickListener(this);

        ImageView icDelete = (ImageView) deleteAction.getChildAt(0);
        icDelete.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
        TextView txtDelete = (TextView) deleteAction.getChildAt(1);
        txtDelete.setTextColor(themeColor);

        // Save and delete are mutually exclusive, chosen by isSaved. Share keeps its layout
        // visibility in both cases.
        deleteAction.setVisibility(isSaved ? View.VISIBLE : View.GONE);
        saveAction.setVisibility(!isSaved ? View.VISIBLE : View.GONE);

        if (fromDownloads) {
            selectActions.setVisibility(View.GONE);
        } else {
            selectActions.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Handles menu items that use the same ids as the save and share buttons, plus
     * R.id.action_delete. The save toast here shows the download path from preferences.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_save:
                // The constructor runs before the static saveStatus call. The instance itself is
                // not kept.
                new StatusFileSaver(getApplicationContext());
                StatusFileSaver.saveStatus(statuses.get(currentIndex).getPath());
                Toast.makeText(getApplicationContext(), getString(R.string.saved_in) + PreferenceStore.getInstance(getApplicationContext()).getDownloadPath(), Toast.LENGTH_SHORT).show();

                // The catch-all lets the flow continue if the fragment's static instance is null
                // or its refresh throws.
                try {
                    StatusSaverFragment2.instance.refreshStatuses();
                } catch (Exception e) {
                }
                break;
            case R.id.action_share:
                if (!isSaved) {
                    new StatusFileSaver(getApplicationContext());
                    // saveStatus returns the path of the copy, so an unsaved status is shared as
                    // the saved copy, not from its source folder.
                    String saved = StatusFileSaver.saveStatus(statuses.get(currentIndex).getPath());

                    try {
                        StatusSaverFragment2.instance.refreshStatuses();
                    } catch (Exception e) {
                    }

                    AppUtils.shareFile(StatusImageSliderActivity.this, saved);
                } else {
                    AppUtils.shareFile(StatusImageSliderActivity.this, statuses.get(currentIndex).getPath());
                }
                break;
            case R.id.action_delete:

                String fullPath = statuses.get(currentIndex).getPath();
                File file = new File(fullPath);
                boolean externalDeleted = false;
                // On API 30 and above, MediaStore rows whose DATA column equals the path are
                // deleted first. The count from the first delete is ignored, and only the second
                // delete decides whether File.delete runs. Below API 30 only File.delete is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ContentResolver contentResolver = getApplicationContext().getContentResolver();

                    // First, try to delete the external copy of the file
                    try {
                        contentResolver.delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{fullPath});
                    } catch (IllegalArgumentException | SecurityException ex) {
                    }

                    try {
                        File filesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        if ((contentResolver.delete(MediaStore.Files.getContentUri(filesDir.getPath()), MediaStore.MediaColumns.DATA + "=?", new String[]{fullPath})) > 0) {
                            externalDeleted = true;
                        }
                    } catch (IllegalArgumentException | SecurityException ignored) {
                    }
                }
                // The direct delete runs only if the file still exists and the second MediaStore
                // delete removed no row.
                if (file.exists() && !externalDeleted) {
                    file.delete();
                }


                Toast.makeText(getApplicationContext(), R.string.one_file_removed, Toast.LENGTH_SHORT).show();
                try {
                    StatusSaverFragment2.instance.refreshStatuses();
                } catch (Exception e) {
                }
                finish();
                break;
        }
        // The super result is returned even for handled items.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Dispatches the three action buttons by view id. Each case acts on
        // statuses.get(currentIndex).
        switch (view.getId()) {
            case R.id.action_delete_status:
                String fullPath = statuses.get(currentIndex).getPath();
                File file = new File(fullPath);
                boolean externalDeleted = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ContentResolver contentResolver = getApplicationContext().getContentResolver();

                    // First, try to delete the external copy of the file
                    try {
                        contentResolver.delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{fullPath});
                    } catch (IllegalArgumentException | SecurityException ex) {
                    }

                    try {
                        // This delete targets the Downloads collection on the external volume. A
                        // count above 0 marks the file as removed through MediaStore, which skips
                        // File.delete.
                        if ((contentResolver.delete(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL), MediaStore.MediaColumns.DATA + "=?", new String[]{fullPath})) > 0) {
                            externalDeleted = true;
                        }
                    } catch (IllegalArgumentException | SecurityException ignored) {
                    }
                }
                if (file.exists() && !externalDeleted) {
                    file.delete();
                }
                // If the file still exists after every attempt, the case stops here: no toast, no
                // refresh, and the activity stays open.
                if (file.exists()) {
                    break;
                }


                Toast.makeText(getApplicationContext(), R.string.one_file_removed, Toast.LENGTH_SHORT).show();
                try {
                    StatusSaverFragment2.instance.refreshStatuses();
                } catch (Exception e) {
                }
                finish();
                break;
            case R.id.action_save:

                // When the status-saver ad preference is on, the ad is requested before the file
                // is saved.
                if (preferences.isStatusSaverAdStatus()) {
                    AdManager.showAd(StatusImageSliderActivity.this);}
                new StatusFileSaver(getApplicationContext());
                StatusFileSaver.saveStatus(statuses.get(currentIndex).getPath());
                // This toast shows StatusSaverMain.savedStatusPath, the fixed saved-status folder,
                // whereas the menu path shows the preference download path.
                Toast.makeText(getApplicationContext(), getString(R.string.saved_in) + StatusSaverMain.savedStatusPath, Toast.LENGTH_SHORT).show();

                try {
                    StatusSaverFragment2.instance.refreshStatuses();
                } catch (Exception e) {
                }

                break;
            case R.id.action_share:
                if (!isSaved) {
                    new StatusFileSaver(getApplicationContext());
                    String saved = StatusFileSaver.saveStatus(statuses.get(currentIndex).getPath());

                    try {
                        StatusSaverFragment2.instance.refreshStatuses();
                    } catch (Exception e) {
                    }

                    AppUtils.shareFile(StatusImageSliderActivity.this, saved);
                } else {
                    AppUtils.shareFile(StatusImageSliderActivity.this, statuses.get(currentIndex).getPath());
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
