/*
 * Writes a bitmap into the app cache directory as a PNG named after the hash code of the URI's
 * host, so every icon for the same host overwrites one file, such as -1234.png, since the hash may
 * be negative.
 */
package app.browser.web;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import app.browser.utils.AppUtils;

import com.lorbevel.browser.app.BrowserApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A {@link Runnable} that saves a {@link Bitmap} as a PNG in the cache directory,
 * named after the hash of the URI's host.
 */
final class CacheIconSaver implements Runnable {

    private final Uri uri;
    private final Bitmap bitmap;
    private final Application application;

    public CacheIconSaver(
            Uri uri,
            Bitmap bitmap,
            BrowserApplication application) {
        this.uri = uri;
        this.bitmap = bitmap;
        this.application = application;
    }

    @Override
    public final void run() {
        // A URI without a host makes getHost() return null, and this line throws
        // NullPointerException before any file is opened.
        String hostHash = String.valueOf(uri.getHost().hashCode());
        uri.getHost();

        OutputStream fos = null;
        try {
            File fi = new File(application.getCacheDir(), hostHash + ".png");
            fos = new FileOutputStream(fi);
            // PNG is lossless, so the quality argument 100 has no effect; a write failure is
            // printed, and the stream is still closed in finally.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(fos);
        }
    }
}
