/*
 * Models the JSON exchanged to validate the app: Request carries device, user and language details
 * out, and Response carries an error code plus a DataBean back. Gson maps each field through its
 * @SerializedName key, so Java names can differ from wire names; for example, serverVersion is
 * read from version. Request is an inner, non-static class, so it can only be built through an
 * existing ValidateAppBean instance, as outer.new Request(...).
 */
package com.lorbevel.browser.beans;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ValidateAppBean implements Serializable {

    /**
     * Starts as an empty Response with error 0 and null data. When a whole ValidateAppBean is
     * parsed, Gson can replace it through the default key response.
     */
    ValidateAppBean.Response response = new ValidateAppBean.Response();
    public ValidateAppBean.Response getValidateAppResponse() {
        return response;
    }

    /**
     * Fields not set by the chosen constructor stay null, and Gson by default leaves null fields
     * out of the JSON it writes, so the constructor decides which keys are sent.
     */
    public class Request implements Serializable {

        @SerializedName("id")
        Integer id;
        @SerializedName("deviceId")
        String deviceId;
        @SerializedName("gcmId")
        String gcmId;
        @SerializedName("imei")
        String imei;
        @SerializedName("apiVersion")
        String apiVersion;
        @SerializedName("appVersion")
        String appVersion;
        @SerializedName("modelNumber")
        String modelNumber;
        @SerializedName("brandName")
        String brandName;
        /**
         * Held as a StringBuffer, which Gson writes as its text content.
         */
        @SerializedName("deviceRAM")
        StringBuffer deviceRAM;
        @SerializedName("screenSize")
        String screenSize;
        @SerializedName("osVersion")
        String osVersion;
        @SerializedName("downloadType")
        String downloadType;
        @SerializedName("downloadReferer")
        String downloadReferer;
        @SerializedName("mobileNumber")
        String mobileNumber;
        @SerializedName("email")
        String email;
        @SerializedName("latitude")
        String latitude;
        @SerializedName("longitude")
        String longitude;
        @SerializedName("customerName")
        String customerName;
        @SerializedName("serVersion")
        Integer serVersion;
        @SerializedName("state")
        String state;
        @SerializedName("language")
        String language;
        @SerializedName("state_language")
        String state_language;
        @SerializedName("news_language")
        String news_language;
        @SerializedName("video_language")
        String video_language;
        @SerializedName("utm_medium")
        String utmMedium;
        @SerializedName("utm_term")
        String utmTerm;


        /**
         * Sets id, appVersion, serVersion, brandName, customerName, gcmId, imei and the four state
         * or language values; the hardware, contact, location and utm fields stay null and are
         * omitted.
         */
        public Request(Integer id, String appVersion, Integer serVersion, String brandName, String customerName, String gcmId, String imei, String state, String language, String state_language, String news_language, String video_language) {
            this.id = id;
            this.appVersion = appVersion;
            this.serVersion = serVersion;
            this.brandName = brandName;
            this.customerName = customerName;
            this.gcmId = gcmId;
            this.imei = imei;
            this.state = state;
            this.language = language;
            this.state_language = state_language;
            this.news_language = news_language;
            this.video_language = video_language;

        }

        /**
         * Sends only id and gcmId; every other key is left out of the serialized request.
         */
        public Request(Integer id, String gcmId) {
            this.id = id;
            this.gcmId = gcmId;
        }

        /**
         * Fills all 26 fields, but the parameter order differs from the field order, with
         * customerName before latitude and serVersion near the end. Almost every parameter is a
         * String, so swapping two arguments still compiles; match them by name.
         */
        public Request(Integer id, String deviceId, String gcmId, String imei, String apiVersion, String appVersion,
                       String modelNumber, String brandName, StringBuffer deviceRAM, String screenSize, String osVersion,
                       String downloadType, String downloadReferer, String mobileNumber, String email, String
                               customerName, String latitude, String longitude, String state, String language, String state_language,
                       String news_language, String video_language, Integer serVersion,String utmMedium,String utmTerm) {
            this.id = id;
            this.deviceId = deviceId;
            this.gcmId = gcmId;
            this.imei = imei;
            this.apiVersion = apiVersion;
            this.appVersion = appVersion;
            this.modelNumber = modelNumber;
            this.brandName = brandName;
            this.deviceRAM = deviceRAM;
            this.screenSize = screenSize;
            this.osVersion = osVersion;
            this.downloadType = downloadType;
            this.downloadReferer = downloadReferer;
            this.mobileNumber = mobileNumber;
            this.email = email;
            this.customerName = customerName;
            this.latitude = latitude;
            this.longitude = longitude;
            this.state = state;
            this.language = language;
            this.state_language = state_language;
            this.news_language = news_language;
            this.video_language = video_language;
            this.serVersion = serVersion;
            this.utmMedium=utmMedium;
            this.utmTerm=utmTerm;
        }
    }

    /**
     * Gson target for the reply. error defaults to 0 when its key is missing, and data stays null
     * when absent, so check data before reading it.
     */
    public static class Response implements Serializable {

        @SerializedName("data")
        private DataBean data;
        @SerializedName("error")
        private int error;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public int getError() {
            return error;
        }

        public void setError(int error) {
            this.error = error;
        }

        /**
         * Static nested, so Gson can build it without an outer instance. It reads id, version into
         * serverVersion, customerName, and notification into notification_status, and leaves each
         * null when its key is missing.
         */
        public static class DataBean {
            @SerializedName("id")
            private Integer id;
            @SerializedName("version")
            private Integer serverVersion;
            @SerializedName("customerName")
            private String customerName;

            public Integer getNotification_status() {
                return notification_status;
            }

            @SerializedName("notification")
            private Integer notification_status;

            public String getCustomerName() {
                return customerName;
            }


            public Integer getId() {
                return id;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public Integer getServerVersion() {
                return serverVersion;
            }

            public void setServerVersion(Integer version) {
                this.serverVersion = version;
            }

        }
    }
}
