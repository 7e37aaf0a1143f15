// Stand-in for the React Native host's ReactViewManager: makes the views of one native view type.
package com.facebook.react.views.view;

import com.facebook.react.uimanager.ThemedReactContext;

public class ReactViewManager {
  public String getName() {
    return "RCTView";
  }

  protected ReactViewGroup createViewInstance(ThemedReactContext context) {
    return new ReactViewGroup(context);
  }

  /** The host's way to make a view of this manager's type. */
  public final ReactViewGroup createView(ThemedReactContext context) {
    return createViewInstance(context);
  }
}
