// Stand-in for the React Native host's themed context: the context views are created with.
package com.facebook.react.uimanager;

import android.content.Context;
import android.content.ContextWrapper;

public class ThemedReactContext extends ContextWrapper {
  public ThemedReactContext(Context base) {
    super(base);
  }
}
