/*
 * Holds one push notification as a row of the ORMLite table PushNotification and as a Serializable
 * object, with getters and setters over its fields. Only fields marked @DatabaseField are stored
 * in the table. The type, heads-up and icon-status strings live only in memory and in Java
 * serialization. The nested Response type reads a bare integer error code from a Gson-parsed
 * reply.
 */
package com.lorbevel.browser.beans;

import java.util.Objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

@DatabaseTable(tableName = "PushNotification")
public class NotificationBean implements Serializable {

    /**
     * Stays null until ORMLite inserts the row and writes back the generated key.
     */
    @DatabaseField(generatedId = true)
    Integer id;
    /**
     * Stays 0 unless setTime is called, because neither constructor sets it.
     */
    @DatabaseField
    long time;
    String notification_type;
    String heads_up;
    @DatabaseField
    boolean isNotificationClicked =false;
    @DatabaseField
    boolean web_status = true;

    public boolean isRead() {
        return unRead;
    }
    public void setRead(boolean unRead) {
        this.unRead = unRead;
    }
    @DatabaseField
    boolean unRead;
    @DatabaseField
    String title;
    @DatabaseField
    String message;
    @DatabaseField
    String small_image;
    @DatabaseField
    String big_image;
    @DatabaseField
    String click_to_action;
    @DatabaseField
    String launch_url;
    @DatabaseField
    Integer pushId;
    @DatabaseField
    String delivery_report;
    @DatabaseField
    String banner_ad;

    public String getSmall_as_big_icon_status() {
        return small_as_big_icon_status;
    }

    /**
     * Like the type and heads-up strings, this is not persisted by ORMLite.
     */
    String small_as_big_icon_status;

    public String getOpen_report() {
        return open_report;
    }

    @DatabaseField
    String open_report;


    public NotificationBean(){}

    /**
     * Throws NullPointerException for a null URL or title before any field is set; every other
     * field keeps its default.
     */
    public NotificationBean(String launch_url, String title) {
        Objects.requireNonNull(launch_url);
        Objects.requireNonNull(title);

        this.launch_url = launch_url;
        this.title = title;
    }

    /**
     * Copies each argument as given, with no null checks. The id, time and clicked flag keep their
     * defaults, so id is assigned only when ORMLite saves the bean.
     */
    public NotificationBean(String title, String message, String big_image, String small_image, String click_to_action, String launch_url, Integer pushId, boolean unRead, String delivery_report, String open_report,String notification_type,String  heads_up,String  banner_ad , boolean web_status,String small_as_big_icon_status) {
        this.title = title;
        this.message=message;
        this.small_image=small_image;
        this.big_image=big_image;
        this.click_to_action=click_to_action;
        this.launch_url=launch_url;
        this.pushId=pushId;
        this.unRead=unRead;
        this.delivery_report=delivery_report;
        this.open_report=open_report;
        this.notification_type=notification_type;
        this.heads_up=heads_up;
        this.banner_ad=banner_ad;
        this.web_status=web_status;
        this.small_as_big_icon_status=small_as_big_icon_status;
    }

    /**
     * Gson target for a reply whose only field is the integer under key error; it stays 0 when the
     * key is absent.
     */
    public static class Response implements Serializable {

        @SerializedName("error")
        private int error;
        public int getError() {
            return error;
        }

    }
    public String getLaunchURL() {
        return launch_url;
    }

    /**
     * Writes launch_url, the same field the two-argument constructor checks for null, but this
     * setter accepts null.
     */
    public void setLaunchURL(String launchURL) {
        this.launch_url = launchURL;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean getWeb_status() {
        return web_status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSmallImageURL() {
        return small_image;
    }

    public void setSmallImageURL(String smallImageURL) {
        this.small_image = smallImageURL;
    }

    public String getBigImageURL() {
        return big_image;
    }

    public void setBigImageURL(String bigImageURL) {
        this.big_image = bigImageURL;
    }

    public String getClickToAction() {
        return click_to_action;
    }

    public void setClickToAction(String clickToAction) {
        this.click_to_action = clickToAction;
    }


    public Integer getPushId() {
        return pushId;
    }

    public void setPushId(Integer pushId) {
        this.pushId = pushId;
    }

    public String getDelivery_report() {
        return delivery_report;
    }

    public String getBannerAd() {
        return banner_ad;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isNotificationClicked() {
        return isNotificationClicked;
    }

    public void setNotificationClicked(boolean notificationClicked) {
        isNotificationClicked = notificationClicked;
    }

    public String getHeadsup() {
        return heads_up;
    }

    public String getNotificationType() {
        return notification_type;
    }
}
