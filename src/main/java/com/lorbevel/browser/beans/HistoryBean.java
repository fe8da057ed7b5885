/*
 * ORMLite row in the History table. It adds a primary key urlHash, a most-visited flag, a
 * position, a visit count and a time to the shared bookmark/history fields. The two string
 * constructors derive urlHash from url.hashCode(); the copy and no-argument constructors leave it
 * 0. compareTo orders by title and then URL. equals and hashCode use the image id, title, URL and
 * folder.
 */
package com.lorbevel.browser.beans;

import java.util.Objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "History")
public class HistoryBean extends BookmarkHistoryBaseBean implements Comparable<HistoryBean> {


    @Override
    public int compareTo(HistoryBean bookmark) {
        // For example, titles "A" and "B" order by title alone, while two beans titled "A" order
        // by URL. Both beans need non-null title and URL.
        int compare = mTitle.compareTo(bookmark.mTitle);
        if (compare == 0) {
            return mUrl.compareTo(bookmark.mUrl);
        }
        return compare;
    }


    /**
     * The primary key is the int hash of the URL text, so beans whose URLs have equal hash codes
     * map to the same row.
     */
    @DatabaseField(canBeNull = false, id = true)
    int urlHash;

    /**
     * New beans count as most visited unless setMostVisited(false) is called.
     */
    @DatabaseField
    protected boolean mIsMostVisited = true;

    @DatabaseField
    long position;

    @DatabaseField
    int count;

    @DatabaseField
    long time;

    public HistoryBean() {
    }

    /**
     * urlHash, count, position and time are not compared, so two visits to the same page with the
     * same title are equal.
     */
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (!(obj instanceof HistoryBean)) {
            return false;
        } else {
            HistoryBean other = (HistoryBean) obj;
            return this.mImageId == other.mImageId
                    && this.mTitle.equals(other.mTitle)
                    && this.mUrl.equals(other.mUrl)
                    && this.mFolder.equals(other.mFolder);
        }

    }

    public int hashCode() {

        int result = (this.mUrl.hashCode() * 31 + this.mImageId) * 31;
        result = (result + this.mTitle.hashCode()) * 32;
        return (result + this.mFolder.hashCode()) * 31 + this.mImageId;
    }

    public void setFolder(String folder) {

        this.mFolder = folder == null ? "" : folder;
    }

    public void setTitle(String title) {

        this.mTitle = title == null ? "" : title;
    }

    public void setUrl(String url) {

        this.mUrl = url == null ? "" : url;
    }

    /**
     * Copies only the URL, title, folder, order and folder flag. urlHash, image id, bitmap,
     * counters and time keep their defaults.
     */
    public HistoryBean(HistoryBean bookmark) {

        this.mUrl = bookmark.mUrl;
        this.mTitle = bookmark.mTitle;
        this.mFolder = bookmark.mFolder;
        this.mOrder = bookmark.mOrder;
        this.mIsFolder = bookmark.mIsFolder;
    }

    public HistoryBean(String url, String title) {

        Objects.requireNonNull(url);
        Objects.requireNonNull(title);
        this.mUrl = url;
        this.mTitle = title;
        this.mBitmap = null;
        // urlHash follows the URL only in this constructor and the next one; setUrl does not
        // change it.
        urlHash = url.hashCode();
    }

    public HistoryBean(String url, String title, int imageId) {

        Objects.requireNonNull(url);
        Objects.requireNonNull(title);
        this.mUrl = url;
        this.mTitle = title;
        this.mBitmap = null;
        this.mImageId = imageId;
        urlHash = url.hashCode();
    }


    public byte[] getBitmap() {
        return mBitmap;
    }

    public int getCount() {
        return count;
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

    public long getPosition() {
        return position;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getUrlHash() {
        return urlHash;
    }

    public boolean isFolder() {
        return mIsFolder;
    }

    public boolean isMostVisited() {
        return mIsMostVisited;
    }

    public void setBitmap(byte[] bitmap) {
        mBitmap = bitmap;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setImageId(int imageId) {
        mImageId = imageId;
    }

    public void setIsFolder(boolean folder) {
        mIsFolder = folder;
    }

    public void setMostVisited(boolean isMostVisited) {
        this.mIsMostVisited = isMostVisited;
    }

    public void setOrder(int order) {
        this.mOrder = order;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return mTitle;
    }

}
