/*
 * Sends an app-validation request to a server and stores what the server returns. validate gathers
 * device data (Android id, total memory, screen size, build info) and preference values. It builds
 * a long request when the stored app id is 0 and a short one otherwise, and passes it to
 * QuickAccessController.validateApp. On a successful reply, the callback saves the app id, server
 * version and notification status, then sends the install UTM fields through updateUtm and a push
 * report. getInstance keeps one shared instance, and each validate call overwrites the fields.
 */
package app.stats;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.lorbevel.browser.beans.ValidateAppBean;

import java.util.UUID;

import app.cache.PreferenceStore;
import app.browser.data.QuickAccessController;
import app.dialog.ImageLongPressMenu;
import push.PushReportSender;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AppValidator {

    /**
     * Total memory in megabytes as text, rebuilt on each validate call.
     */
    StringBuffer memoryText;
    private QuickAccessController requestManager;
    int appId;
    int serverVersion;
    private final PreferenceStore prefs;
    private final Context context;
    String imei = "";
    String osVersion = "";
    String brand = "";
    String model = "";
    String screenSize = "";
    String gcmId = "";
    String downloadLabel = "";
    String openLabel = "";
    String appVersion = "";
    String utmSource = "";
    String androidId = "";
    String stateName = "";
    String utmMedium = "";
    String utmCampaign = "";
    String languageName = "";
    /**
     * Also read by ValidateCallback as its log tag.
     */
    final String tag = AppValidator.class.getName();
    private static AppValidator instance = null;

    public AppValidator(Context context) {
        this.context = context;
        new ImageLongPressMenu();
        this.requestManager = QuickAccessController.getInstance(context);
        this.prefs = PreferenceStore.getInstance(context);
    }

    /**
     * Sends the stored install UTM term, medium, campaign, content and source for the given app
     * id, with ValidateCallback receiving the reply. Called only from the validate callback after
     * a non-zero id comes back.
     */
    static void updateUtm(AppValidator validateUtility, int i) {
        PreferenceStore prefs = validateUtility.prefs;
        String installUtmTerm = prefs.getInstallUtmTerm();
        String installUtmMedium = prefs.getInstallUtmMedium();
        String installUtmContent = prefs.getInstallUtmContent();
        String installUtmCampaign = prefs.getInstallUtmCampaign();
        String installUtmSource = prefs.getInstallUtmSource();
        ValidateCallback callback = new ValidateCallback(validateUtility);
        QuickAccessController controller = validateUtility.requestManager;
        controller.getClass();
        QuickAccessController.sendFeedback(callback, i, installUtmTerm, installUtmMedium, installUtmCampaign, installUtmContent, installUtmSource);
    }

    /**
     * Creates the instance lazily from the first context passed in; contexts passed on later calls
     * are ignored.
     */
    public static AppValidator getInstance(Context context) {
        if (instance == null) {
            instance = new AppValidator(context);
        }
        return instance;
    }

    public final void validate() {
        ValidateAppBean.Request request;
        PreferenceStore prefs = this.prefs;
        // A UUID is generated once and kept in preferences, so later calls reuse it.
        if (prefs.getUuid() == null) {
            prefs.setUuid(UUID.randomUUID().toString());
        }
        prefs.getUuid();
        int appId = prefs.getAppId();
        // A stored id survives only while the superuser flag is set; otherwise it resets to 0,
        // which forces the long request below. enableSuperuser in the callback sets that flag
        // after a successful reply.
        if (appId > 0) {
            if (!prefs.isSuperuser()) {
                prefs.setAppId(0);
            }
        }
        this.appId = prefs.getAppId();
        this.serverVersion = prefs.getServerVersion();
        Context context = this.context;
        // The Android id is both sent in the request and saved as the device id.
        this.androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        prefs.setDeviceId(this.androidId);
        this.gcmId = prefs.getDeviceGcmId();
        this.imei = prefs.getDeviceImei();
        this.appVersion = "3.2.36";
        this.osVersion = Build.VERSION.RELEASE;
        this.brand = Build.BRAND;
        this.model = Build.MODEL;
        this.memoryText = new StringBuffer();
        // With no ActivityManager, MemoryInfo keeps its default totalMem of 0, so the memory is
        // sent as 0.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }
        // total memory in megabytes
        this.memoryText.append(memoryInfo.totalMem / 1048576);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = null;
        if (windowManager != null) {
            display = windowManager.getDefaultDisplay();
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (display != null) {
            display.getMetrics(displayMetrics);
        }
        // Without a display the metrics stay 0, which gives 0X0; a 1080 by 2340 screen gives
        // 1080X2340.
        this.screenSize = displayMetrics.widthPixels + "X" + displayMetrics.heightPixels;
        this.downloadLabel = "download";
        this.openLabel = "open";
        this.stateName = prefs.getNewStateName();
        this.languageName = prefs.getNewLanguageName();
        this.utmSource = prefs.getInstallUtmSource();
        this.utmMedium = prefs.getInstallUtmMedium();
        // The campaign field is filled from the stored install UTM term.
        this.utmCampaign = prefs.getInstallUtmTerm();
        ValidateAppBean validateAppBean = new ValidateAppBean();
        // App id 0 records the current time and sends the long request with device and UTM fields.
        // Any other app id sends the short form.
        if (this.appId == 0) {
            prefs.setDeviceGcmIdTime(System.currentTimeMillis());
            request = validateAppBean.new Request(this.appId, this.androidId, this.gcmId, this.imei, "", this.appVersion, this.model, this.brand, this.memoryText, this.screenSize, this.osVersion, this.downloadLabel, this.utmSource, "", "", this.openLabel, "", "", this.stateName, this.languageName, prefs.getMyStateLanguage(), prefs.getNewsLanguage(), prefs.getVideoLanguage(), this.serverVersion, this.utmMedium, this.utmCampaign);
        } else {
            request = validateAppBean.new Request(this.appId, this.appVersion, this.serverVersion, this.brand, this.openLabel, this.gcmId, this.imei, this.stateName, this.languageName, prefs.getMyStateLanguage(), prefs.getNewsLanguage(), prefs.getVideoLanguage());
        }
        // Any exception in handling, including one from a null body, is caught and printed, and
        // handling stops at that point.
        Callback callback = new Callback() {
            @Override
            public final void onResponse(Call call, Response response) {
                try {
                    ValidateAppBean.Response body = (ValidateAppBean.Response) response.body();
                    int error = body.getError();
                    // Error 0 means success. Only then are the id, server version and superuser
                    // flag stored, which lets the next validate call keep this id.
                    if (error == 0) {
                        error = body.getError();
                        body.getData().getId();
                        AppValidator.this.prefs.setAppId(body.getData().getId());
                        AppValidator.this.prefs.setServerVersion(body.getData().getServerVersion());
                        AppValidator.this.prefs.enableSuperuser();
                        // The server's notification status is applied only while
                        // getValidateAppNotiStatus is false: a returned 0 turns notifications off,
                        // and any other value turns them on.
                        if (!AppValidator.this.prefs.getValidateAppNotiStatus()) {
                            boolean notificationsEnabled = true;
                            if (body.getData().getNotification_status().intValue() == 0) {
                                notificationsEnabled = false;
                            }
                            AppValidator.this.prefs.setNotificationStatus(notificationsEnabled);
                        }
                        // A returned id of 0 ends handling here, so no follow-up sends run with it.
                        if (body.getData().getId().intValue() == 0) {
                            return;
                        }
                        // The follow-ups run in order: first the UTM update for the new id, then
                        // the push report.
                        updateUtm(AppValidator.this, body.getData().getId());
                        new PushReportSender(AppValidator.this.context).send();
                        PreferenceStore.getInstance(AppValidator.this.context);
                        return;
                    }
                    String logTag = tag;
                    error = body.getError();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onFailure(Call call, Throwable t) {
                String logTag = tag;
            }

        };
        QuickAccessController webRequestInterceptor = this.requestManager;
        webRequestInterceptor.getClass();

        // The request goes through a static method; the getClass call above only makes a null
        // requestManager fail first.
        QuickAccessController.validateApp(callback, request);
    }
}
