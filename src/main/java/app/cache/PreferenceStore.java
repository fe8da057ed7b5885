/*
 * Persists app settings in one private SharedPreferences file named "settings", shared by a single
 * instance that getInstance creates once and then reuses. Most public methods read one key with a
 * fixed default, or write one key through a private put helper that applies the edit, updating
 * memory at once and disk in the background. Boolean writes then call every registered
 * ValueChangeCallback with the key and new value, while string, int and long writes notify no one.
 * The ad block methods also consult the AdblockHelper engine, and the static setter pushes the
 * flag into the engine, its saved settings and an analytics event.
 */
package app.cache;

import android.content.Context;
import android.content.SharedPreferences;

import analytics.Analytics;
import app.browser.ValueChangeCallback;

import com.lorbevel.browser.activity.StatusSaver.StatusSaverMain;

import download.DownloadHelper;

import java.util.ArrayList;

import org.adblockplus.libadblockplus.android.AdblockEngine;
import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.adblockplus.libadblockplus.android.settings.AdblockSettings;
import org.adblockplus.libadblockplus.android.settings.AdblockSettingsStorage;

/**
 * Final class with a private constructor, so getInstance is the only way to reach the store. Keys
 * are case sensitive literals such as "Theme" or "TODAY_TRENDING_TAG", so renaming one orphans the
 * value already stored under the old name.
 */
