/*
 * Response carries the reply's error code and an untyped data payload, which callers must cast
 * themselves.
 */
package com.lorbevel.browser.beans;

/**
 * Reply of updateUtm.
 */
public class UpdateUTMBean {

    public static class Response {
        int error;
        Object data;

        public int getError() {
            return error;
        }

        public Object getData() {
            return data;
        }
    }
}
