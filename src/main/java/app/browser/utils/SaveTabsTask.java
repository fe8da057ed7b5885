package app.browser.utils;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the tabs Bundle to SAVED_TABS.parcel in the app files directory, replacing any earlier
 * save. Opening the stream truncates the old file before the new bytes are written, and write
 * errors are ignored.
 */
final class SaveTabsTask implements Runnable {
    final Application application;
    final String fileName;
    final Bundle tabsState;

    SaveTabsTask(Application application, Bundle tabsState) {
        this.application = application;
        this.fileName = "SAVED_TABS.parcel";
        this.tabsState = tabsState;
    }
    @Override
    public final void run() {
        File file = new File(application.getFilesDir(), fileName);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            final Parcel parcel = Parcel.obtain();
            parcel.writeBundle(tabsState);
            os.write(parcel.marshall());
            os.flush();
            parcel.recycle();
        } catch (IOException ignored) {
        } finally {
            AppUtils.closeQuietly(os);
        }
    }
}
