/*
 * Locates status media in two ways. The DocumentFile helpers search a user-granted tree Uri by
 * exact entry name. They report whether the chosen package folder exists and has children.
 * getMediaFiles instead walks a plain File directory, descending only into subfolders whose names
 * contain "WhatsApp", and keeps the files FileUtils classes as image or video.
 */
package app.statussaver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import storage.document.DocumentFile;

import app.browser.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public final class StatusFileUtils {

    /**
     * Returns the first entry whose name equals the given one, case included, or null when none
     * matches, so every caller must check for null.
     */
    public static DocumentFile findFileByName(DocumentFile[] files, String name) {
        for (DocumentFile file : files) {
            if (file.getName().equals(name)) {
                return file;
            }
        }
        return null;
    }

    @SuppressLint("Range")
    public static boolean hasWhatsAppAccess(Context context, String path, String whatsAppPackName) {
        DocumentFile[] rootFiles = DocumentFile.fromTreeUri(context, Uri.parse(path)).listFiles();

        // Only the exact business package name selects the com.whatsapp.w4b folder; any other
        // value checks com.whatsapp. An empty root, a missing folder or a folder with no children
        // all give false.
        if (rootFiles.length > 0 && whatsAppPackName.equals("com.whatsapp.w4b")) {
            DocumentFile whatsApp4b = findFileByName(rootFiles, "com.whatsapp.w4b");
            if (whatsApp4b != null && whatsApp4b.listFiles().length > 0) {
                return true;
            }
        } else if (rootFiles.length > 0) {
            DocumentFile whatsApp = findFileByName(rootFiles, "com.whatsapp");
            if (whatsApp != null && whatsApp.listFiles().length > 0) {
                return true;
            }
        }
        return false;
    }

    public static File[] getMediaFiles(String uriPath) {
        String realPath = uriPath + "/";
        ArrayList<File> fileList = new ArrayList<>();
        if (realPath != null) {
            File directory = new File(realPath);
            System.out.println("MEDIA_PATH: isHidden:" + directory.isHidden() + " : path:" + realPath);
            // File.listFiles returns null when the path is not a readable directory, and the null
            // check turns that into an empty result.
            File[] fileArray = directory.listFiles();
            if (fileArray != null && fileArray.length > 0) {
                for (File file : fileArray) {
                    System.out.println("MEDIA_PATH:" + file.getAbsolutePath());
                    if (file.isDirectory()) {
                        if (file.getName().contains("WhatsApp")) {
                            collectMediaFiles(file, fileList);
                        }
                    } else {
                        if (FileUtils.isImageFile(file.getName()) || FileUtils.isVideoFile(file.getName())) {
                            fileList.add(file);
                        }
                    }
                }
            }
        }
        // The result is an empty array rather than null when nothing matched, and its entries
        // follow directory listing order.
        return fileList.toArray(new File[fileList.size()]);
    }

    /**
     * Applies the same folder-name and file-type filters recursively, appending matches to the
     * shared list.
     */
    private static void collectMediaFiles(File folder, ArrayList<File> fileList) {
        File[] files = folder.listFiles();
        System.out.println("MEDIA_PATH: isHidden:" + folder.isHidden());
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    if (file.getName().contains("WhatsApp")) {
                        collectMediaFiles(file, fileList);
                    }
                } else {
                    if (FileUtils.isImageFile(file.getName()) || FileUtils.isVideoFile(file.getName())) {
                        fileList.add(file);
                    }
                }
            }
        }
    }
}
