package com.lorbevel.browser.beans;

import java.io.Serializable;

import json.JsonKey;

public class ValidateAppBean implements Serializable {

    /**
     * This is created eagerly, so getValidateAppResponse never returns null.
     */
    ValidateAppBean.Response response = new ValidateAppBean.Response();
    public ValidateAppBean.Response getValidateAppResponse() {
        return response;
    }

    /**
     * Request is an inner, non-static class. It can only be created through an enclosing
     * ValidateAppBean instance, as in outer.new Request(...).
     */
    public class Request implements Serializable {

        @JsonKey("id")
        Integer id;
        @JsonKey("deviceId")
        String deviceId;
        @JsonKey("gcmId")
        String gcmId;
        @JsonKey("imei")
        String imei;
        @JsonKey("apiVersion")
        String apiVersion;
        @JsonKey("appVersion")
        String appVersion;
        @JsonKey("modelNumber")
        String modelNumber;
        @JsonKey("brandName")
        String brandName;
        @JsonKey("deviceRAM")
        StringBuffer deviceRAM;
        @JsonKey("screenSize")
        String screenSize;
        @JsonKey("osVersion")
        String osVersion;
        @JsonKey("downloadType")
        String downloadType;
        @JsonKey("downloadReferer")
        String downloadReferer;
        @JsonKey("mobileNumber")
        String mobileNumber;
        @JsonKey("email")
        String email;
        @JsonKey("latitude")
        String latitude;
        @JsonKey("longitude")
        String longitude;
        @JsonKey("customerName")
        String customerName;
        @JsonKey("serVersion")
        Integer serVersion;
        @JsonKey("state")
        String state;
        @JsonKey("language")
        String language;
        @JsonKey("state_language")
        String state_language;
        @JsonKey("news_language")
        String news_language;
        @JsonKey("video_language")
        String video_language;
        @JsonKey("utm_medium")
        String utmMedium;
        @JsonKey("utm_term")
        String utmTerm;


        /**
         * This sets ids, versions, names, imei and the language fields. Device hardware, location,
         * contact and utm fields stay null.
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
         * Only id and gcmId are set; every other field stays null.
         */
        public Request(Integer id, String gcmId) {
            this.id = id;
            this.gcmId = gcmId;
        }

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

    public static class Response implements Serializable {

        @JsonKey("data")
        private DataBean data;
        /**
         * Being an int, this reads 0 when the reply leaves it unset.
         */
        @JsonKey("error")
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
         * The class is static, so it can be created without an enclosing Response.
         */
        public static class DataBean {
            @JsonKey("id")
            private Integer id;
            /**
             * This is read from the "version" key of the data object and exposed as serverVersion.
             */
            @JsonKey("version")
            private Integer serverVersion;
            @JsonKey("customerName")
            private String customerName;

            public Integer getNotification_status() {
                return notification_status;
            }

            /**
             * This is filled from the "notification" key, not from "notification_status".
             */
            @JsonKey("notification")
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
