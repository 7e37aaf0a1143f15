package com.lorbetec.views.A11yGroupView;

import android.view.ViewGroup;

import com.lorbetec.A11yGroupViewManagerSpec;
import com.facebook.react.uimanager.ThemedContext;
import com.facebook.react.views.view.GroupView;

public class A11yGroupViewManager extends A11yGroupViewManagerSpec<ViewGroup> {

  /**
   * getName returns this value, so it is the name under which this view manager registers.
   */
  public static final String REACT_CLASS = "A11yGroupView";

  @Override
  protected GroupView createViewInstance(ThemedContext context) {
    return new GroupView(context);
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }
}
