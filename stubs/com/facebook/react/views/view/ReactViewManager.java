// Stand-in for the React Native host's ReactViewManager: makes the views of one native view type.
package com.facebook.react.views.view;

import com.facebook.react.uimanager.ThemedContext;

public class ReactViewManager {
  public String getName() {
    return "RCTView";
  }

  protected GroupView createViewInstance(ThemedContext context) {
    return new GroupView(context);
  }

  /** The host's way to make a view of this manager's type. */
  public final GroupView createView(ThemedContext context) {
    return createViewInstance(context);
  }
}