final public class PreferenceStore {
    /**
     * Holds the context from the first getInstance call; it is used for string resources and for
     * the getInstance call in isAdBlockActive.
     */
    Context context;
    private final SharedPreferences prefs;
    /**
     * Callbacks told about boolean writes; addListener keeps each entry unique by equals.
     */
    private final ArrayList<ValueChangeCallback> listeners = new ArrayList<>();
    /**
     * Set on the first getInstance call and never cleared, so it lives as long as the class is
     * loaded.
     */
    private static PreferenceStore instance;
    private PreferenceStore(Context context) {
        this.context = context;
        // Every accessor in the class reads and writes this one file, so two methods using the
        // same key string share a value.
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }
    /**
     * Only the first call's context is kept: later calls return the existing instance and ignore
     * their argument.
     */
    public static PreferenceStore getInstance(Context context){
        if(instance == null){
            instance = new PreferenceStore(context);
        }
        return instance;
    }
    public final void addListener(ValueChangeCallback listener) {
        // A second add of an equal listener is ignored, so each listener hears a given boolean
        // change once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(ValueChangeCallback listener) {
        // Removing a listener that was never added does nothing.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
    // Only boolean changes are reported to the listeners.
    private void putBoolean2(String key, boolean val) {
        // apply updates the in-memory values before returning, so a listener that reads this key
        // in its callback sees the new value, not the old one.
        prefs.edit().putBoolean(key, val).apply();

        // Listeners run synchronously on the caller's thread in registration order, even when the
        // new value equals the stored one; a callback should not add or remove listeners, since
        // the list is being iterated.
        for (ValueChangeCallback listener : listeners) {
            listener.onValueChanged(key,val);
        }
    }
    private void putString2(String key, String val) {
        // Unlike putBoolean2, string, int and long writes call no listener.
        prefs.edit().putString(key, val).apply();
    }
    private void putInt2(String key, int val) {
        prefs.edit().putInt(key, val).apply();
    }
    private void putLong2(String key, long val) {
        prefs.edit().putLong(key, val).apply();
    }

    /**
     * Returns null when never set, unlike most string getters here, which default to an empty
     * string or a fixed text.
     */
    public final String getUserAgentDebugString() {
        return prefs.getString("userAgentDebugString", null);
    }

    public final void setUserAgentDebugString(String val) {
        putString2("userAgentDebugString", val);
    }

    public final boolean readForceZoom() {
        return prefs.getBoolean("forcezoom", false);
    }

    /**
     * Defaults to 0 when the key is absent.
     */
    public final int renderMode() {
        return prefs.getInt("renderMode", 0);
    }
    public final String getTextEncoding() {
        // Falls back to "UTF-8" when no encoding was stored.
        return prefs.getString("textEncoding", "UTF-8");
    }

    public final boolean isWebViewAnim() {
        return prefs.getBoolean("web_view_anim", true);
    }

    /**
     * Writes false and notifies listeners; no method in this class writes true to this key, so its
     * default of true holds only until this is called.
     */
    public final void disableWebViewAnim() {
        putBoolean2("web_view_anim", false);

    }



    public final boolean isSwapBookmarksAndTabs() {
        return prefs.getBoolean("swapBookmarksAndTabs", false);
    }


    public final boolean isThirdParty() {
        return prefs.getBoolean("thirdParty", false);
    }
    public final boolean isPasswords() {
        return prefs.getBoolean("passwords", true);
    }
    public final boolean isHomeAppsAdStatus() {
        return prefs.getBoolean("homeappsadstatus", true);
    }
    public final void setHomeAppsAdStatus(boolean val) {
        putBoolean2("homeappsadstatus", val);
    }
    public final boolean isStatusSaverAdStatus() {
        return prefs.getBoolean("statussaveradstatus", true);
    }
    public final void setStatusSaverAdStatus(boolean val) {
        putBoolean2("statussaveradstatus", val);
    }
    public final boolean isNewsOtionStatus() {
        return prefs.getBoolean("newsotionstatus", true);
    }
    public final void setNewsOtionStatus(boolean val) {
        putBoolean2("newsotionstatus", val);
    }


    /**
     * Stored as a plain int with default 0; the meaning of each index lies with the callers.
     */
    public final int getServerChoose() {
        return prefs.getInt("serverchoose", 0);
    }
    public final void setServerChoose(int value) {
        putInt2("serverchoose", value);
    }
    public final int getEnableFlash() {
        return prefs.getInt("enableflash", 0);
    }

    /**
     * Counters such as this are only stored and read here; any increment is a read, add and write
     * done by the caller, for example reading 10, adding 3 and writing 13.
     */
    public final void setDataSaved(int value) {
        putInt2("data_saved", value);
    }
    public final int getDataSaved() {
        return prefs.getInt("data_saved", 0);
    }
    public final void setSavedRoute(String value) {
        putString2("SavedRoute", value);
    }
    public final String getSavedRoute() {
        return prefs.getString("SavedRoute", "");
    }
    public final void setSaveUrl(String val) {
        putString2("saveUrl", val);
    }
    public final void setEstTimeSaved(int value) {
        putInt2("est_time_saved", value);
    }
    public final int getEstTimeSaved() {
        return prefs.getInt("est_time_saved", 0);
    }
    /**
     * Holds the running total as an int; callers supply the already summed value.
     */
    public final void setAllTimeAdBlockCount(int value) {
        putInt2("all_time_ad_block_count", value);
    }
    public final int getAllTimeAdBlockCount() {
        return prefs.getInt("all_time_ad_block_count", 0);
    }
    /**
     * Separate key from the all time total, so resetting the per page count leaves that total
     * untouched.
     */
    public final void setAdBlockInCurrentPage(int value) {
        putInt2("ad_block_in_current_page", value);
    }
    public final int getAdBlockInCurrentPage() {
        return prefs.getInt("ad_block_in_current_page", 0);
    }

    public final void setAdBlockSite(String value) {
        putString2("ad_block_site", value);
    }

    public final void setThreatsAverted(int value) {
        putInt2("threats_averted", value);
    }
    public final int getThreatsAverted() {
        return prefs.getInt("threats_averted", 0);
    }



    /**
     * Base URL of the app's own server (RequestClient); the default points at this machine.
     */
    public final String getServerUrl() {
        // Java evaluates the default argument first, so the string resource is looked up on every
        // call, even when a value is stored.
        return prefs.getString("server_url", context.getString(fastweb.browser.mini.R.string.server_url));
    }
    public final void setServerUrl(String val) {
        putString2("server_url", val);
    }

    /**
     * Base URL of the search suggestion and trending feeds; the default points at this machine.
     */
    public final String getSuggestionUrl() {
        // Same pattern as getServerUrl: a stored value wins, otherwise the packaged resource
        // string is returned.
        return prefs.getString("suggestion_url", context.getString(fastweb.browser.mini.R.string.suggestion_url));
    }
    public final void setSuggestionUrl(String val) {
        putString2("suggestion_url", val);
    }

    public final void setIpConfigCountry(String val) {
        putString2("ipconfigcountry", val);
    }
    public final String getIpConfigCountry() {
        return prefs.getString("ipconfigcountry", "");
    }


    /**
     * Stores the version text as given; no comparison or parsing happens here.
     */
    public final void setAppVersion(String val) {
        putString2("app_version", val);
    }
    public final String getAppVersion() {
        // Returns "3.0.0" until a version has been stored.
        return prefs.getString("app_version", "3.0.0");
    }

    public final void setFeedbackFloatButtonStatus(String val) {
        putString2("feedbackfloatbuttonstatus", val);
    }
    public final String getFeedbackFloatButtonStatus() {
        // Defaults to "IN" when nothing was stored.
        return prefs.getString("feedbackfloatbuttonstatus", "IN");
    }

    public final boolean isOnTabClickFeedback() {
        return prefs.getBoolean("ontabclickfeedbackstatus", false);
    }

    public final void setOnTabClickFeedbackStatus(boolean val) {
        putBoolean2("ontabclickfeedbackstatus",val);
    }





    public final void setMccCode(String val) {
        putString2("mcc_code", val);
    }

    public final String getMccCode() {
        // Uses the same "IN" default as the feedback button status, but under its own key, so the
        // two are set independently.
        return prefs.getString("mcc_code", "IN");
    }




    public final String getSmNumberOfDaysByDate() {
        return prefs.getString("smnumberofdaysbydate", "");
    }
    public final void setSmNumberOfDaysByDate(String val) {
         // A plain string, kept apart from the int under "smnumberofdays".
         putString2("smnumberofdaysbydate", val);
    }

    public final String getWaFolderPath() {
        return prefs.getString("wafolderpath", "");
    }
    public final void setWaFolderPath(String val) {
         putString2("wafolderpath", val);
    }


    public final String getDownloadLocation() {
        // Falls back to DownloadHelper.downloadDir when the location was never set.
        return prefs.getString("downloadLocation", DownloadHelper.downloadDir);
    }
    // The stored download location is itself used as the key here.
    public final String getDownloadPath() {
        // Looks up a key equal to the download location text; for example, a location "L" makes
        // this read the entry named "L", and the static default path is returned when no such
        // entry exists.
        return prefs.getString(getDownloadLocation(), StatusSaverMain.defaultPath);
    }

    public final boolean isVideoDownloadAsStatus() {
        return prefs.getBoolean("videodownloadasstatus", true);
    }
    public final void setVideoDownloadAsStatus(boolean val) {
         putBoolean2("videodownloadasstatus", val);
    }

    public final void resetChangeCountry() {
        // Writes "India", which is also the getter's default, so after a reset getChangeCountry
        // returns "India" whether or not the key had been set.
        putString2("changeCountry", "India");
    }

    public final String getChangeCountry() {
        return prefs.getString("changeCountry", "India");
    }


    public final void resetCountrySelectedPosition() {
        // Writes 0 to the position key; no getter for it exists in this class.
        putInt2("country_selected_position", 0);
    }








    public final void setTabLayoutPosition(int i) {
        // The position is stored verbatim with no range check, so callers must keep it within
        // their tab count.
        putInt2("tabLayout_position", i);
    }
    public final int getTabLayoutPosition() {
        return prefs.getInt("tabLayout_position", 0);
    }

    public final String getNewsLanguage() {
        return prefs.getString("news_language", "");
    }

    public final String getVideoLanguage() {
        return prefs.getString("video_language", "Hindi");
    }

    public final String getDefaultCountry() {
        return prefs.getString("defaultcountry", "India");
    }

    public final String getMyStateLanguage() {
        return prefs.getString("my_state_language", "");
    }
    public final String getLastVisitedNewsPage() {
        return prefs.getString("lastvisitednewspage", "");
    }

    public final void setLastVisitedNewsPage(String value) {
        putString2("lastvisitednewspage", value);
    }

    public final int getReadingTextSize() {
        // Defaults to 2 when never set.
        return prefs.getInt("readingTextSize", 2);
    }

    public final void setReadingTextSize(int value) {
        putInt2("readingTextSize", value);
    }


    /**
     * "skin_background_default", "skin_background_selected" and "skin_background" are three
     * separate keys, and writing one leaves the others unchanged.
     */
    public final void setSkinBackgroundDefault(int value) {
        putInt2("skin_background_default", value);
    }
    public final int getSkinBackgroundDefault() {
        return prefs.getInt("skin_background_default", 0);
    }

    public final void setSkinBackgroundSelected(int value) {
        putInt2("skin_background_selected", value);
    }
    /**
     * The caller chooses the fallback, so two callers can see different values while the key is
     * unset.
     */
    public final int getSkinBackgroundSelected(int defaultValue) {
        return prefs.getInt("skin_background_selected", defaultValue);
    }

    public final void setSkinBackground(int value) {
        putInt2("skin_background", value);
    }

    public final int getTheme() {
        return prefs.getInt("Theme", 0);
    }


    public final void setNewsOption(String value) {
        putString2("newsoption", value);
    }

    public final String getTrending() {
        // The default is one comma separated string, not a list; any splitting is left to callers.
        return prefs.getString("trending", "latest ott movies,online offers,fun videos");
    }
    public final void setTodayTrendingTag(String value) {
        putString2("TODAY_TRENDING_TAG", value);
    }
    public final String getTodayTrendingTag() {
        return prefs.getString("TODAY_TRENDING_TAG", "");
    }




    public final void setCountryName(String value) {
        putString2("countryname", value);
    }
    public final String getCountryName() {
        return prefs.getString("countryname", "");
    }

    public final String getNewStateName() {
        // Defaults to "All India" rather than an empty string.
        return prefs.getString("NewStateName", "All India");
    }

    public final String getNewLanguageName() {
        return prefs.getString("NewLanguageName", "");
    }







    public final void setTextSize(int fontSize) {
        putInt2("textsize", fontSize);
    }
    public final int getTextSize() {
        // Defaults to 100 when unset.
        return prefs.getInt("textsize", 100);
    }


    public final void setDataServerUserIndex(int fontSize) {
        // Stores the given index under "data_server_user_index"; the parameter name does not
        // change which key is written.
        putInt2("data_server_user_index", fontSize);
    }
    public final int getDataServerUserIndex() {
        return prefs.getInt("data_server_user_index", 0);
    }


    public final boolean isNotificationEnabled() {
        return prefs.getBoolean("notificationstatus", true);
    }
    public final void setNotificationStatus(boolean val) {
        putBoolean2("notificationstatus", val);
    }
    public final boolean getValidateAppNotiStatus() {
        return prefs.getBoolean("validate_app_noti_status", false);
    }
    /**
     * Always writes true; nothing in this class sets the flag back to false.
     */
    public final void setValidateAppNotiStatus() {
        putBoolean2("validate_app_noti_status", true);
    }
    public final int getSearch() {
        return prefs.getInt("search", 0);
    }
    public final void setSearch(int searchIndex) {
         putInt2("search", searchIndex);
    }

    public final int getSearchSuggestions() {
        try {
            // The setting is kept as a string, not an int, and converted by suggestionChoice. An
            // IllegalArgumentException from that conversion yields 3. Any other exception reaches
            // the caller.
            return suggestionChoice(prefs.getString("searchSuggestions", "SUGGESTION_GOOGLE"));
        } catch (IllegalArgumentException e) {
            // Reached for any stored name other than "SUGGESTION_GOOGLE", so a stored "X" yields 3
            // while an unset key yields 1.
            return 3;
        }
    }
    /** Suggestion choice name to mode: "SUGGESTION_GOOGLE" is 1 (online); other names throw. */
    private static int suggestionChoice(String name) {
        // Compares with the constant first, so a null name also reaches the throw instead of a
        // NullPointerException.
        if ("SUGGESTION_GOOGLE".equals(name)) return 1;
        throw new IllegalArgumentException(name);
    }
    public final int getSearchBarStatus() {
        return prefs.getInt("searchbarstatus", 0);
    }
    /**
     * As with getSkinBackgroundSelected, the fallback comes from the argument.
     */
    public final boolean isShowTabsInDrawer(boolean ist) {
        return prefs.getBoolean("showTabsInDrawer", ist);
    }
    public final int getNormalTabClick() {
        return prefs.getInt("normal_tab_click", 0);
    }
    public final void setNormalTabClick(int val) {
        putInt2("normal_tab_click", val);
    }
    public final int getSecretTabClick() {
        return prefs.getInt("secret_tab_click", 0);
    }
    public final void setSecretTabClick(int val) {
         putInt2("secret_tab_click", val);
    }
    public final boolean isCookies() {
        return prefs.getBoolean("cookies", true);
    }
    public final boolean getIsCache2() {
        return prefs.getBoolean("cache", false);
    }
    public final boolean isShowMostVisitedStatus() {
        return prefs.getBoolean("show_most_visited_status", true);
    }
    public final void setShowMostVisitedStatus(boolean val) {
        putBoolean2("show_most_visited_status", val);
    }
    public final boolean isColorMode() {
        return prefs.getBoolean("colorMode", true);
    }

    public final boolean isFirstTimeUsers() {
        return prefs.getBoolean("firstTimeUsers", true);
    }

    /**
     * Writes false, after which isFirstTimeUsers stays false; nothing here sets it back to true.
     */
    public final void resetFirstTimeUsers() {
        putBoolean2("firstTimeUsers", false);
    }

    public final boolean getIsCheckedInstallReferrer() {
        return prefs.getBoolean("checkedInstallReferrer", false);
    }

    /**
     * One way flag: it can be set to true here but never cleared by this class.
     */
    public final void setCheckedInstallReferrer() {
        putBoolean2("checkedInstallReferrer", true);
    }


    public final String getSearchUrl() {
        // The default ends with "q=", so the query text is appended directly to it.
        return prefs.getString("searchurl", "https://www.google.com/search?q=");
    }

    public final String getHome() {
        // Returns "about:home" when no home page was stored.
        return prefs.getString("home", "about:home");
    }
    public final String getUserAgent() {
        // An empty string means no stored user agent.
        return prefs.getString("browser_user_agent", "");
    }
    public final void setUserAgent(String value) {
        putString2("browser_user_agent", value);
    }
    public final boolean isLocation() {
        return prefs.getBoolean("location", true);
    }
    public final boolean isJavaEnabled() {
        return prefs.getBoolean("java", true);
    }
    public final void setJavaEnabled(boolean val) {
        // Notifies listeners with key "java" and the new value.
        putBoolean2("java", val);
    }
    public final boolean isPopupsEnabled() {
        return prefs.getBoolean("newwindows", true);
    }
    public final boolean isClearCookiesExit() {
        return prefs.getBoolean("clearCookiesExit", false);
    }
    public final boolean isClearWebStorageExit() {
        return prefs.getBoolean("clearWebStorageExit", false);
    }
    public final boolean isClearHistoryExit() {
        return prefs.getBoolean("clearHistoryExit", false);
    }
    public final boolean isRestoreClosed() {
        return prefs.getBoolean("restoreclosed", true);
    }
    public final void setRestoreClosed(boolean val){
        // Notifies listeners, as every boolean setter does.
        putBoolean2("restoreclosed", val);
    }
    public final boolean isDebugStatus() {
        return prefs.getBoolean("debugstatus", false);
    }

    public final void setDebugStatus(boolean val) {
        putBoolean2("debugstatus", val);
    }
    public final boolean isNewsTooltipsEnabled() {
        return prefs.getBoolean("newstooltips", false);
    }
    /**
     * Only sets true; no method here turns the tooltips flag back off.
     */
    public final void enableNewsTooltips() {
        putBoolean2("newstooltips", true);
    }
    public final boolean isSsTooltips() {
        return prefs.getBoolean("sstooltips", false);
    }
    public final void setSsTooltips() {
        putBoolean2("sstooltips", true);
    }
    public final boolean isSwipeWatchStatus() {
        return prefs.getBoolean("swipewatchstatus", false);
    }
    public final void enableSwipeWatch() {
        putBoolean2("swipewatchstatus", true);
    }
    public final void setSortSwitchStatus(boolean val) {
        putBoolean2("sortSwitchStatus", val);
    }
    public final boolean isDefaultBrowserSet() {
        return prefs.getBoolean("is_default_browser_set", false);
    }
    public final void setDefaultBrowserSet(boolean val) {
         putBoolean2("is_default_browser_set",val);
    }
    public final boolean isNightMode() {
        return prefs.getBoolean("nightMode", false);
    }
    public final boolean isSpeedModeEnabled() {
        return prefs.getBoolean("speed_mode_enabled", false);
    }
    public final void disableSpeedMode() {
         // Writes false with listeners notified; no method here enables speed mode.
         putBoolean2("speed_mode_enabled", false);
    }
    public final boolean isPowerSaveMode() {
        return prefs.getBoolean("powerSaveMode", false);
    }
    public final void disablePowerSave() {
         putBoolean2("powerSaveMode", false);
    }

    public final int getSystemBrightness() {
        return prefs.getInt("systemBrightness", 0);
    }

    public final boolean isInitializeAdBlock() {
        return prefs.getBoolean("initialize_ad_block", false);
    }

    /**
     * Records the initialization flag that isAdBlockActive requires before it looks at the engine.
     */
    public final void setInitializeAdBlock(boolean b) {
        putBoolean2("initialize_ad_block", b);

    }
    public final boolean isAdBlockActive() {
        // getInstance returns this same object, since it already exists once a method can be
        // called on it.
        boolean initialized = PreferenceStore.getInstance(context).isInitializeAdBlock();
        boolean active = false;
        // The stored flag is checked first, so AdblockHelper.isInit is never called while the flag
        // is false, and the provider is asked for the engine only after both checks pass.
        if (initialized && AdblockHelper.get().isInit()) {
            AdblockEngine engine = AdblockHelper.get().getProvider().getEngine();
            if (engine != null) {
                active = engine.isEnabled();
            }
        }
        // False when the flag is unset, the helper is not initialized, or no engine exists;
        // otherwise the engine's own enabled state.
        return active;
    }
    // Applies the setting to the running engine and to the stored ad block settings.
    public static void setAdBlockEnabled(boolean val) {
         // Static, so it touches no SharedPreferences key; the enabled state lives only in the
         // engine and in the ad block settings storage.
         AdblockEngine engine = AdblockHelper.get().getProvider().getEngine();
        if (engine != null) {
            engine.setEnabled(val);
            AdblockSettingsStorage settingsStorage = AdblockHelper.get().getStorage();
            AdblockSettings settings = settingsStorage.load();
            // With no saved settings, defaults built from the engine are used, so the flag is
            // saved with a full settings object rather than a partial one.
            if (settings == null) {
                settings = AdblockSettingsStorage.getDefaultSettings(engine);
            }
            settings.setAdblockEnabled(val);
            settingsStorage.save(settings);
        }

        // The event is logged even when no engine exists and nothing was changed.
        if(val){
            Analytics.logEvent("ad_blocks", "Enabled");
        }else {
            Analytics.logEvent("ad_blocks", "Disabled");
        }
    }

    public final void setTotalWithAds(int valus) {
        putInt2("total_with_ads", valus);
    }


    public final  int getTotalWithAds() {
        return prefs.getInt("total_with_ads", 0);


    }


    public final void setTotalWithoutAds(int valus) {
        putInt2("total_without_ads", valus);
    }


    public final  int getTotalWithoutAds() {
        return prefs.getInt("total_without_ads", 0);


    }

    public final void setAdsPercent(int valus) {
        putInt2("ads_percent", valus);
    }


    public final  int getAdsPercent() {
        return prefs.getInt("ads_percent", 0);


    }

    public final void setIadCount(int valus) {
        putInt2("iad_count", valus);
    }


    public final  int getIadCount() {
        // Defaults to 5 when unset.
        return prefs.getInt("iad_count", 5);


    }

    public final void setIadDelaySecs(int valus) {
        putInt2("iad_delay_secs", valus);
    }


    public final  int getIadDelaySecs() {
        // Defaults to 30 when unset.
        return prefs.getInt("iad_delay_secs", 30);


    }

    public final void setActionBarColor(String val) {
        putString2("ACTION_BAR_COLOR", val);
    }
    public final String getActionBarColor() {
        // Defaults to the text "#FFFFFF"; the value is kept as a string, not a parsed color.
        return prefs.getString("ACTION_BAR_COLOR", "#FFFFFF");
    }
    public final boolean isCustomerStatus() {
        return prefs.getBoolean("customerstatus", false);
    }
    public final void setCustomerStatus(boolean val) {
        putBoolean2("customerstatus", val);
    }
    public final boolean isCustomerRessmStatus() {
        return prefs.getBoolean("customerressmstatus", false);
    }
    public final void enableCustomerRessm() {
        // One way flag, set to true only.
        putBoolean2("customerressmstatus", true);
    }

    public final long getCurrentSystemTime() {
        // Stored as a long with default 0, so an unset time reads as 0.
        return prefs.getLong("currentSystemTime",0);
    }
    public final void setCurrentSystemTime(long time) {
        putLong2("currentSystemTime",time);
    }

    public final boolean isRemoteSmStatus() {
        return prefs.getBoolean("remotesmstatus", true);
    }
    public final void setRemoteSmStatus(boolean val) {
        putBoolean2("remotesmstatus", val);
    }

    public final boolean isNewTabAdStatus() {
        return prefs.getBoolean("newtabadstatus", true);
    }
    public final void setNewTabAdStatus(boolean val) {
        putBoolean2("newtabadstatus", val);
    }

    public final boolean isDataServerCountStatus() {
        return prefs.getBoolean("dataservercountstatus", true);
    }
    public final void setDataServerCountStatus(boolean val) {
        putBoolean2("dataservercountstatus", val);
    }
    public final boolean isSmNoDdateStatus() {
        return prefs.getBoolean("smnoddatestatus", false);
    }
    public final void enableSmNoDdate() {
        putBoolean2("smnoddatestatus", true);
    }
    public final int getNewTabAdPosition() {
        // Defaults to 2.
        return prefs.getInt("newtabadposition", 2);
    }
    public final void setNewTabAdPosition(int val) {
        putInt2("newtabadposition", val);
    }
    public final boolean isNewsActivityAd() {
        return prefs.getBoolean("newsactivityad", true);
    }
    public final void setNewsActivityAd(boolean val) {
        putBoolean2("newsactivityad", val);
    }
    public final int getRemoteSmTimesPerDay() {
        // Defaults to 2, while the local "smtimesperday" defaults to 0; the two keys are
        // independent.
        return prefs.getInt("remotesmtimesperday", 2);
    }
    public final void setRemoteSmTimesPerDay(int val) {
         putInt2("remotesmtimesperday",val);
    }
    public final int getDataServerCount() {
        // Defaults to 5.
        return prefs.getInt("data_server_count", 5);
    }
    public final void setDataServerCount(int val) {
         putInt2("data_server_count",val);
    }


    public final int getSmNumberOfDays() {
        return prefs.getInt("smnumberofdays", 0);
    }
    public final void setSmNumberOfDays(int val) {
         putInt2("smnumberofdays",val);
    }
    public final int getSmTimesPerDay() {
        return prefs.getInt("smtimesperday", 0);
    }
    public final void setSmTimesPerDay(int val) {
         putInt2("smtimesperday",val);
    }



    public final int getRemoteSmNumberOfDays() {
        // Defaults to 5, unlike the local "smnumberofdays", which defaults to 0.
        return prefs.getInt("remotesmnumberofdays", 5);
    }

    public final void setRemoteSmNumberOfDays(int val) {
         putInt2("remotesmnumberofdays",val);
    }

    public final void setInstallUtmSource(String val){
        // Each install UTM field has its own key, and each getter returns an empty string when
        // unset.
        putString2("install_utm_source",val);
    }
    public final String getInstallUtmSource(){
        return prefs.getString("install_utm_source","");
    }
    public final void setInstallUtmCampaign(String val){
        putString2("install_utm_campaign",val);
    }
    public final String getInstallUtmCampaign(){
        return prefs.getString("install_utm_campaign","");
    }
    public final void setInstallUtmContent(String val){
        putString2("install_utm_content",val);
    }
    public final String getInstallUtmContent(){
        return prefs.getString("install_utm_content","");
    }
    public final void setInstallUtmMedium(String val){
        putString2("install_utm_medium",val);
    }
    public final String getInstallUtmMedium(){
        return prefs.getString("install_utm_medium","");
    }
    public final void setInstallUtmTerm(String val){
        putString2("install_utm_term",val);
    }
    public final String getInstallUtmTerm(){
        return prefs.getString("install_utm_term","");
    }
    public final String getProfileOne(){
        return prefs.getString("profile_one","");
    }
    public final Integer getProfileOneCount(){
        // The int is boxed into an Integer, so these count getters never return null.
        return prefs.getInt("profile_one_count",0);
    }
    public final String getProfileTwo(){
        return prefs.getString("profile_two","");
    }
    public final Integer getProfileTwoCount(){
        return prefs.getInt("profile_two_count",0);
    }
    public final String getProfileThree(){
        return prefs.getString("profile_three","");
    }
    public final Integer getProfileThreeCount(){
        return prefs.getInt("profile_three_count",0);
    }
    public final String getProfileFour(){
        return prefs.getString("profile_four","");
    }
    public final Integer getProfileFourCount(){
        return prefs.getInt("profile_four_count",0);
    }
    public final String getProfileFive(){
        return prefs.getString("profile_five","");
    }
    public final Integer getProfileFiveCount(){
        return prefs.getInt("profile_five_count",0);
    }
    public final boolean isRatingStatus() {
        return prefs.getBoolean("ratingStatus", false);
    }
    public final boolean isPremiumUser() {
        return prefs.getBoolean("premiumUser", false);
    }
    public final void setRatingStatus(boolean val) {
        putBoolean2("ratingStatus", val);
    }
    public final void setRatingDate(String val) {
        putString2("ratingdate", val);
    }


    public final int getAgentChoose() {
        // Defaults to 1, unlike most int settings here, which default to 0.
        return prefs.getInt("agentchoose", 1);
    }

    public final void setAgentChoose(int val) {
         putInt2("agentchoose", val);
    }

    public final boolean isLeakCanary() {
        return prefs.getBoolean("leakCanary", false);
    }

    public final void setLeakCanary(boolean val) {
        putBoolean2("leakCanary", val);
    }


    public final boolean isRemoveIdentifyingHeaders() {
        return prefs.getBoolean("removeIdentifyingHeaders", false);
    }

    public final boolean isDoNotTrack() {
        return prefs.getBoolean("doNotTrack", false);
    }

    public final boolean isInvertColors() {
        return prefs.getBoolean("invertColors", false);
    }

    public final void setInvertColors(boolean val) {
        putBoolean2("invertColors", val);
    }

    public final boolean isPfDownloadManager() {
        return prefs.getBoolean("pf_download_manager", false);
    }

    public final boolean isProDownloadManager() {
        return prefs.getBoolean("pro_download_manager", true);
    }


    public final boolean isOverviewMode() {
        return prefs.getBoolean("overviewmode", true);
    }

    public final boolean isWideViewport() {
        return prefs.getBoolean("wideviewport", true);
    }

    public final int getUrlContent() {
        return prefs.getInt("urlContent", 0);
    }

    public final boolean isHighlighterStatus() {
        return prefs.getBoolean("highlighterstatus", true);
    }

    public final boolean isMenuNotification() {
        return prefs.getBoolean("menunotification", false);
    }

    public final void setMenuNotification(boolean val) {
        putBoolean2("menunotification", val);
    }

    public final boolean isTextReflow() {
        return prefs.getBoolean("textreflow", false);
    }


    public final boolean isInterstitialAdEnable() {
        return prefs.getBoolean("interstitial_ad_enable", true);
    }

    public final boolean isVmaxIntAdViewEnable() {
        return prefs.getBoolean("vmaxIntAdViewEnable", true);
    }

    public final boolean isVmaxNativeAdViewEnable() {
        return prefs.getBoolean("vmaxNativeAdViewEnable", true);
    }

    public final void setInterstitialAdEnable(boolean val) {
        putBoolean2("interstitial_ad_enable", val);
    }
    public final void setVmaxIntAdViewEnable(boolean val) {
        putBoolean2("vmaxIntAdViewEnable", val);
    }

    public final void setVmaxNativeAdViewEnable(boolean val) {
        putBoolean2("vmaxNativeAdViewEnable", val);
    }

    public final boolean isVoiceSearchEnabled() {
        return prefs.getBoolean("voice_search_enabled", false);
    }

    public final void setVoiceSearchEnabled(boolean val) {
        putBoolean2("voice_search_enabled", val);
    }

    public final void setFullscreen(boolean val) {
        putBoolean2("fullscreen",val);
    }
    public final boolean isFullscreen() {
        return prefs.getBoolean("fullscreen", false);
    }

    public final void setDuplicateNotificationFlag(boolean isOn) {
        putBoolean2("duplicate_notification_flag", isOn);
    }
    public final boolean isDuplicateNotificationFlag() {
        // Defaults to true until a caller stores false.
        return prefs.getBoolean("duplicate_notification_flag", true);
    }

    public final void setDeviceGcmId(String s){
        putString2("DEVICE_GCMID",s);
    }
    public final String getDeviceGcmId(){
        return prefs.getString("DEVICE_GCMID","");
    }
    public final void setDeviceGcmIdTime(long s){
        // Timestamps here are longs with default 0, so 0 means never recorded.
        putLong2("DEVICE_GCMID_TIME",s);
    }
    public final long getDeviceGcmIdTime(){
        return prefs.getLong("DEVICE_GCMID_TIME",0);
    }
    public final void setDeviceId(String s){
        putString2("device_id",s);
    }
    public final String getDeviceImei(){
        return prefs.getString("DEVICE_IMEI","");
    }
    public final void setNotificationReceivedTime(long s){
        putLong2("NOTIFICATION_RECEIVED_TIME",s);
    }
    public final long getNotificationReceivedTime(){
        return prefs.getLong("NOTIFICATION_RECEIVED_TIME",0);
    }
    public final void setAppId(int s){
        putInt2("APP_ID",s);
    }
    public final int getAppId(){
        return prefs.getInt("APP_ID",0);
    }
    public final void setServerVersion(int s){
        putInt2("SERVER_VERSION",s);
    }
    public final int getServerVersion(){
        return prefs.getInt("SERVER_VERSION",0);
    }


    public final void setScopePermissionGranted(){
        // One way flag; nothing in this class resets it to false.
        putBoolean2("IsScopePermissionGranted",true);
    }

    public final boolean isScopePermissionGranted(){
        return prefs.getBoolean("IsScopePermissionGranted",false);
    }

    public final void enableSuperuser(){
        // Always writes true and notifies listeners.
        putBoolean2("superuser",true);
    }

    public final boolean isSuperuser(){
        return prefs.getBoolean("superuser",false);
    }

    public final void setDoNotShowAgain(boolean s){
        putBoolean2("do_not_show_again",s);
    }
    public final boolean isDoNotShowAgain(){
        return prefs.getBoolean("do_not_show_again",false);
    }




    public final void setSearchEngineChange(){
    // Only sets true; no getter for this key exists in this class.
    putBoolean2("search_engine_change",true);

    }
    public final String getSearchEngineImageUrl(){
        return prefs.getString("search_engine_image_url","");
    }
    public final String getUuid(){
        // Returns null when no UUID has been stored, so callers must handle the unset case.
        return prefs.getString("uuid",null);
    }
    public final void setUuid(String uuid){
        putString2("uuid",uuid);
    }




    public final boolean isDebugSettings(){
        return prefs.getBoolean("DebugSettings",false);
    }
    public final void setDebugSettings(){
         // Always writes true; there is no method here to clear it.
         putBoolean2("DebugSettings",true);
    }


    public final boolean isHideUrlWithReLayout() {
        return prefs.getBoolean("hideUrlWithReLayout", true);
    }

    public final boolean isHideStatus() {
        return prefs.getBoolean("hidestatus", false);
    }



    public final String getDataServerCountUpdateTime() {
        // Defaults to the text "22-23", which is stored and returned as a string without parsing.
        return prefs.getString("dataservercountupdatetime", "22-23");
    }
    public final void setDataServerCountUpdateTime(String val){
        putString2("dataservercountupdatetime", val);
    }

    public final void setBlockImages(boolean val) {
        putBoolean2("blockimages", val);
    }
    public final boolean isBlockImages() {
        return prefs.getBoolean("blockimages", false);
    }

    public final boolean isAppOpenAdStatus() {
        return prefs.getBoolean("appopenadstatus", true);
    }
    public final void setAppOpenAdStatus(boolean val) {
        putBoolean2("appopenadstatus", val);
    }

    public final int getAppOpenAdTime() {
        // Defaults to 30 when unset.
        return prefs.getInt("appopenadtime", 30);
    }
    public final void setAppOpenAdTime(int val) {
        // Stored without range checks; callers own the valid bounds.
        putInt2("appopenadtime",val);
    }


}
