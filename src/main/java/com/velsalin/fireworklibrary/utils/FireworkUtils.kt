/*
 * Shared stateless helpers for number formatting, locale and audio lookups, timestamps and the SDK
 * user-agent string. The one fixed version constant feeds the user agent and both version getters.
 */
package com.velsalin.fireworklibrary.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.res.Resources
import android.media.AudioManager
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.os.ConfigurationCompat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

object FireworkUtils {

    /**
     * Returned by getSdkVersion and getVersionName and embedded as FWAV in the user agent.
     */
    private val fireowrkSDKVersion = "v4.0.0"

    /**
     * Formats in the US locale with grouping and at most two decimals, so 1234.567 becomes
     * "1,234.57" and 2.50 becomes "2.5".
     */
    fun formatDouble(d: Double) = NumberFormat.getNumberInstance(Locale("en", "US")).let {
        it.maximumFractionDigits = 2
        it.format(d)
    }

    fun formatFloat(value: Float) =  NumberFormat.getNumberInstance(Locale("en", "US")).let {
        it.maximumFractionDigits = 2
        it.format(value)
    }

    /**
     * Reads the first locale of the system configuration rather than the app's; the !! throws if
     * that locale list is empty.
     */
    fun getCountry(): String = ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0)!!.country

    fun getLanguage(): String = ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0)!!.language

    /**
     * Returns the music stream volume as a step index, not a percentage; the range depends on the
     * device's maximum for that stream.
     */
    fun getMusicVolume(context: Context): Int {
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return am.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    fun getSdkVersion() = fireowrkSDKVersion

    fun getUtcTimestamp(): String {
            // The format is pinned to Locale.US so the digits stay ASCII whatever the device
            // language.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US) // 2020-08-14T21:04:16.783Z
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val calendar = Calendar.getInstance()
            return sdf.format(calendar.time)
        }

    fun getLocalTimestamp(): String {
            // Same shape as the UTC stamp, but rendered in the device's default time zone.
            val tz: TimeZone = Calendar.getInstance().timeZone
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.US)
            sdf.timeZone = tz
            val calendar = Calendar.getInstance()
            return sdf.format(calendar.time)
        }

    /**
     * Appends a bracketed list of semicolon-separated FW-prefixed tag/value pairs to the system
     * http.agent string. App label, version name, carrier, model, language tag, manufacturer,
     * package and OS release are all read on each call.
     */
    fun buildUserAgent(context: Context, bundleId: String): String {
        val pm = context.packageManager
        var appName = ""
        val ai: ApplicationInfo? = pm.getApplicationInfo(context.applicationInfo.packageName, 0)
        appName = (if (ai != null) pm.getApplicationLabel(ai).toString() else "Unknown")
        val info: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // networkOperatorName can be empty, for example without a SIM, which leaves FWCR/ with no
        // value.
        val carrierName =  (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkOperatorName
        val language = Locale.getDefault().toLanguageTag()

        return System.getProperty(
            "http.agent"
        ) + "[FWAN/embed.android.sdk;" + "FWCA/" + appName + ";" + "FWAV/" + fireowrkSDKVersion + ";" + "FWCN/" + bundleId +
                ";" + "FWCV/" + info.versionName +  ";" + "FWCR/" + carrierName +
                ";" + "FWDV/" + Build.MODEL +  ";" + "FWLC/" + language +  ";" +  "FWMD/" + Build.MANUFACTURER +
                  ";" +  "FWSN/Android" +  ";" +  "FWBI/" + context.packageName +  ";" +  "FWSV/" + Build.VERSION.RELEASE + "]"

    }

    fun getVersionName(): String {
            return fireowrkSDKVersion
        }
}
