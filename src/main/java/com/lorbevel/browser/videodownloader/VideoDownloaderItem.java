/*
 * Keeps one shared "current" VideoDownloaderBean and, for each browser tab, a list of detected
 * videos keyed by the tab id as a string. Beans enter a tab's list through addInVideoList,
 * isInVideoList answers whether a URL is already there or the list is full, and getVideoList
 * filters a list down to the entries worth showing. Resetting the shared bean blanks its fields
 * and also empties the list of whichever tab is active in BrowserMainActivity, so both kinds of
 * state are cleared together. Generated titles join a domain prefix, the current time in
 * milliseconds and a file name guessed from the URL.
 */
package com.lorbevel.browser.videodownloader;

import android.webkit.URLUtil;

import com.lorbevel.browser.activity.BrowserMainActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

public final class VideoDownloaderItem {

    private static final String TAG = VideoDownloaderItem.class.getSimpleName();
    /**
     * Shared current bean. It stays null until createVideoDownloaderItem or
     * copyVideoDownloaderItem runs, and getDomain() and the URL getters read it.
     */
    private static VideoDownloaderBean videoDownloaderItem;

    /**
     * Maps a tab id, as a String, to the videos found in that tab. A list is created on the first
     * add for that tab and is replaced rather than cleared by cleanVideoList.
     */
    private static HashMap<String, List<VideoDownloaderBean>> videoLists = new HashMap<>();

    /**
     * Sizes are byte counts, so these limits are multiplied by 1024: a stored entry must exceed
     * 10240 bytes, a tab list counts as full at 20 entries, and getVideoList treats anything over
     * 524288 bytes as large.
     */
    public static int minSizeLimit = 10;
    private static int maxVideoinList = 20;
    private static int maxSizeCheck = 512;

    public static void createVideoDownloaderItem() {
        if (videoDownloaderItem == null) {
            videoDownloaderItem = new VideoDownloaderBean();
        }
    }

    public static void copyVideoDownloaderItem(VideoDownloaderBean videoBean) {
        // Resetting first also empties the active tab's list, and it blanks the bean held before
        // the reference is swapped to videoBean.
        resetVideoDownloaderItem();
        videoDownloaderItem = videoBean;
    }

    public static void resetVideoDownloaderItem() {
        // Ensures a bean exists so the setters below cannot hit null.
        createVideoDownloaderItem();
        videoDownloaderItem.setHdurl("");
        videoDownloaderItem.setSdurl("");
        videoDownloaderItem.setVideotitle("");
        videoDownloaderItem.setVideotype("");
        videoDownloaderItem.setOriginalpostlink("");
        videoDownloaderItem.setOthervideourl("");
        videoDownloaderItem.setPreviewlink("");

        videoDownloaderItem.setHdurlSize("");
        videoDownloaderItem.setSdurlSize("");

        videoDownloaderItem.setOnLoadResourceUrl("");
        videoDownloaderItem.setUserAgent("");

        cleanVideoList();
    }

    public static void addInVideoList(VideoDownloaderBean video, int tabId) {

        try { // Name set for Auto Download

            // A blank title is filled from the SD URL with no domain, so the prefix comes from the
            // shared bean's website domain. If that bean or its domain is null, the exception is
            // caught and the title stays blank.
            if (video.getVideotitle()==null || video.getVideotitle().equals(""))
                video.setVideotitle(getFileName(null, video.getSdurl()));
        } catch (Exception e) { e.printStackTrace();}

        try {
            if (videoLists.containsKey(String.valueOf(tabId)) == false) {
                List<VideoDownloaderBean> tabLists = new ArrayList<>();
                videoLists.put(String.valueOf(tabId), tabLists);
            }
            // An unknown size is accepted, and a known size must exceed 10240 bytes: "20000" is
            // stored, "8000" is dropped. An empty or non-numeric size makes parseLong throw, and
            // the catch drops the entry.
            if ( (video.getSdurlSize()!=null && Long.parseLong(video.getSdurlSize()) > minSizeLimit*1024) || (video.getSdurlSize()==null) )
                videoLists.get(String.valueOf(tabId)).add(video);
        } catch (Exception ignored) {  ignored.printStackTrace(); }
    }

