/*
 * ORMLite-mapped fields shared by bookmark and history rows: title, URL, folder, order, image id,
 * visit time, selection and folder flags, and an optional image as bytes. HistoryBean extends it
 * and adds its own key and counters. The string fields start as empty strings, and their setters
 * turn null into an empty string.
 */
package com.lorbevel.browser.beans;

import java.util.Objects;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

public class BookmarkHistoryBaseBean{

    @DatabaseField
    protected boolean mIsFolder = false;

    @DatabaseField
    protected boolean mIsSelected;

    @DatabaseField
    protected String mFolder = "";

    @DatabaseField
    protected String mTitle = "";

    @DatabaseField
    protected String mUrl = "";

    @DatabaseField
    protected int mImageId = 0;
    /**
     * Has no initial value, so it stays 0 until setVisitedTime is called.
     */
    @DatabaseField
    protected long mVisitedTime;
    @DatabaseField
    protected int mOrder = 0;
    /**
     * Stored as a byte-array column; null until setBitmap is called.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] mBitmap;

    /**
     * A no-argument constructor, which ORMLite needs to create the bean before it fills the
     * columns.
     */
    public BookmarkHistoryBaseBean() {
    }

    public void setFolder(String folder) {

        // Turning null into an empty string lets callers compare this field without a null check.
        this.mFolder = folder == null ? "" : folder;
    }

    public void setTitle(String title) {

        this.mTitle = title == null ? "" : title;
    }

    public void setUrl(String url) {

        this.mUrl = url == null ? "" : url;
    }

    /**
     * Unlike the setters, these constructors reject a null url or title with a
     * NullPointerException instead of converting it.
     */
    public BookmarkHistoryBaseBean(String url, String title) {

        Objects.requireNonNull(url);
        Objects.requireNonNull(title);
        this.mUrl = url;
        this.mTitle = title;
        this.mBitmap = null;
    }

    public BookmarkHistoryBaseBean(String url, String title, int  imageId) {

        Objects.requireNonNull(url);
        Objects.requireNonNull(title);
        this.mUrl = url;
        this.mTitle = title;
        this.mBitmap = null;
        this.mImageId = imageId;
    }



    public byte[] getBitmap() {
        return mBitmap;
    }

    public String getFolder() {
        return mFolder;
    }

    public int getImageId() {
        return mImageId;
    }

    public int getOrder() {
        return mOrder;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public long getVisitedTime() {
        return mVisitedTime;
    }

    public boolean isFolder() {
        return mIsFolder;
    }

    public boolean isIsSelected() {
        return mIsSelected;
    }

    public void setBitmap(byte[] bitmap) {
        mBitmap = bitmap;
    }

    public void setImageId(int imageId) {
        mImageId = imageId;
    }

    public void setIsFolder(boolean folder) {
        mIsFolder = folder;
    }

    public void setIsSelected(boolean selected) {
        mIsSelected = selected;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public void setVisitedTime(long time) {
        mVisitedTime = time;
    }

    @Override
    public String toString() {
        // The bean shows as its title wherever it is turned into text.
        return mTitle;
    }
}
