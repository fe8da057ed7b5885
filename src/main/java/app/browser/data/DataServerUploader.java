/*
 * Sends lists of DataServerBean through one RequestClient, built once by the single lazily created
 * instance, with a new DataServerCallback handling each reply.
 */
package app.browser.data;

import android.content.Context;

import network.RequestClient;

import com.lorbevel.browser.beans.DataServerBean;

import java.util.List;

public final class DataServerUploader {
    private static DataServerUploader instance;
    private RequestClient client;

    private DataServerUploader(Context context) {
        if (client == null) {
            // The client gets the application context, so it does not hold on to the Activity or
            // service that asked.
            client = RequestClient.create(context.getApplicationContext());
        }
    }

    public static DataServerUploader getInstance(Context context) {
        if (instance == null) {
            instance = new DataServerUploader(context);
        }
        return instance;
    }

    public final void upload(List<DataServerBean> dataServerBeans) {
        DataServerCallback callback = new DataServerCallback();
        client.uploadData(callback, dataServerBeans);
    }
}