    /**
     * Entries above 512 KB are returned; if none exists, only the largest smaller entry
     * is returned.
     */
    public static List<VideoDownloaderBean> getVideoList() {
        try{
            if (BrowserMainActivity.getInstance().getActiveTabManager() != null ) {
                if (videoLists.containsKey(String.valueOf(BrowserMainActivity.getInstance().getActiveTabManager().getCurrentTab().getTabId()))) {
                    final List<VideoDownloaderBean> tempList = new ArrayList<>();
                    VideoDownloaderBean biggestSizeBean = null;
                    for (VideoDownloaderBean video : Objects.requireNonNull(videoLists.get(String.valueOf(BrowserMainActivity.getInstance().getActiveTabManager().getCurrentTab().getTabId())))) {

                        // A smaller entry of unknown size does not replace one of known size.
                        if(video.getSdurlSize()!=null && Long.parseLong(video.getSdurlSize()) > maxSizeCheck*1024)
                            tempList.add(video);
                        else{
                            // Among small entries the first one is kept until a strictly larger
                            // known size appears. For sizes 100000, null, 300000, 300000, the
                            // first 300000 bean ends up as the pick. A bean of unknown size
                            // replaces the pick only while the pick's size is also unknown.
                            if (biggestSizeBean != null && biggestSizeBean.getSdurlSize() != null) {
                                if (video.getSdurlSize() == null) continue;
                                long selectedupdate = Long.parseLong(video.getSdurlSize());
                                long alreadyStored = Long.parseLong(biggestSizeBean.getSdurlSize());

                                int compare = (selectedupdate < alreadyStored) ? -1 : ((selectedupdate == alreadyStored) ? 0 : 1);
                                if (compare <= 0) continue;
                            }
                            biggestSizeBean = video;
                        }
                    }

                    if (tempList.size()==0 && biggestSizeBean!=null) {
                        tempList.clear();
                        tempList.add(biggestSizeBean);
                    }
                    return tempList;
                } else {
                    return new ArrayList<>();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }


    public static void addInVideoList(VideoDownloaderBean video, int tabId, String currentUrl) {

        try {
            String domain = currentUrl;
            video.setWebsiteDomain(domain);
            if (video.getVideotitle()==null || video.getVideotitle().equals(""))
             video.setVideotitle(getFileName(domain, video.getSdurl()));
        } catch (Exception e) { e.printStackTrace();}

        try {
            if (videoLists.containsKey(String.valueOf(tabId)) == false) {
                List<VideoDownloaderBean> tabLists = new ArrayList<>();
                videoLists.put(String.valueOf(tabId), tabLists);
            }
            if ( (video.getSdurlSize()!=null && Long.parseLong(video.getSdurlSize()) > minSizeLimit*1024) || (video.getSdurlSize()==null) )
                videoLists.get(String.valueOf(tabId)).add(video);
        } catch (Exception ignored) {  ignored.printStackTrace(); }
    }

    /**
     * Applies the same filtering as getVideoList() to the given tab. It still returns an empty
     * list when BrowserMainActivity has no active tab manager.
     */
    public static List<VideoDownloaderBean> getVideoList(int tabId) {
        try{
            if (BrowserMainActivity.getInstance().getActiveTabManager() != null ) {
                if (videoLists.containsKey(String.valueOf(tabId))) {
                    final List<VideoDownloaderBean> tempList = new ArrayList<>();
                    VideoDownloaderBean biggestSizeBean = null;
                    for (VideoDownloaderBean video : Objects.requireNonNull(videoLists.get(String.valueOf(tabId)))) {

                        if(video.getSdurlSize()!=null && Long.parseLong(video.getSdurlSize()) > maxSizeCheck*1024)
                            tempList.add(video);
                        else{
                            if (biggestSizeBean != null && biggestSizeBean.getSdurlSize() != null) {
                                if (video.getSdurlSize() == null) continue;
                                long selectedupdate = Long.parseLong(video.getSdurlSize());
                                long alreadyStored = Long.parseLong(biggestSizeBean.getSdurlSize());

                                int compare = (selectedupdate < alreadyStored) ? -1 : ((selectedupdate == alreadyStored) ? 0 : 1);
                                if (compare <= 0) continue;
                            }
                            biggestSizeBean = video;
                        }
                    }

                    if (tempList.size()==0 && biggestSizeBean!=null) {
                        tempList.clear();
                        tempList.add(biggestSizeBean);
                    }
                    return tempList;
                } else {
                    return new ArrayList<>();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static void cleanVideoList() {
        try{
            if (BrowserMainActivity.getInstance().getActiveTabManager() != null ) {
                // Only the active tab's entry is replaced, and the lists of other tabs remain.
                videoLists.put(String.valueOf(BrowserMainActivity.getInstance().getActiveTabManager().getCurrentTab().getTabId()), new ArrayList<>() );
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isInVideoList(String videoUrl, int tabId) {
        // A list holding maxVideoinList or more entries answers true for every URL, before the URL
        // is even examined.
        if (videoLists.containsKey(String.valueOf(tabId)) && videoLists.get(String.valueOf(tabId)).size()>=maxVideoinList) return true;
        try{

            // Null or empty URLs are also reported as present.
            if (videoUrl ==null || videoUrl.equals("")) return true;
            if (videoLists.containsKey(String.valueOf(tabId))) {
                for (VideoDownloaderBean video : Objects.requireNonNull(videoLists.get(String.valueOf(tabId)))) {
                    // A match on either the SD URL or the generated title counts. An entry whose
                    // SD URL or title is null throws, and the catch then yields false.
                    if (video.getSdurl().equals(videoUrl) || video.getVideotitle().equals(videoUrl))
                        return true;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static void cleanVideoDownloaderItem() {
        resetVideoDownloaderItem();
    }

    public static String getFileName(String websiteDomain, String filepath) {
        // Example: a domain prefix such as "wwwvideo", then the millisecond timestamp digits, then
        // the name URLUtil.guessFileName derives from the path, such as "clip.mp4".
        if (websiteDomain == null)
            return getDomain() + (new Date()).getTime() + URLUtil.guessFileName(filepath, null, null);
        else
            return getDomain(websiteDomain) + (new Date()).getTime() + URLUtil.guessFileName(filepath, null, null);
    }

    public static String getDomain(String domain) {
        if (domain.contains("."))
            return domain.split("\\.")[0] + "video";
        else
            return domain +"video";
    }

    public static String getDomain() {
        // Throws NullPointerException when the shared bean or its website domain is null.
        return getDomain(videoDownloaderItem.getWebsiteDomain());

    }

    public static VideoDownloaderBean getVideoDownloaderItem() {
        return videoDownloaderItem;
    }

    public static String getFinalVideoDownloadUrl() {
        // The SD URL wins when it is non-blank, and the URL captured by onLoadResource is the
        // fallback. Null means neither is set or no shared bean exists.
        if (videoDownloaderItem != null
                && videoDownloaderItem.getSdurl() != null
                && !videoDownloaderItem.getSdurl().trim().isEmpty()) {
            videoDownloaderItem.getSdurl();
            return videoDownloaderItem.getSdurl();
        } else if (videoDownloaderItem != null
                && videoDownloaderItem.getOnLoadResourceUrl() != null
                && !videoDownloaderItem.getOnLoadResourceUrl().trim().isEmpty()) {
            videoDownloaderItem.getOnLoadResourceUrl();
            return videoDownloaderItem.getOnLoadResourceUrl();
        }

        return null;
    }

    public static String getHdVideoDownloadUrl() {
        if (videoDownloaderItem != null) {
            return videoDownloaderItem.getHdurl();
        }
        // Returns an empty string rather than null when no shared bean exists, although an
        // existing bean may still return null for its HD URL.
        return "";

    }

    /**
     * Builds and returns a new bean and leaves the shared bean untouched.
     */
    public static VideoDownloaderBean setOnLoadResourceUrl(String onLoadResourceUrl) {
        VideoDownloaderBean video = new VideoDownloaderBean();
        video.setOnLoadResourceUrl(onLoadResourceUrl);
        try{
            // The title depends on the shared bean's domain, and any failure there is caught and
            // leaves the title unset.
            video.setVideotitle(getFileName(null, onLoadResourceUrl));
        }catch(Exception e){e.printStackTrace();}
        try{
            video.setSdurl(onLoadResourceUrl);
        }catch(Exception e){e.printStackTrace();}

        try {
            // The network probe runs only when the bean reports a size of "0", and it blocks the
            // calling thread until the request finishes. A null size throws here, and the catch
            // returns the bean without any lookup.
            if (video.getSdurlSize().equals("0")){

                String sizecheck = "NULL";
                try{
                    sizecheck = VideoDownloaderUtils.getDownloadFileData(onLoadResourceUrl);
                }catch(IllegalArgumentException | ExecutionException | InterruptedException ignored){video.setSdurlSize("");}

                // The probe's "INVALID" and "NULL" markers become an empty size, and a numeric
                // byte count is stored as it is.
                if (sizecheck.equals("INVALID") || sizecheck.equals("NULL"))
                    video.setSdurlSize("");
                else
                    video.setSdurlSize(sizecheck);
            }
        }catch(Exception e){e.printStackTrace();}

        return video;
    }

}
