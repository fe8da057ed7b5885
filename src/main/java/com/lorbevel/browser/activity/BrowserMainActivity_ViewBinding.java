/*
 * Binds nine views of BrowserMainActivity's layout into the activity's fields and clears them
 * again. The constructor looks up each view by id under the given root and casts it to the field's
 * type. unbind nulls every field and forgets the target, so it can run only once per binding.
 */
package com.lorbevel.browser.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbevel.browser.activity.Progressbar.AnimatedProgressBar;

import fastweb.browser.mini.R;

public class BrowserMainActivity_ViewBinding implements Unbinder {
  private BrowserMainActivity target;

  public BrowserMainActivity_ViewBinding(BrowserMainActivity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is absent or the view has another type, naming
    // the field in the message.
    target.mBrowserFrame = Utils.findRequiredViewAsType(source, R.id.content_frame, "field 'mBrowserFrame'", FrameLayout.class);
    target.floatingImage = Utils.findRequiredViewAsType(source, R.id.download_float, "field 'floatingImage'", ImageView.class);
    target.downloadCount = Utils.findRequiredViewAsType(source, R.id.download_count, "field 'downloadCount'", TextView.class);
    target.down_img_container = Utils.findRequiredViewAsType(source, R.id.down_img_container, "field 'down_img_container'", RelativeLayout.class);
    target.mUiLayout = Utils.findRequiredViewAsType(source, R.id.ui_layout, "field 'mUiLayout'", ViewGroup.class);
    target.mToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbarLayout'", ViewGroup.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'mProgressBar'", AnimatedProgressBar.class);
    target.mSearchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'mSearchBar'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    BrowserMainActivity target = this.target;
    // A second unbind finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // activity.
    this.target = null;

    target.mBrowserFrame = null;
    target.floatingImage = null;
    target.downloadCount = null;
    target.down_img_container = null;
    target.mUiLayout = null;
    target.mToolbarLayout = null;
    target.mProgressBar = null;
    target.mSearchBar = null;
    target.mToolbar = null;
  }
}
