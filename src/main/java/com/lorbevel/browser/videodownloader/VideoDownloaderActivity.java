/*
 * Shows a preview of a detected video and lets the user download it in SD or HD. onCreate reads
 * the incognito flag and styles the status bar and background. It then takes the URL and the
 * VideoDownloaderBean from the static VideoDownloaderItem, fills in the size label and sets click
 * listeners, or hides both buttons and shows a message when there is no URL. The static on…Click
 * methods are the public route into the private download and back handlers. Those handlers start
 * either the system download manager or DownloadHelper and, when a task id comes back, put
 * DownloadingFragment2 into fcView.
 */
package com.lorbevel.browser.videodownloader;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.cache.PreferenceStore;
import app.download.ui.DownloadingFragment2;
import app.download.ui.SwitchClickListener;
import com.lorbevel.browser.activity.MultiActionClickListener;
import com.lorbevel.browser.activity.BBDownload.DialogActionClickListener;
import com.lorbevel.browser.activity.VideoView.SUVideoView;

import download.DownloadHelper;

import fastweb.browser.mini.R;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import permissions.PermissionCallback;
import permissions.PermissionHandler;
import permissions.PermissionHandler2;

public class VideoDownloaderActivity extends AppCompatActivity implements PermissionHandler {

    /**
     * Set by a field initializer, so it is fetched once when the activity object is constructed
     * and shared by showFragment and currentFragment.
     */
    final FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * True while the video is paused and the preview image is visible; videoViewClick flips it on
     * each tap.
     */
    boolean video_status = true;
    SUVideoView videoView;
    Button sd_vd_download;
    Button hd_vd_download;
    ImageView video_preview;
    TextView video_size;
    TextView video_size_unit;
    LinearLayout back;
    TextView header_title;
    TextView success_header;
    private FrameLayout fcView;
    /**
     * Id of the task started by DownloadHelper, or -1 after a system-manager download so that no
     * progress fragment is shown.
     */
    private long mtaskId;
    private PreferenceStore mPreferenceManager;
    /**
     * Shared by the video view and the preview image, so tapping either one toggles playback: with
     * video_status true it starts the video and hides the preview, otherwise it pauses and shows
     * the preview again.
     */
    private final View.OnClickListener videoViewClick = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (video_status) {
                videoView.start();
                video_status = false;
                video_preview.setVisibility(View.GONE);
            } else {
                videoView.pause();
                video_status = true;
                video_preview.setVisibility(View.VISIBLE);
            }

        }
    };
    ConstraintLayout rootLayout;
    boolean mIsIncognito;
    private PermissionHandler2 mPermissionsHandler;
    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so this exit animation replaces the default transition.
        this.overridePendingTransition(R.anim.left_to_right_activity, R.anim.right_to_left_activity);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_video_downloader);

        // Extras may be absent; mIsIncognito then keeps its default of false.
        final Bundle intent_extra = getIntent().getExtras();
        if (intent_extra != null) {
            mIsIncognito = intent_extra.getBoolean("IsIncognito");
        }
        mPreferenceManager = PreferenceStore.getInstance(this.getApplicationContext());
        // Must come after the extras are read, because setStatusBarMode branches on mIsIncognito.
        setStatusBarMode();
        videoView= findViewById(R.id.videoView);
        sd_vd_download = findViewById(R.id.fb_download_sd);
        hd_vd_download = findViewById(R.id.fb_download_hd);
        video_preview = findViewById(R.id.vd_preview);
        video_size = findViewById(R.id.video_size);
        video_size_unit = findViewById(R.id.video_size_unit);
        back = findViewById(R.id.back);
        header_title = findViewById(R.id.video_title);
        success_header = findViewById(R.id.success_header);
        fcView = findViewById(R.id.fcView);
        rootLayout = findViewById(R.id.rootView);

        if (mIsIncognito) {
            rootLayout.setBackgroundResource(R.drawable.custom_fullscreen_rounded_corner_private);
        } else {
            rootLayout.setBackgroundResource(R.drawable.custom_fullscreen_rounded_corner);
        }

        // Null means no downloadable video, and then all of the setup below is skipped, including
        // every click listener and the permission request.
        final String dwd_url = VideoDownloaderItem.getFinalVideoDownloadUrl();

        if (dwd_url == null) {
            hd_vd_download.setVisibility(View.GONE);
            sd_vd_download.setVisibility(View.GONE);
            success_header.setText(R.string.No_Video_available);
            header_title.setText(R.string.Try_again_later);
        } else {
            final VideoDownloaderBean videoDownloaderBean = VideoDownloaderItem.getVideoDownloaderItem();

            // A network lookup happens only when the SD size is non-null but blank; the bean's
            // default "0", or any filled-in value, skips it. A result of "INVALID" or "NULL", or a
            // thrown lookup, stores an empty string instead of a size.
            if (videoDownloaderBean.getSdurlSize() != null && videoDownloaderBean.getSdurlSize().trim().isEmpty()) {
                String dwd_file_size;
                try {
                    dwd_file_size = VideoDownloaderUtils.getDownloadFileSize(dwd_url);
                } catch (IllegalArgumentException | ExecutionException | InterruptedException e) {
                    videoDownloaderBean.setSdurlSize("");
                    dwd_file_size = "NULL";
                }
                if (!dwd_file_size.equals("INVALID") && !dwd_file_size.equals("NULL")) {
                    videoDownloaderBean.setSdurlSize(dwd_file_size);
                } else {
                    videoDownloaderBean.setSdurlSize("");
                }
            }
            // Both labels start hidden and are shown only as far as the size string can be split.
            video_size.setVisibility(View.GONE);
            video_size_unit.setVisibility(View.GONE);

            // A non-blank HD URL shows both buttons labelled HD and SD; otherwise only the SD
            // button stays, labelled as a plain video download.
            if (videoDownloaderBean.getHdurl() != null && !videoDownloaderBean.getHdurl().trim().isEmpty()) {
                hd_vd_download.setVisibility(View.VISIBLE);
                hd_vd_download.setText(R.string.Download_HD);
                sd_vd_download.setText(R.string.Download_SD);
                final String hd_download_size = videoDownloaderBean.getHdurlSize();
                try {
                    // Sizes are expected as "number unit", so "12.5 MB" shows "12.5" and "MB". A
                    // null size throws before anything is shown. A string with no space shows the
                    // number and then fails on index 1, which leaves the unit hidden.
                    video_size.setText(hd_download_size.split(" ")[0]);
                    video_size.setVisibility(View.VISIBLE);
                    video_size_unit.setText(hd_download_size.split(" ")[1]);
                    video_size_unit.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {
                }
            } else {
                hd_vd_download.setVisibility(View.GONE);
                sd_vd_download.setText(R.string.Download_Video);
                final String sd_download_size = videoDownloaderBean.getSdurlSize();
                try {
                    video_size.setText(sd_download_size.split(" ")[0]);
                    video_size.setVisibility(View.VISIBLE);
                    video_size_unit.setText(sd_download_size.split(" ")[1]);
                    video_size_unit.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {
                }
            }
            // The preview always plays dwd_url, even when an HD URL is present.
            videoView.setVideoPath(dwd_url);
            videoView.seekTo(1);
            videoView.setOnClickListener(videoViewClick);
            video_preview.setOnClickListener(videoViewClick);

            back.setOnClickListener(new MultiActionClickListener(this, 7));

            // Computed once here, so every download started from this screen, SD or HD, gets the
            // same name.
            final String dwd_file_name = getFileName();
            sd_vd_download.setOnClickListener(new DialogActionClickListener(8,this, dwd_file_name));
            hd_vd_download.setOnClickListener(new SwitchClickListener(2, this, dwd_file_name));

            // ask for storage access when it is not granted yet
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                // checkSelfPermission returns 0 when the permission is granted, so any other
                // result reaches this call; the answer comes back under request code 1.
                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            }
        }
    }



    @Override
    protected void onPause() {
        // Moves playback back to the 1 ms mark on pause and again on resume, so the view does not
        // stay at the position where it was paused.
        videoView.seekTo(1);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.seekTo(1);
    }

    public void setStatusBarMode() {
        // Keeps only the night-mode bits of uiMode; any value other than NO or YES, such as
        // undefined, leaves the status bar unchanged.
        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                if (mIsIncognito) {
                    // Status-bar flags and colours are set only on API 23 and up; older versions
                    // get just a fixed colour.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_main_incognito_color));
                    } else {
                        getWindow().setStatusBarColor(0xFFCCCCCC);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
                    } else {
                        getWindow().setStatusBarColor(0xFFCCCCCC);
                    }
                }
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                // View.VISIBLE is 0, the same value as SYSTEM_UI_FLAG_VISIBLE, so this clears any
                // light-status-bar flag set earlier.
                getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_main_incognito_color));
                break;
        }

    }

    private void showFragment(final Fragment fragment) {
        // Any exception from the lookup, the back-stack pop or the commit is swallowed; if the
        // commit throws, fcView keeps its previous visibility.
        try {
            final Fragment current = currentFragment();
            // Skips a null fragment, the fragment already in fcView, and any fragment whose back
            // stack entry (its simple class name) could be popped.
            if (fragment == null || current == fragment || fragmentManager.popBackStackImmediate(fragment.getClass().getSimpleName(), 0))
                return;

            // replace swaps out whatever fragment is in fcView, and this transaction is not added
            // to the back stack.
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fcView, fragment, fragment.getClass().getSimpleName());
            transaction.commit();
            fcView.setVisibility(View.VISIBLE);
        } catch (final Exception ignored) {
        }
    }
    /**
     * Returns the fragment attached to the fcView container, or null when there is none.
     */
    private Fragment currentFragment() {
        return fragmentManager.findFragmentById(R.id.fcView);
    }

    /**
     * Downloads the final (SD) URL. The system-manager path returns no id, so mtaskId is forced to
     * -1 and no fragment is shown.
     */
    private void handleSdDownload(final String dwd_file_name, View v) {
        if (mPreferenceManager.isPfDownloadManager()) {
            VideoDownloaderUtils.startAndroidDownload(getApplicationContext(), VideoDownloaderItem.getFinalVideoDownloadUrl(), dwd_file_name);
            mtaskId = -1;
        } else {
            // 使用自定义下载管理器
            mtaskId = DownloadHelper.download(this, mPreferenceManager, VideoDownloaderItem.getFinalVideoDownloadUrl(), VideoDownloaderItem.getVideoDownloaderItem().getUserAgent(), "attachment", null, dwd_file_name);
        }
        // Only a non-negative id opens the progress fragment, and the long id is narrowed to int
        // for DownloadingFragment2.
        if (mtaskId > -1) {
            showFragment(DownloadingFragment2.getInstance(((int) mtaskId)));
        }
    }

    /**
     * Same flow as handleSdDownload, but it downloads the HD URL from VideoDownloaderItem.
     */
    private void handleHdDownload(final String dwd_file_name, View v) {
        if (mPreferenceManager.isPfDownloadManager()) {
            VideoDownloaderUtils.startAndroidDownload(getApplicationContext(), VideoDownloaderItem.getHdVideoDownloadUrl(), dwd_file_name);
            mtaskId = -1;
        } else {
            // 使用自定义下载管理器
            mtaskId = DownloadHelper.download(this, mPreferenceManager, VideoDownloaderItem.getHdVideoDownloadUrl(), VideoDownloaderItem.getVideoDownloaderItem().getUserAgent(), "attachment", null,  dwd_file_name);
        }
        if (mtaskId > -1) {
            showFragment(DownloadingFragment2.getInstance(((int) mtaskId)));
        }
    }

    /**
     * Joins the domain, the current epoch milliseconds and ".mp4", so domain "site" at 1500 ms
     * gives "site1500.mp4". A null domain is appended as the text "null".
     */
    private String getFileName() {
        return new StringBuilder().append(VideoDownloaderItem.getDomain()).append(new Date().getTime()).append(".mp4").toString();
    }
    private void handleBackClick(final View view) {
        this.finish();
    }
    /**
     * Public static entry points that take the activity as an argument and forward to its private
     * handlers.
     */
    public static void onBackClick(VideoDownloaderActivity userScriptActivity, View v) {
        userScriptActivity.handleBackClick(v);
    }

    public static void onSdDownloadClick(VideoDownloaderActivity userScriptActivity, final String dwd_file_name, View v) {
        userScriptActivity.handleSdDownload(dwd_file_name, v);
    }

    public static void onHdDownloadClick(VideoDownloaderActivity userScriptActivity, final String dwd_file_name, View v) {
        userScriptActivity.handleHdDownload(dwd_file_name, v);
    }



    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }



    /**
     * The result reaches the callback only on API 23 and up and only for request code 998; any
     * other code is dropped without a call, and for 998 the callback must be non-null.
     */
    @Override
    public void OnPermissionResult(final int requestCode, final boolean isGranted, final PermissionCallback callback, final Map<String, Object> properties) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&  requestCode == 998) {
            callback.onPermissionResult(requestCode, isGranted, properties);
        }
    }

    /* creates a handler that requests the permission and reports back to the callback */
    public void requestPermissions(final int requestCode, final PermissionCallback callback, final Map<String, Object> properties) {
        // Each call replaces the handler held in mPermissionsHandler with a new one for this
        // request code.
        mPermissionsHandler = new PermissionHandler2(this, requestCode, callback, properties);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
