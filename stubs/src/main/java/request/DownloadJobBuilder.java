// Stand-in for the PRDownloader-shaped download API (not served): a small HTTP downloader.
package request;

/** Describes a download of url into dirPath/fileName; id 0 asks for a new id. */
public final class DownloadJobBuilder {
    private final String url;
    private final int id;
    private final String dirPath;
    private final String fileName;

    public DownloadJobBuilder(String url, int id, String dirPath, String fileName) {
        this.url = url;
        this.id = id;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadJob build() {
        int jobId = id;
        if (jobId == 0) {
            // The same address and target give the same id, so a later run can resume it.
            jobId = (url + '\n' + dirPath + '\n' + fileName).hashCode() & 0x7fffffff;
            if (jobId == 0) {
                jobId = 1;
            }
        }
        return new DownloadJob(jobId, url, dirPath, fileName);
    }
}
