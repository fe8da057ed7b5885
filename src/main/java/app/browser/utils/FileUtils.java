package app.browser.utils;

import android.app.Application;
import android.os.Bundle;

import com.lorbevel.browser.app.BrowserApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * The file utils.
 */
public final class FileUtils {

    /**
     * Copy a file; copy errors are printed, not thrown
     *
     * @param source      the source file
     * @param destination the destination file
     * @throws IOException if the destination cant be created or a channel cant be closed
     */
    public static void copyFile(File source, File destination) throws
            IOException {
        // Parent directories and an empty destination are created before copying, so a failed copy
        // still leaves the destination file, empty or partial.
        if (!destination.getParentFile().exists())
            destination.getParentFile().mkdirs();

        if (!destination.exists()) {
            destination.createNewFile();
        }

        FileChannel src = null;
        FileChannel dst = null;
        try {
            src = new FileInputStream(source).getChannel();
            // Opening the output stream truncates an existing destination. transferFrom then
            // copies src.size() bytes starting at position 0.
            dst = new FileOutputStream(destination).getChannel();
            dst.transferFrom(src, 0, src.size());
            src.close();
            dst.close();
        } catch (Throwable e) {
            if (src != null) {
                src.close();
            }
            if (dst != null) {
                dst.close();
            }
            e.printStackTrace();
        }

    }

    /**
     * Save the user tabs to file
     *
     * @param application the application
     * @param tabsState   the tabs bundle
     */
    public static void saveTabs(Application application, Bundle tabsState) {
        // Returns at once; the file is written later on the IO executor, so a read right after may
        // still see the previous save.
        BrowserApplication.getIoExecutor().execute(new
                SaveTabsTask(application, tabsState));
    }

    /**
     * Checks if a file exists
     *
     * @param path the path to the file
     * @return true if the file exists
     */
    public static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * The extension check is case-insensitive. Null or empty paths give false.
     */
    public static boolean isImageFile(String path) {
        boolean isImageFile = (path != null && !path.isEmpty());

        if (isImageFile && path.toLowerCase().endsWith(".jpg"))
            return true;
        if (isImageFile && path.toLowerCase().endsWith(".jpeg"))
            return true;
        if (isImageFile && path.toLowerCase().endsWith(".webp"))
            return true;
        if (isImageFile && path.toLowerCase().endsWith(".png"))
            return true;
        if (isImageFile && path.toLowerCase().endsWith(".gif"))
            return true;
        if (isImageFile && path.toLowerCase().endsWith(".bmp"))
            return true;
        return false;
    }

    /**
     * Only ".mp4" counts as video, case-insensitive. Null or empty paths give false.
     */
    public static boolean isVideoFile(String path) {
        boolean isVideoFile = (path != null && !path.isEmpty());
        if (isVideoFile && path.toLowerCase().endsWith(".mp4"))
            return true;
        else
            return false;
    }
}
