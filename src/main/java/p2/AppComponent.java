package p2;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.app.BrowserApplication;

import app.browser.web.BrowserTab;
import app.cache.TabList;
import app.dialog.ImageLongPressMenu;
import app.tabs.PrivateTabFragment;
import s3.S3Target;

/**
 * The app's injection component: each method fills the fields of one target type.
 */
public interface AppComponent {

    void injectApplication(BrowserApplication application);

    void injectS3Target(S3Target target);

    void inject(ImageLongPressMenu menu);

    void inject(PrivateTabFragment fragment);

    void inject(BrowserMainActivity activity);

    void inject(TabList list);

    void inject(BrowserTab tab);
}
