package app.browser.utils;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the tabs Bundle to SAVED_TABS.parcel in the app files directory, replacing any earlier
 * save. The new bytes are written to a temporary file that replaces the old save only once the
 * write succeeds; write errors leave the earlier save in place.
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
        File tmp = new File(application.getFilesDir(), fileName + ".tmp");
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(tmp);
            final Parcel parcel = Parcel.obtain();
            parcel.writeBundle(tabsState);
            os.write(parcel.marshall());
            os.flush();
            os.getFD().sync();
            os.close();
            parcel.recycle();
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
        } catch (IOException ignored) {
            tmp.delete();
        } finally {
            AppUtils.closeQuietly(os);
        }
    }
}
