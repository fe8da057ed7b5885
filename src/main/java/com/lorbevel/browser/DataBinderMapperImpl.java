/*
 * Maps this module's layout resource ids and root-view tags to data-binding classes. A layout id
 * is first translated through a static table into a small local constant. The root view's tag is
 * then checked against the exact expected tag string before the binding object is built. Unknown
 * layouts yield null or 0, and collectDependencies lists two further mappers.
 */
package com.lorbevel.browser;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.BrowserPageBindingImpl;
import app.ui.binding.RowBindingImpl;

import fastweb.browser.mini.R;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ADBLOCKERCLEARACTIVITY = 1;

  private static final int LAYOUT_TOOLBAR_BACK = 2;

  /**
   * SparseIntArray.get returns 0 for an absent key, so the local constants start at 1 and a result
   * of 0 means the layout is not one of these.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ad_blocker_clear_ac, LAYOUT_ADBLOCKERCLEARACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(fastweb.browser.mini.R.layout.toolbar_back, LAYOUT_TOOLBAR_BACK);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.velsalin.fireworklibrary.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Example: R.layout.toolbar_back maps to 2 and goes on to the tag check; any other layout id
    // maps to 0 and falls through to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ADBLOCKERCLEARACTIVITY: {
          // The tag must match exactly; a different tag on a known layout throws rather than
          // returning null.
          if("layout/ad_blocker_clear_ac_0".equals(tag)) {
            return new BrowserPageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for ad_blocker_clear_ac is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBAR_BACK: {
          if("layout/toolbar_back_0".equals(tag)) {
            return new RowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_back is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // An empty array has no root view to read a tag from.
    if(views.length == 0) {
      return null;
    }
    // Only checks that the first root view is tagged; no case builds a binding, so every path that
    // does not throw returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returns 0 for a tag that does not belong to this module.
    if("layout/ad_blocker_clear_ac_0".equals(tag)) {
      return R.layout.ad_blocker_clear_ac;
    }
    if("layout/toolbar_back_0".equals(tag)) {
      return fastweb.browser.mini.R.layout.toolbar_back;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // This module registers no binding variables of its own; dependency mappers resolve them.
    return null;
  }
}
