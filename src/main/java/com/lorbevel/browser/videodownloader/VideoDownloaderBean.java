/*
 * Mutable holder for one detected video. It keeps page and resource URLs, SD and HD links with
 * their display sizes, the user agent, title and type, and HLS data (playlist text, base URI,
 * duration and segment list). Every member is a plain getter/setter pair with no checks, so all
 * callers share and change one instance, as VideoDownloaderActivity does when it writes the
 * looked-up SD size back.
 */
package com.lorbevel.browser.videodownloader;

import app.download.model.HlsSegment;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import app.download.model.DownloadItem;

public class VideoDownloaderBean {
    private String onLoadResourceUrl;

    private String sdurl;

    /**
     * Defaults to "0", which is not blank, so VideoDownloaderActivity looks up the SD size only
     * after this field is set to an empty or whitespace string. It is read back as "number unit",
     * for example "3.2 MB".
     */
    private String sdurlSize = "0";

    private String hdurl;

    /**
     * Has no default and stays null until it is set, and a null value means
     * VideoDownloaderActivity shows no size for an HD video.
     */
    private String hdurlSize;

    private String previewlink;

    /**
     * Passed to DownloadHelper when VideoDownloaderActivity starts a custom-manager download.
     */
    private String useragent;

    private String videotitle;

    private String videotype;

    private String othervideourl;

    private String originalpostlink;

    /**
     * Starts as an empty string, while taskID and reportStructure start null, so readers of those
     * two must handle null.
     */
    private String websiteDomain = "";

    private String taskID = null;

    private String m3u8Content;
    private URI baseUrl;

    private int duration;

    private DownloadItem reportStructure = null;

    /**
     * Starts as an empty list, so getSlices returns null only after setSlices has stored null.
     */
    private List<HlsSegment> task_slices = new ArrayList<>();


    public URI getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(URI baseUrl) {
        this.baseUrl = baseUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getOnLoadResourceUrl() {
        return onLoadResourceUrl;
    }

    public void setOnLoadResourceUrl(String onLoadResourceUrl) {
        this.onLoadResourceUrl = onLoadResourceUrl;
    }

    public String getSdurl() {
        return sdurl;
    }

    public void setSdurl(String sdurl) {
        this.sdurl = sdurl;
    }

    public String getSdurlSize() {
        return sdurlSize;
    }

    public void setSdurlSize(String sdurlSize) {
        this.sdurlSize = sdurlSize;
    }

    public String getHdurl() {
        return hdurl;
    }

    public void setHdurl(String hdurl) {
        this.hdurl = hdurl;
    }

    public String getHdurlSize() {
        return hdurlSize;
    }

    public void setHdurlSize(String hdurlSize) {
        this.hdurlSize = hdurlSize;
    }

    public String getPreviewlink() {
        return previewlink;
    }

    public void setPreviewlink(String previewlink) {
        this.previewlink = previewlink;
    }

    public String getUserAgent() {
        return useragent;
    }

    public void setUserAgent(String useragent) {
        this.useragent = useragent;
    }

    public String getVideotitle() {
        return videotitle;
    }

    public void setVideotitle(String videotitle) {
        this.videotitle = videotitle;
    }

    public String getVideotype() {
        return videotype;
    }

    public void setVideotype(String videotype) {
        this.videotype = videotype;
    }

    public String getOthervideourl() {
        return othervideourl;
    }

    public void setOthervideourl(String othervideourl) {
        this.othervideourl = othervideourl;
    }

    public String getOriginalpostlink() {
        return originalpostlink;
    }

    public void setOriginalpostlink(String originalpostlink) {
        this.originalpostlink = originalpostlink;
    }

    public String getWebsiteDomain() {
        return websiteDomain;
    }

    public void setWebsiteDomain(String websiteDomain) {
        this.websiteDomain = websiteDomain;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public DownloadItem getReportStructure() {
        return reportStructure;
    }

    public void setReportStructure(DownloadItem reportStructure) {
        this.reportStructure = reportStructure;
    }

    /**
     * Returns the stored list itself, so changes made through it change this bean.
     */
    public List<HlsSegment> getSlices() {
        return task_slices;
    }

    /**
     * Stores the given reference without copying, so later changes to the caller's list also show
     * up here.
     */
    public void setSlices(List<HlsSegment> task_slices) {
        this.task_slices = task_slices;
    }

    public String getM3u8Content() {
        return m3u8Content;
    }

    public void setM3u8Content(String m3u8Content) {
        this.m3u8Content = m3u8Content;
    }


}
