// Stand-in for the PRDownloader-shaped download API (not served): a small HTTP downloader.
package download;

public interface OnStartListener {
    void onStart();
}
