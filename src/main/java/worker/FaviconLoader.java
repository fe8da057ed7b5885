/*
 * Loads the favicon for a bookmark or history URL on a background thread and shows it in an
 * ImageView. doInBackground first looks for a cached PNG named after the host's hash. On a miss it
 * fetches the site's /favicon.ico, and if that yields nothing it tries the Google favicon service,
 * caching any result. A found icon is also sent to EventDispatcher as message 50 with the URL and
 * PNG bytes; otherwise the fallback bitmap is returned. onPostExecute adds a border, sets the
 * image only if the view still carries this URL's tag, and stores the PNG bytes on the bean.
 */
package worker;

import android.annotation.SuppressLint;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;


import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.beans.BookmarkHistoryBaseBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import tasks.AppExecutors;
import app.browser.utils.AppUtils;
import app.browser.utils.EventDispatcher;

public final class FaviconLoader extends AsyncTask<Void, Void, Bitmap> {
    private final BookmarkHistoryBaseBean bean;
    private final Application app;
    private final WeakReference<ImageView> viewRef;
    private final Bitmap fallback;
    private final String url;


    public FaviconLoader(ImageView view, BookmarkHistoryBaseBean bean, Bitmap bitmap, BrowserApplication app) {
        // onPostExecute compares this tag with the URL hash, so an image is not set on a view that
        // was rebound to another URL while the load ran.
        view.setTag(Integer.valueOf(bean.getUrl().hashCode()));
        this.viewRef = new WeakReference<>(view);
        this.bean = bean;
        this.url = bean.getUrl();
        this.fallback = bitmap;
        this.app = app;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap favicon;
        String address = this.url;
        if (address != null) {
            File cacheDir = this.app.getCacheDir();
            Uri uri = Uri.parse(address);
            if (!(uri.getHost() == null || uri.getScheme() == null)) {
                // All pages on one host share a single cache file, because the name is derived
                // from the host only.
                String host = String.valueOf(uri.getHost().hashCode());
                favicon = null;
                File iconFile = new File(cacheDir, host + ".png");
                // The request keeps the page's scheme and authority, including any port, and
                // replaces the path with /favicon.ico.
                String faviconUrl = uri.getScheme() + "://" + uri.getAuthority() + "/favicon.ico";
                if (!"file://".startsWith(uri.getScheme())) {
                    // Use the cached icon if present, otherwise fetch the site's favicon.ico and cache it.
                    if (!iconFile.exists()) {
                        InputStream input = null;
                        FileOutputStream fos = null;
                        try {
                            HttpURLConnection uc = (HttpURLConnection) new URL(faviconUrl).openConnection();
                            uc.setDoInput(true);
                            // Connect and read time out after 1000 ms each, which bounds how long
                            // the background thread waits on a slow host.
                            uc.setConnectTimeout(1000);
                            uc.setReadTimeout(1000);
                            uc.connect();
                            input = uc.getInputStream();
                            if (input != null) {
                                favicon = BitmapFactory.decodeStream(input);
                            }
                            if (favicon != null) {
                                fos = new FileOutputStream(iconFile);
                                favicon.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                fos.flush();
                            }
                        } catch (Exception ignored) {
                        } finally {
                            AppUtils.closeQuietly(input);
                            AppUtils.closeQuietly(fos);
                        }
                    } else {
                        // If the cached file cannot be decoded, favicon stays null, and the second
                        // attempt below then runs and overwrites the file.
                        favicon = BitmapFactory.decodeFile(iconFile.getPath());
                    }

                    // Fall back to the public favicon service.
                    if (favicon == null) {
                        InputStream input = null;
                        FileOutputStream output = null;
                        try {
                            // The full page URL is passed as the domain parameter, and a
                            // successful result is written to the same cache file.
                            HttpURLConnection uc = (HttpURLConnection) new URL("https://www.google.com/s2/favicons?domain_url=" + uri.toString()).openConnection();
                            uc.setDoInput(true);
                            uc.setConnectTimeout(1000);
                            uc.setReadTimeout(1000);
                            uc.connect();
                            input = uc.getInputStream();
                            if (input != null) {
                                favicon = BitmapFactory.decodeStream(input);
                            }
                            if (favicon != null) {
                                output = new FileOutputStream(iconFile);
                                favicon.compress(Bitmap.CompressFormat.PNG, 100, output);
                                output.flush();
                            }
                        } catch (Exception e) {
                        } finally {
                            AppUtils.closeQuietly(input);
                            AppUtils.closeQuietly(output);
                        }
                    }
                    if (favicon != null) {
                        EventDispatcher.Payload payload = new EventDispatcher.Payload();
                        payload.setText(address);
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument 0 is ignored and the bytes hold
                        // the full image.
                        favicon.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
                        payload.setData(outputStream.toByteArray());
                        EventDispatcher.getInstance().getHandler().sendMessage(EventDispatcher.getInstance().getHandler().obtainMessage(50, payload));
                        return favicon;
                    }
                }
            }
        }
        // Reached for a null URL, a URL without a host or scheme, a file-like scheme, or when both
        // downloads fail.
        return this.fallback;
    }
@SuppressLint("WrongThread")
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // Runs on the main thread and lets BackgroundExecutor resubmit one task it had to hold
        // back.
        BackgroundExecutor.getInstance().drainPending();
        Bitmap result = AppUtils.addBitmapBorder(bitmap);
        ImageView view = this.viewRef.get();
        BookmarkHistoryBaseBean bean = this.bean;
        // The tag is a boxed Integer, and equals with the autoboxed hash matches only when the
        // view still belongs to this URL.
        if (view != null && view.getTag().equals(bean.getUrl().hashCode())) {
            AppExecutors.getInstance().getClass();
            AppExecutors.mainThread().post(new ImageSetter(view, result));
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        result.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        // The bordered icon is saved on the bean even when the view is gone or was rebound.
        bean.setBitmap(outputStream.toByteArray());
    }
}
