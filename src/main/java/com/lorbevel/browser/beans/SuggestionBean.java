/*
 * Holds one suggestion: a URL, a title, an image id and optional image data, with equality and
 * ordering defined over the text fields. Title and URL are kept non-null by the setters and the
 * argument constructor, so equals, hashCode and compareTo can call methods on them without checks.
 */
package com.lorbevel.browser.beans;

import android.graphics.Bitmap;

import java.util.Objects;

import com.j256.ormlite.field.DatabaseField;

public class SuggestionBean implements Comparable<SuggestionBean> {

    private String mUrl = "";
    private String mTitle = "";
    private String mRedirectUrl = "";
    private String mImageUrl = "";
    private Bitmap mBitmap = null;
    @DatabaseField
    private int mImageId = 0;

    public SuggestionBean() {

    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (null == object) return false;
        if (!(object instanceof SuggestionBean)) return false;
        SuggestionBean item = (SuggestionBean) object;
        // Two beans match when image id, title and URL agree, and bitmap, image URL and redirect
        // URL are ignored. For example, two copies of the same page with different bitmaps are
        // equal.
        return mImageId == item.mImageId && mTitle.equals(item.mTitle) && mUrl.equals(item.mUrl);
    }

    @Override
    public int hashCode() {
        int result = mUrl.hashCode();
        result = 31 * result + mImageId;
        result = 31 * result + mTitle.hashCode();
        result = 31 * result + mImageId;

        return result;
    }

    public void setTitle(String title) {
        // Null is stored as an empty string, which keeps the non-null rule that equals and
        // compareTo rely on.
        mTitle = title == null ? "" : title;
    }

    public void setUrl(String url) {
        mUrl = url == null ? "" : url;
    }

    @Override
    public int compareTo(SuggestionBean another) {
        // Sorts by title first and uses the URL only to break a tie. Beans that differ only in
        // image id therefore compare as 0, though equals says they differ.
        int value = this.mTitle.compareTo(another.mTitle);
        return value == 0 ? this.mUrl.compareTo(another.mUrl) : value;
    }

    public SuggestionBean(String url, String title, int imageId) {
        // A null url or title throws NullPointerException here rather than later in equals or
        // compareTo.
        Objects.requireNonNull(url);
        Objects.requireNonNull(title);
        mUrl = url;
        mTitle = title;
        mBitmap = null;
        mImageId = imageId;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
    public int getImageId() {
        return mImageId;
    }
    public String getImageUrl() {
        return mImageUrl;
    }
    public String getRedirectUrl() {
        return mRedirectUrl;
    }
    public String getTitle() {
        return mTitle;
    }
    public String getUrl() {
        return mUrl;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setImageId(int mImageId) {
        this.mImageId = mImageId;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        mRedirectUrl = redirectUrl;
    }

    @Override
    public String toString() {
        return mTitle;
    }

}
