/*
 * Copies one status file into the saved-status folder and returns the destination path. On Android
 * 11 (API 30) and later, the source string is parsed as a content URI and read through the content
 * resolver in 1 KB chunks. Below that version it is a plain file path copied with FileUtils. The
 * static context used for reading is set by the constructor, so an instance must be built before
 * saveStatus is called.
 */
package app.statussaver;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.lorbevel.browser.activity.StatusSaver.StatusSaverMain;

import storage.document.DocumentFile;

import app.browser.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class StatusFileSaver {
    /**
     * Static, so every saveStatus call uses the context of the most recently built instance.
     */
    private static Context context;

    public StatusFileSaver(Context c) {
        this.context = c;
    }

    public static String saveStatus(String imagePath) {
        // The destination is this folder path, then a fixed prefix, then the source name, with no
        // separator added. The folder path must therefore end in a separator for the copy to land
        // inside the folder.
        String path = StatusSaverMain.savedStatusPath;
        String pathFull = path;
        try {
            File directory = new File(path);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The display name comes from the document's metadata, because a content URI
                // carries no usable file name of its own.
                DocumentFile documentFromSingleUri = DocumentFile.fromSingleUri(context, Uri.parse(imagePath));
                String name = documentFromSingleUri.getName();
                pathFull = path + "Whatsapp" + name;

                try (OutputStream outputStream = new FileOutputStream(pathFull);
                     InputStream inputStream = context.getContentResolver().openInputStream(documentFromSingleUri.getUri())) {
                    // The copy loop writes each chunk until read returns -1, then flushes and
                    // returns the destination path.
                    byte[] bArr = new byte[1024];
                    while (true) {
                        int read = inputStream.read(bArr);
                        if (read != -1) {
                            outputStream.write(bArr, 0, read);
                        } else {
                            inputStream.close();
                            outputStream.flush();
                            outputStream.close();
                            return pathFull;
                        }
                    }
                } catch (Exception e) {
                    // A failed copy removes the partial destination file before the error is
                    // rethrown to the outer handler.
                    new File(pathFull).delete();
                    throw e;
                }
            } else {
                File file = new File(imagePath);
                String name = file.getName();
                pathFull = path + "Whatsapp" + name;
                FileUtils.copyFile(file, new File(pathFull));
                return pathFull;
            }
        } catch (Exception e) {
            // Any failure is only logged, and the method still returns the intended destination
            // path, so a failed save returns the same value as a successful one.
            e.printStackTrace();
            e.getMessage();//Couldn't save the status
        }
        return pathFull;
    }


}
