package com.lorbevel.browser.beans;

import java.util.ArrayList;

/**
 * Reply of the qlapi call: error 0 with the sponsored tiles in data.
 */
public class AffinityApiResponse {

    int error;
    ArrayList<AffinityQuickAccessBean> data;

    public int getError() {
        return error;
    }

    public ArrayList<AffinityQuickAccessBean> getData() {
        return data;
    }
}
