/*
 * ORMLite row in the BBDownloads table describing one download. It holds a generated row id and a
 * separate downloadId, plus the URL, file name and path, MIME type and cookies. Sizes are kept as
 * numbers, while progress and status are text. Flags cover pausing and restarting. Every field is
 * a public column with a getter and setter that do no checks. The sizes and modifiedTime are boxed
 * Long, so they stay null until set.
 */
package com.lorbevel.browser.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "BBDownloads")
public class DownloadBean {
    /**
     * The primary key is filled in by ORMLite when the row is created. There is no setter, so it
     * reads 0 on a bean that has not been inserted.
     */
    @DatabaseField(generatedId = true)
    int id;

    /**
     * Kept apart from id; callers set it with setDownloadId, and the database never generates it.
     */
    @DatabaseField
    public int downloadId;

    /**
     * Progress and status are stored as strings, so any number or state in them is whatever text
     * the caller wrote.
     */
    @DatabaseField
    public String progress;
    @DatabaseField
    public String status;
    @DatabaseField
    public String fileName;
    /**
     * A boxed Long, so it is null until set; unboxing it before then throws NullPointerException.
     */
    @DatabaseField
    public Long downloadedSize;

    /**
     * Read and written through getTotalFile_size and setTotalFile_size, names that differ from the
     * field.
     */
    @DatabaseField
    public Long file_size;
    @DatabaseField
    public String downloadUrl;
    @DatabaseField
    public String file_path;
    /**
     * The only string field with a default; it starts empty, while the others start as null.
     */
    @DatabaseField
    public String mimeType = "";

    @DatabaseField
    public String cookies;
    /**
     * The getter and setter spell this is_fileSize_Updated, but the column keeps the field's own
     * name.
     */
    @DatabaseField
    public boolean is_fileSize_updated;
    @DatabaseField
    public boolean restart_status;
    @DatabaseField
    public boolean auto_restart_download;
    @DatabaseField
    public boolean is_update_progress;
    /**
     * is_paused and is_manual_paused are separate columns, each set on its own.
     */
    @DatabaseField
    public boolean is_paused;
    @DatabaseField
    public boolean is_manual_paused;

    @DatabaseField
    public String location;
    /**
     * A boxed Long like the sizes, so it is null until setModifiedTime is called.
     */
    @DatabaseField
    public Long modifiedTime;


    /**
     * A no-argument constructor, which ORMLite needs to build rows when it reads them.
     */
    public DownloadBean() {

    }

    public int getDownloadId() {
        return downloadId;
    }

    public Long getDownloadedSize() {
        return downloadedSize;
    }

    public Long getTotalFile_size() {
        return file_size;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getCookies() {
        return cookies;
    }

    public String getFileName() {
        return fileName;
    }

    public String getStatus() {
        return status;
    }

    public String getProgress() {
        return progress;
    }

    public boolean getIs_fileSize_Updated() {
        return is_fileSize_updated;
    }

    public boolean getRestart_status() {
        return restart_status;
    }

    public boolean getAuto_restart_download() {
        return auto_restart_download;
    }

    public boolean getIs_update_progress() {
        return is_update_progress;
    }

    public boolean getIs_paused() {
        return is_paused;
    }

    public String getLocation() {
        return location;
    }

    public boolean getIs_manual_paused() {
        return is_manual_paused;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }

    public int getId() {
        return id;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public void setDownloadedSize(Long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setTotalFile_size(Long tempSize) {
        this.file_size = tempSize;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setIs_fileSize_Updated(boolean is_fileSize_updated) {
        this.is_fileSize_updated = is_fileSize_updated;
    }

    public void setRestart_status(boolean restart_status) {
        this.restart_status = restart_status;
    }

    public void setAuto_restart_download(boolean auto_restart_download) {
        this.auto_restart_download = auto_restart_download;
    }

    public void setIs_update_progress(boolean is_update_progress) {
        this.is_update_progress = is_update_progress;
    }

    public void setIs_paused(boolean is_paused) {
        this.is_paused = is_paused;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setIs_manual_paused(boolean is_manual_paused) {
        this.is_manual_paused = is_manual_paused;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

}
