// Stand-in for the React Native host's themed context: the context views are created with.
package com.facebook.react.uimanager;

import android.content.Context;
import android.content.ContextWrapper;

public class ThemedContext extends ContextWrapper {
  public ThemedContext(Context base) {
    super(base);
  }
}
