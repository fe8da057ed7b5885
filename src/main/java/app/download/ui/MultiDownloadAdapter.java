/*
 * Backs a RecyclerView list of VideoDownloaderBean rows and runs a multi-select mode for queuing
 * several downloads at once; a row's bean may carry a DownloadItem report. onBindViewHolder picks
 * a row layout from three inputs: whether toolbar is set (selection mode), whether the bean has a
 * task id, and the report's status and sizes. Clicks return through listener objects into the
 * static helpers. These start, pause, remove or sync tasks through the DownloadingFragment3
 * controller or queueDownload on BrowserMainActivity, then rebind rows. checkedItems, toolbar and
 * the speed fields are state shared by all rows, and setItems must run before the list asks for
 * its count.
 */
package app.download.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.ViewActionClickListener;
import com.lorbevel.browser.videodownloader.VideoDownloaderBean;

import fastweb.browser.mini.R;

import app.download.model.DownloadItem;
import app.download.model.HlsSegment;
import analytics.Analytics;
import app.handlers.DialogClickListener;
import app.browser.utils.AppUtils;
import app.browser.utils.BrowserUtils;
import app.click.ActionClickListener;
import app.click.DismissDialogListener;
import app.click.ItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MultiDownloadAdapter extends RecyclerView.Adapter {
    public static final int VIEW_TYPE_ITEM = 0;
    private Context context;
    /**
     * Adapter positions the user has ticked. A position is present only while it is checked, so
     * size() is the selected count.
     */
    private SparseBooleanArray checkedItems;
    private Button downloadAllButton;
    /**
     * Receives the start, pause, remove and sync calls. Its multiSelectMode flag is cleared when
     * selection mode ends.
     */
    private DownloadingFragment3 controller;
    /**
     * Last speed estimate, shared by every row. Wifi binds store the link speed here; other binds
     * store the throughput measured between binds.
     */
    double speed = 0;
    /**
     * Null until setItems runs. getItemCount and every helper that indexes the list assume it has
     * been set.
     */
    private ArrayList items = null;
    private Button multiDownloadButton;
    private CheckBox selectAllCheckBox;
    private TextView selectAllText;
    /**
     * Non-null only between enterSelectionMode and exitSelectionMode. onBindViewHolder reads it as
     * the selection-mode flag.
     */
    private Toolbar toolbar;
    /**
     * Baseline for measured throughput: the report id, downloaded bytes and time from the previous
     * non-wifi bind. The key starts at 0.
     */
    private long lastTaskKey = 0L;
    private double lastDownloadedBytes;
    private long lastSpeedTimeMillis;

    public MultiDownloadAdapter(FragmentActivity fragmentActivity, DownloadingFragment3 downloadingFragment) {
        this.context = fragmentActivity;
        this.controller = downloadingFragment;
        this.checkedItems = new SparseBooleanArray();
    }

    /**
     * Disabling deleteLayout blocks a second confirm on this row until the next bind re-enables
     * it. The item id is handed to controller.pauseTask before the dialog closes.
     */
    public static void onDeleteConfirmed(MultiDownloadAdapter multiDownloadAdapter, ItemViewHolder viewHolder, DownloadItem downloadItem, Dialog dialog) {
        viewHolder.deleteLayout.setEnabled(false);
        multiDownloadAdapter.controller.pauseTask(downloadItem.id);
        dialog.dismiss();
    }


    /**
     * Flips one position's checked state, then syncs the select-all checkbox, its label and the
     * count on downloadAllButton. For example, with 3 items and positions 0 and 1 checked,
     * toggling 2 makes size() 3, which equals items.size(), so the box is ticked and the label
     * switches to the deselect text.
     */
    public static void onItemCheckToggled(MultiDownloadAdapter multiDownloadAdapter, int position) {
        SparseBooleanArray sparseBooleanArray = multiDownloadAdapter.checkedItems;
        boolean checked = !sparseBooleanArray.get(position);
        if (checked) {
            sparseBooleanArray.put(position, checked);
        } else {
            // Unchecked positions are removed rather than stored as false, which keeps size()
            // equal to the number ticked.
            sparseBooleanArray.delete(position);
        }
        // Rebinds every row so each checkbox reflects checkedItems.
        multiDownloadAdapter.notifyDataSetChanged();
        if (multiDownloadAdapter.checkedItems.size() == multiDownloadAdapter.items.size()) {
            multiDownloadAdapter.selectAllCheckBox.setChecked(true);
            multiDownloadAdapter.selectAllText.setText(multiDownloadAdapter.context.getString(R.string.downloads_activity_deselect_all_text_message));
        } else {
            multiDownloadAdapter.selectAllCheckBox.setChecked(false);
            multiDownloadAdapter.selectAllText.setText(multiDownloadAdapter.context.getString(R.string.downloads_activity_select_all_text_message));
        }
        multiDownloadAdapter.downloadAllButton.setText(multiDownloadAdapter.context.getString(R.string.download_count, String.valueOf(multiDownloadAdapter.checkedItems.size())));
    }

    public static void openBeanFile(MultiDownloadAdapter multiDownloadAdapter, VideoDownloaderBean videoDownloaderBean) {
        BrowserUtils.openFile(multiDownloadAdapter.context, videoDownloaderBean.getSdurl());
    }

    public static void openReportFile(MultiDownloadAdapter multiDownloadAdapter, DownloadItem downloadItem) {
        BrowserUtils.openFile(multiDownloadAdapter.context, downloadItem.filePath);
    }

    /**
     * Queues every checked bean that has no task id yet (null or empty), but only while the
     * network is connected at that moment; null beans and beans already started are skipped. Each
     * queued bean takes the id returned by queueDownload as its task id. Titles ending in m3u8 are
     * also registered through DownloadingFragment3.addTask with their size string and segment
     * list.
     */
    public static void downloadSelected(MultiDownloadAdapter multiDownloadAdapter) {
        multiDownloadAdapter.downloadAllButton.setEnabled(false);
        SparseBooleanArray sparseBooleanArray = multiDownloadAdapter.checkedItems;
        int size = sparseBooleanArray.size();
        for (int i = 0; i < size; i++) {
            int keyAt = sparseBooleanArray.keyAt(i);
            // Keys are adapter positions, so they index items directly.
            VideoDownloaderBean videoDownloaderBean = (VideoDownloaderBean) multiDownloadAdapter.items.get(keyAt);
            if (AppUtils.isNetworkConnected(multiDownloadAdapter.context) && videoDownloaderBean != null && (videoDownloaderBean.getTaskID() == null || videoDownloaderBean.getTaskID().isEmpty())) {
                Analytics.logEvent("video_download", "Download Started");
                // Requires context to be a BrowserMainActivity; any other context fails this cast.
                videoDownloaderBean.setTaskID(String.valueOf(((BrowserMainActivity) multiDownloadAdapter.context).queueDownload(videoDownloaderBean.getVideotitle(), videoDownloaderBean.getSdurl())));
                int index = sparseBooleanArray.keyAt(i);
                ArrayList arrayList = multiDownloadAdapter.items;
                arrayList.set(index, videoDownloaderBean);
                if (videoDownloaderBean.getVideotitle().endsWith("m3u8")) {
                    // The id was produced by String.valueOf of the queue result, so parseInt reads
                    // it back. It must fit in an int.
                    long taskId = Integer.parseInt(videoDownloaderBean.getTaskID());
                    String sdurlSize = videoDownloaderBean.getSdurlSize();
                    List<HlsSegment> slices = videoDownloaderBean.getSlices();
                    DownloadingFragment3.addTask(taskId, sdurlSize, slices);
                }
            }
        }
        // The controller is synced once, after all beans are queued.
        multiDownloadAdapter.controller.syncBeanStatus();
        // Must come after the loop, because exitSelectionMode clears checkedItems, which the loop
        // reads.
        multiDownloadAdapter.exitSelectionMode();
        multiDownloadAdapter.downloadAllButton.setEnabled(true);
        multiDownloadAdapter.notifyDataSetChanged();
    }

    public static void openDownloadedFile(MultiDownloadAdapter multiDownloadAdapter, DownloadItem downloadItem) {
        BrowserUtils.openFile(multiDownloadAdapter.context, downloadItem.filePath);
    }

    /**
     * Builds a confirm popup titled with the bean's video title. Confirm gets a MultiClickListener
     * carrying this row's holder, item and the dialog; cancel only dismisses.
     */
    public static void showDeleteDialog(MultiDownloadAdapter multiDownloadAdapter, VideoDownloaderBean videoDownloaderBean, ItemViewHolder viewHolder, DownloadItem downloadItem) {
        try {
            Dialog dialog = new Dialog(multiDownloadAdapter.context);
            View view = LayoutInflater.from(multiDownloadAdapter.context).inflate(R.layout.popup_item, null);
            dialog.setContentView(view);
            TextView confirmButton = view.findViewById(R.id.confirm_button);
            TextView cancelButton = view.findViewById(R.id.cancel_popup);
            TextView titleText = view.findViewById(butterknife.R.id.title);
            TextView messageText = view.findViewById(R.id.message);
            titleText.setText(videoDownloaderBean.getVideotitle());
            messageText.setText(R.string.do_you_want_to_delete_this_file);
            confirmButton.setOnClickListener(new MultiClickListener(multiDownloadAdapter, viewHolder, downloadItem, dialog, 0));
            cancelButton.setOnClickListener(new DismissDialogListener(dialog, 2));
            // Clears the window's own background so only the inflated layout draws.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
        } catch (Exception e) {
            // Any failure while building or showing the popup is printed and swallowed, so the row
            // simply shows no dialog.
            e.printStackTrace();
        }
    }

    /**
     * The checkbox state read before any change decides the direction. A ticked box clears every
     * selection. An unticked box selects only rows whose task id is null or empty, so rows already
     * started are never picked. For example, 4 rows with one already started give 3 checked
     * positions and a count of 3.
     */
    public static void toggleSelectAll(MultiDownloadAdapter multiDownloadAdapter) {
        boolean isChecked = multiDownloadAdapter.selectAllCheckBox.isChecked();
        try {
            if (isChecked) {
                multiDownloadAdapter.checkedItems.clear();
                multiDownloadAdapter.selectAllCheckBox.setChecked(false);
                multiDownloadAdapter.downloadAllButton.setText(multiDownloadAdapter.context.getString(R.string.download_count, "0"));
                multiDownloadAdapter.selectAllText.setText(multiDownloadAdapter.context.getString(R.string.downloads_activity_select_all_text_message));
            } else {
                multiDownloadAdapter.checkedItems.clear();
                for (int i = 0; i < multiDownloadAdapter.items.size(); i++) {
                    if (((VideoDownloaderBean) multiDownloadAdapter.items.get(i)).getTaskID() == null || ((VideoDownloaderBean) multiDownloadAdapter.items.get(i)).getTaskID().isEmpty()) {
                        multiDownloadAdapter.checkedItems.put(i, true);
                    }
                }
                multiDownloadAdapter.selectAllCheckBox.setChecked(true);
                multiDownloadAdapter.downloadAllButton.setText(multiDownloadAdapter.context.getString(R.string.download_count, String.valueOf(multiDownloadAdapter.checkedItems.size())));
                multiDownloadAdapter.selectAllText.setText(multiDownloadAdapter.context.getString(R.string.downloads_activity_deselect_all_text_message));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try, so the toolbar redraws and the rows rebind even if a step above
        // threw.
        multiDownloadAdapter.toolbar.invalidate();
        multiDownloadAdapter.notifyDataSetChanged();
    }

    public static void openDownloads(MultiDownloadAdapter multiDownloadAdapter) {
        multiDownloadAdapter.controller.openDownloadActivity();
    }

    /**
     * Offline, nothing is sent; the row is rebound so its controls return to their bound state.
     */
    public static void togglePauseResume(MultiDownloadAdapter multiDownloadAdapter, ItemViewHolder viewHolder, DownloadItem downloadItem) {
        if (AppUtils.isNetworkConnected(multiDownloadAdapter.context)) {
            // Stays disabled until the next bind sets it enabled again.
            viewHolder.resumePauseLayout.setEnabled(false);
            // The tag written by onBindViewHolder decides the call. A row tagged with the resume
            // string goes to removeTask; any other tag goes to startTask.
            if (String.valueOf(viewHolder.pauseResumeImage.getTag()).equals(multiDownloadAdapter.context.getResources().getString(R.string.resume))) {
                multiDownloadAdapter.controller.removeTask(downloadItem.id);
            } else {
                multiDownloadAdapter.controller.startTask(downloadItem.id);
            }
        } else {
            multiDownloadAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
        }
    }

    /**
     * Queues one bean in the same way downloadSelected does, then syncs the controller. Offline,
     * it only rebinds the row, which re-enables downloadLayout.
     */
    private void startDownload(ItemViewHolder viewHolder, int position, VideoDownloaderBean videoDownloaderBean) {
        if (AppUtils.isNetworkConnected(this.context)) {
            viewHolder.downloadLayout.setEnabled(false);
            Analytics.logEvent("video_download", "Download Started");
            videoDownloaderBean.setTaskID(String.valueOf(((BrowserMainActivity) this.context).queueDownload(videoDownloaderBean.getVideotitle(), videoDownloaderBean.getSdurl())));
            // Uses the position captured when the listener was bound. The rebind below uses the
            // holder's current adapter position instead.
            this.items.set(position, videoDownloaderBean);
            if (videoDownloaderBean.getVideotitle().endsWith("m3u8")) {
                long taskId = Integer.parseInt(videoDownloaderBean.getTaskID());
                String sdurlSize = videoDownloaderBean.getSdurlSize();
                List<HlsSegment> slices = videoDownloaderBean.getSlices();
                DownloadingFragment3.addTask(taskId, sdurlSize, slices);
            }
            this.controller.syncBeanStatus();
        }
        notifyItemChanged(viewHolder.getAdapterPosition());
    }

    /**
     * Clears the previous list in place, then keeps its own copy of the argument, so later changes
     * to the caller's list do not reach the adapter. checkedItems is left as it is.
     */
    public final void setItems(List<VideoDownloaderBean> list) {
        ArrayList arrayList = this.items;
        if (arrayList != null) {
            arrayList.clear();
        }
        this.items = new ArrayList(list);
        notifyDataSetChanged();
    }

    /**
     * Looks up the selection views in the activity on each call, wires click listeners on toolbar
     * and downloadAllButton, shows them with a count of 0, and hides multiDownloadButton. Requires
     * context to be an Activity that contains these ids.
     */
    public final void enterSelectionMode() {
        // Assigning toolbar here is what turns selection mode on for later binds.
        this.toolbar = (Toolbar) ((Activity) this.context).findViewById(R.id.select_all);
        this.downloadAllButton = (Button) ((Activity) this.context).findViewById(R.id.download_all);
        this.multiDownloadButton = (Button) ((Activity) this.context).findViewById(R.id.multi_download);
        this.selectAllText = this.toolbar.findViewById(R.id.select_all_text);
        this.selectAllCheckBox = this.toolbar.findViewById(R.id.select_all_checkbox);
        this.toolbar.setOnClickListener(new com.lorbevel.browser.activity.BBDownload.ActionClickListener(this, 1));
        this.downloadAllButton.setOnClickListener(new DispatchClickListener(this, 0));
        this.toolbar.setVisibility(View.VISIBLE);
        this.selectAllText.setVisibility(View.VISIBLE);
        this.selectAllCheckBox.setVisibility(View.VISIBLE);
        this.downloadAllButton.setVisibility(View.VISIBLE);
        this.downloadAllButton.setText(this.context.getString(R.string.download_count, "0"));
        this.multiDownloadButton.setVisibility(View.GONE);
    }

    /**
     * Looks the views up again instead of relying on the fields, so it works even when
     * enterSelectionMode never ran. It then hides them and resets the selection state.
     */
    public final void exitSelectionMode() {
        this.toolbar = (Toolbar) ((Activity) this.context).findViewById(R.id.select_all);
        this.downloadAllButton = (Button) ((Activity) this.context).findViewById(R.id.download_all);
        this.multiDownloadButton = (Button) ((Activity) this.context).findViewById(R.id.multi_download);
        this.selectAllText = this.toolbar.findViewById(R.id.select_all_text);
        this.selectAllCheckBox = this.toolbar.findViewById(R.id.select_all_checkbox);
        this.toolbar.setVisibility(View.GONE);
        this.selectAllText.setVisibility(View.GONE);
        this.selectAllCheckBox.setVisibility(View.GONE);
        this.downloadAllButton.setVisibility(View.GONE);
        this.multiDownloadButton.setVisibility(View.VISIBLE);
        // Clearing toolbar is what makes later binds leave selection mode. The checkbox and labels
        // below are still reached through their own fields.
        this.toolbar = null;
        this.checkedItems.clear();
        this.selectAllCheckBox.setChecked(false);
        this.downloadAllButton.setText(this.context.getString(R.string.download_count, "0"));
        this.selectAllText.setText(this.context.getString(R.string.downloads_activity_select_all_text_message));
        // Keeps the controller's flag in step with the adapter.
        this.controller.multiSelectMode = false;
    }

    /**
     * Binds in two stages. First, the bean alone picks one of three layouts: selection mode with
     * no task id shows only the checkbox; any task id shows delete, pause/resume and a progress
     * bar reset to 0; otherwise the download button shows. Then, if the bean has a DownloadItem
     * report, its progress, size text, remaining time and status refine that layout. Without a
     * report, the row click goes to an ItemMenuClickListener.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint({"RecyclerView"}) int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        VideoDownloaderBean videoDownloaderBean = (VideoDownloaderBean) this.items.get(position);
        // A null bean leaves the recycled holder exactly as its previous bind set it.
        if (videoDownloaderBean != null) {
            DownloadItem reportStructure = videoDownloaderBean.getReportStructure();
            viewHolder.titleText.setText(videoDownloaderBean.getVideotitle());
            // Controls disabled by the click helpers are re-enabled on every bind.
            viewHolder.resumePauseLayout.setEnabled(true);
            viewHolder.resumePauseLayout.setOnClickListener(new ItemClickListener(1, this, viewHolder, reportStructure));
            viewHolder.deleteLayout.setEnabled(true);
            viewHolder.deleteLayout.setOnClickListener(new DownloadItemClickListener(this, videoDownloaderBean, viewHolder, reportStructure));
            viewHolder.downloadLayout.setEnabled(true);
            viewHolder.downloadLayout.setOnClickListener(new ItemActionClickListener(this, viewHolder, position, videoDownloaderBean));
            viewHolder.downloadedCheckBox.setOnClickListener(new PositionClickListener(this, position));
            // Only a null task id counts as not started here. An empty string takes the started
            // branch below, whereas toggleSelectAll and downloadSelected treat empty as not
            // started.
            if (this.toolbar != null && videoDownloaderBean.getTaskID() == null) {
                viewHolder.downloadedCheckBox.setVisibility(View.VISIBLE);
                viewHolder.deleteLayout.setVisibility(View.GONE);
                viewHolder.resumePauseLayout.setVisibility(View.GONE);
                viewHolder.downloadLayout.setVisibility(View.GONE);
                // The checkbox mirrors checkedItems for this position, so recycled holders show no
                // stale ticks.
                viewHolder.downloadedCheckBox.setChecked(this.checkedItems.get(position));
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.timeLeftText.setVisibility(View.GONE);
                viewHolder.fullSizeText.setVisibility(View.GONE);
                // Size guess order: the report's total, then the bean's size string unless it is
                // "0" or empty, and otherwise a bare "~". The size string must parse as a long,
                // and a null size string throws.
                if (reportStructure != null && reportStructure.totalSize > 0) {
                    viewHolder.downloadedSizeText.setText("~" + AppUtils.formatFileSize(reportStructure.totalSize));
                } else if (!videoDownloaderBean.getSdurlSize().equals("0") && !videoDownloaderBean.getSdurlSize().equals("")) {
                    viewHolder.downloadedSizeText.setText("~" + AppUtils.formatFileSize(Long.parseLong(videoDownloaderBean.getSdurlSize())));
                } else {
                    viewHolder.downloadedSizeText.setText("~");
                }
            } else if (videoDownloaderBean.getTaskID() != null) {
                // Any task id, in or out of selection mode, shows the task controls.
                viewHolder.downloadedCheckBox.setVisibility(View.GONE);
                viewHolder.deleteLayout.setVisibility(View.VISIBLE);
                viewHolder.resumePauseLayout.setVisibility(View.VISIBLE);
                viewHolder.downloadLayout.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setMax(100);
                viewHolder.progressBar.setProgress(0);
            } else {
                viewHolder.downloadedCheckBox.setVisibility(View.GONE);
                viewHolder.deleteLayout.setVisibility(View.GONE);
                viewHolder.resumePauseLayout.setVisibility(View.GONE);
                viewHolder.downloadLayout.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.timeLeftText.setVisibility(View.GONE);
                viewHolder.fullSizeText.setVisibility(View.GONE);
                if (reportStructure != null && reportStructure.totalSize > 0) {
                    viewHolder.downloadedSizeText.setText("~" + AppUtils.formatFileSize(reportStructure.totalSize));
                } else if (!videoDownloaderBean.getSdurlSize().equals("0") && !videoDownloaderBean.getSdurlSize().equals("")) {
                    viewHolder.downloadedSizeText.setText("~" + AppUtils.formatFileSize(Long.parseLong(videoDownloaderBean.getSdurlSize())));
                } else {
                    viewHolder.downloadedSizeText.setText("~");
                }
            }
            // Every row first gets the group icon and a media click listener. A report with status
            // 5 replaces that listener further down.
            viewHolder.mediaBackImage.setClickable(true);
            viewHolder.mediaBackImage.setOnClickListener(new ActionClickListener(4, this, videoDownloaderBean));
            viewHolder.mediaTypeImage.setVisibility(View.GONE);
            viewHolder.mediaBackImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_group));
            if (reportStructure != null) {
                viewHolder.itemView.setOnClickListener(new ViewActionClickListener(this, 1));
                viewHolder.mediaBackImage.setBackground(null);
                viewHolder.progressBar.setMax(100);
                // The fractional part of progress is dropped for the bar. On Android N and later,
                // the change is animated.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    viewHolder.progressBar.setProgress((int) reportStructure.progress, true);
                } else {
                    viewHolder.progressBar.setProgress((int) reportStructure.progress);
                }
                // Direct files with a known total show "downloaded of total". Without a total, the
                // bar is hidden. m3u8 URLs fall through to percentage text with the best size
                // guess: reported total, then getSdurlSize(), then estimatedSize. For example,
                // progress 42.37 shows "42.4% of ~" followed by the formatted size.
                if (reportStructure.totalSize > 0 && !reportStructure.url.contains("m3u8")) {
                    viewHolder.downloadedSizeText.setText(AppUtils.formatFileSize(reportStructure.downloadedBytes) + " of " + AppUtils.formatFileSize(reportStructure.totalSize));
                    viewHolder.fullSizeText.setVisibility(View.GONE);
                } else if (reportStructure.totalSize <= 0 && !reportStructure.url.contains("m3u8")) {
                    viewHolder.progressBar.setMax(0);
                    viewHolder.progressBar.setProgress(0);
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.downloadedSizeText.setText("Downloading..");
                    viewHolder.fullSizeText.setVisibility(View.GONE);
                } else if (reportStructure.totalSize > 0) {
                    // %.1f follows the default locale, so the decimal separator can be a comma.
                    viewHolder.downloadedSizeText.setText(String.format("%.1f", new Object[]{Double.valueOf(reportStructure.progress)}) + "% of ~" + AppUtils.formatFileSize(reportStructure.totalSize));
                    viewHolder.fullSizeText.setVisibility(View.GONE);
                } else if (!videoDownloaderBean.getSdurlSize().equals("0") && !videoDownloaderBean.getSdurlSize().equals("")) {
                    viewHolder.downloadedSizeText.setText(String.format("%.1f", new Object[]{Double.valueOf(reportStructure.progress)}) + "% of ~" + AppUtils.formatFileSize(Long.parseLong(videoDownloaderBean.getSdurlSize())));
                    viewHolder.fullSizeText.setVisibility(View.GONE);
                } else if (reportStructure.estimatedSize > 0) {
                    viewHolder.downloadedSizeText.setText(String.format("%.1f", new Object[]{Double.valueOf(reportStructure.progress)}) + "% of ~" + AppUtils.formatFileSize(reportStructure.estimatedSize));
                    viewHolder.fullSizeText.setVisibility(View.GONE);
                } else {
                    viewHolder.downloadedSizeText.setText(String.format("%.1f", new Object[]{Double.valueOf(reportStructure.progress)}) + "%");
                    viewHolder.fullSizeText.setVisibility(View.GONE);
                }
                // Remaining time: from the wifi link speed, or from the throughput measured between binds
                String timeLeft = "";
                if (AppUtils.isWifiConnected(this.context)) {
                    double wifiLinkSpeed = AppUtils.getWifiLinkSpeed(this.context);
                    this.speed = wifiLinkSpeed;
                    if (wifiLinkSpeed > 0.0d) {
                        // Example: totalSize 2097152 and downloadedBytes 1048576 give 2048 - 1024
                        // = 1024 KB left. With a link speed of 64, the divisor is 1024, so the
                        // result is 1. Any smaller result is also raised to 1.
                        double secondsLeft = (reportStructure.totalSize / 1024.0d - reportStructure.downloadedBytes / 1024.0d) / (wifiLinkSpeed * 16.0d);
                        timeLeft = AppUtils.formatDuration((int) (secondsLeft < 1.0d ? 1.0d : secondsLeft)) + " left";
                    }
                } else {
                    long currentTimeMillis = System.currentTimeMillis();
                    // A new report id only records a baseline, and speed keeps whatever the last
                    // bind left in it, so this row's estimate uses that value. The same id on
                    // consecutive binds measures bytes gained per millisecond since the previous
                    // bind.
                    if (this.lastTaskKey != reportStructure.id) {
                        this.lastTaskKey = reportStructure.id;
                        this.lastDownloadedBytes = reportStructure.downloadedBytes;
                        this.lastSpeedTimeMillis = System.currentTimeMillis();
                    } else {
                        double downloadedBytes = reportStructure.downloadedBytes;
                        this.speed = (downloadedBytes - this.lastDownloadedBytes) / (currentTimeMillis - this.lastSpeedTimeMillis);
                        this.lastTaskKey = reportStructure.id;
                        this.lastDownloadedBytes = downloadedBytes;
                        this.lastSpeedTimeMillis = System.currentTimeMillis();
                    }
                    double currentSpeed = this.speed;
                    if (currentSpeed > 0.0d) {
                        // Example: 1024 KB left at a speed of 512 gives 2, which formatDuration
                        // turns into the text placed before " left".
                        double secondsLeft = (reportStructure.totalSize / 1024.0d - reportStructure.downloadedBytes / 1024.0d) / currentSpeed;
                        timeLeft = AppUtils.formatDuration((int) (secondsLeft < 1.0d ? 1.0d : secondsLeft)) + " left";
                    }
                }
                // Only the status values 2, 3, 0 and 5 change the row here; any other value keeps
                // the layout chosen above.
                int status = reportStructure.status;
                // The tag becomes the pause string, so togglePauseResume takes its startTask path.
                // The remaining-time text is filled in, but the view stays hidden.
                if (status == 2) {
                    viewHolder.pauseResumeImage.setImageDrawable(AppCompatResources.getDrawable(this.context, R.drawable.ic_icons_pause));
                    viewHolder.pauseResumeText.setText(R.string.action_pause);
                    viewHolder.pauseResumeImage.setTag(this.context.getString(R.string.action_pause));
                    viewHolder.pauseResumeImage.setEnabled(true);
                    viewHolder.timeLeftText.setText("- " + timeLeft);
                    viewHolder.timeLeftText.setVisibility(View.GONE);
                } else if (status == 3 || status == 0) {
                    viewHolder.pauseResumeImage.setImageDrawable(AppCompatResources.getDrawable(this.context, R.drawable.ic_icons_play_2));
                    viewHolder.pauseResumeText.setText(R.string.resume);
                    viewHolder.pauseResumeImage.setTag(this.context.getString(R.string.resume));
                    viewHolder.pauseResumeText.setEnabled(true);
                    if (reportStructure.status == 3 && !reportStructure.errorMessage.equals("")) {
                        viewHolder.timeLeftText.setText("- " + reportStructure.errorMessage);
                    } else if (reportStructure.status != 3) {
                        viewHolder.timeLeftText.setText("- Connecting..");
                    }
                } else if (status == 5) {
                    viewHolder.deleteLayout.setVisibility(View.GONE);
                    viewHolder.downloadedCheckBox.setVisibility(View.GONE);
                    viewHolder.resumePauseLayout.setVisibility(View.GONE);
                    viewHolder.downloadLayout.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.timeLeftText.setVisibility(View.GONE);
                    viewHolder.fullSizeText.setVisibility(View.GONE);
                    viewHolder.itemView.setLongClickable(false);
                    // Same size order as above, with a size read from disk as the last fallback.
                    if (reportStructure.totalSize > 0) {
                        viewHolder.downloadedSizeText.setText("~" + AppUtils.formatFileSize(reportStructure.totalSize));
                    } else if (!videoDownloaderBean.getSdurlSize().equals("0") && !videoDownloaderBean.getSdurlSize().equals("")) {
                        viewHolder.downloadedSizeText.setText("~" + AppUtils.formatFileSize(Long.parseLong(videoDownloaderBean.getSdurlSize())));
                    } else {
                        // Falls back to the size on disk. m3u8 titles pass directory and fileName
                        // to l_2.C; other titles use the length of filePath, which File.length()
                        // reports as 0 when the file is missing.
                        long totalBytes = reportStructure.totalSize;
                        if (totalBytes > 0) {
                            viewHolder.downloadedSizeText.setText(String.format("%.1f", new Object[]{Double.valueOf(reportStructure.progress)}) + "% of ~" + AppUtils.formatFileSize(reportStructure.totalSize));
                        } else if (totalBytes > 0) {
                            viewHolder.downloadedSizeText.setText(AppUtils.formatFileSize(totalBytes));
                        } else if (videoDownloaderBean.getVideotitle().endsWith("m3u8")) {
                            viewHolder.downloadedSizeText.setText(AppUtils.formatFileSize(androidx.activity.l_2.C(reportStructure.directory, reportStructure.fileName)));
                        } else {
                            viewHolder.downloadedSizeText.setText(AppUtils.formatFileSize(new File(reportStructure.filePath).length()));
                        }
                    }
                    viewHolder.itemView.setOnClickListener(new SwitchClickListener(0, this, reportStructure));
                    viewHolder.mediaBackImage.setOnClickListener(new DialogClickListener(1, this, reportStructure));
                }
            } else {
                // With no report, only the row click changes; the layout chosen from the bean
                // stays.
                viewHolder.itemView.setOnClickListener(new ItemMenuClickListener(this, viewHolder, position, videoDownloaderBean));
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted, so every row uses the same layout.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_download_multi_items, parent, false));
    }

    @Override
    public final int getItemCount() {
        // Throws if setItems has not run yet, because items is still null.
        return this.items.size();
    }

    /**
     * Finds each row view once, when the holder is created, so binds only set values on cached
     * references.
     */
    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView fullSizeText;
        public TextView pauseResumeText;
        public TextView downloadedSizeText;
        public ImageView pauseResumeImage;
        public ImageView mediaTypeImage;
        public ImageView mediaBackImage;
        public ProgressBar progressBar;
        public LinearLayout resumePauseLayout;
        public LinearLayout deleteLayout;
        public LinearLayout downloadLayout;
        public TextView timeLeftText;
        public CheckBox downloadedCheckBox;

        public ItemViewHolder(View view) {
            super(view);
            this.titleText = (TextView) view.findViewById(R.id.downloading_file_name);
            this.fullSizeText = view.findViewById(R.id.downloading_file_fullsize);
            this.pauseResumeText = view.findViewById(R.id.pause_resume_text);
            this.downloadedSizeText = view.findViewById(R.id.downloading_file_downloaded_size);
            this.pauseResumeImage = view.findViewById(R.id.pause_resume_image);
            this.mediaTypeImage = view.findViewById(R.id.downloadingmedia_type);
            this.mediaBackImage = view.findViewById(R.id.media_back);
            this.progressBar = (ProgressBar) view.findViewById(R.id.downloading_progress_bar);
            this.resumePauseLayout = view.findViewById(R.id.resume_pause_layout);
            this.deleteLayout = view.findViewById(R.id.delete_layout);
            this.downloadLayout = view.findViewById(R.id.download_layout);
            this.timeLeftText = view.findViewById(R.id.time_left_text);
            this.downloadedCheckBox = view.findViewById(R.id.downloaded_checkbox);
        }
    }

    /**
     * Static entry point that forwards to the private startDownload.
     */
    public static void startItemDownload(MultiDownloadAdapter multiDownloadAdapter, ItemViewHolder viewHolder, int position, VideoDownloaderBean videoDownloaderBean) {
        multiDownloadAdapter.startDownload(viewHolder, position, videoDownloaderBean);
    }

    /**
     * Forwards to startDownload in exactly the same way as startItemDownload.
     */
    public static void startRowDownload(MultiDownloadAdapter multiDownloadAdapter, ItemViewHolder viewHolder, int position, VideoDownloaderBean videoDownloaderBean) {
        multiDownloadAdapter.startDownload(viewHolder, position, videoDownloaderBean);
    }
}
