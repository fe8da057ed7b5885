/*
 * Operations a tab view offers its owner: title and progress updates, reload and stop, closing,
 * selecting, indexing and hiding tabs, setting the tab view, and dismissing or configuring a
 * dialog.
 */
package app.browser;

import android.content.DialogInterface;
import android.view.View;

/**
 * The callback interface to manage the tab view.
 */
public interface TabViewCallbacks {

    void setTitle(String title);
    void reload();
    void closeTab();
    void selectTab(int innerPosition);
    void setTabIndex(int position);

    void hideTabs();

    void stopLoading();

    void setProgressValue(int value);


    void setTabView(View v);

    void dismissDialog();
    void setPositiveButton2(DialogInterface.OnClickListener onClick);

    void setTabVisible(int position, boolean visible);
}
