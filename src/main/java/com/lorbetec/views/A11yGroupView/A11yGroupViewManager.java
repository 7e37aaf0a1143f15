/*
 * React Native view manager registered as "A11yGroupView" that creates a plain ReactViewGroup per
 * instance and takes the rest from its spec base class.
 */
package com.lorbetec.views.A11yGroupView;

import android.view.ViewGroup;

import com.lorbetec.A11yGroupViewManagerSpec;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.view.ReactViewGroup;

public class A11yGroupViewManager extends A11yGroupViewManagerSpec<ViewGroup> {

  public static final String REACT_CLASS = "A11yGroupView";

  @Override
  protected ReactViewGroup createViewInstance(ThemedReactContext context) {
    return new ReactViewGroup(context);
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }
}
