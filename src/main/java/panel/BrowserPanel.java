package panel;

import com.lorbevel.browser.activity.BrowserMainActivity;

/**
 * The panel of the videos found on the current page: its floating button (and badge) opens the
 * list of those videos, where they can be downloaded.
 */
public final class BrowserPanel {

    private final BrowserMainActivity activity;

    public BrowserPanel(BrowserMainActivity activity) {
        this.activity = activity;
    }

    public void onButtonClick() {
        activity.showVideoSheet();
    }
}
