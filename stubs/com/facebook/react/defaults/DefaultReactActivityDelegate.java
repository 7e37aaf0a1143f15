// Stand-in for the React Native host's DefaultReactActivityDelegate: the delegate that knows
// whether Fabric renders the component.
package com.facebook.react.defaults;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

public class DefaultReactActivityDelegate extends ReactActivityDelegate {
  private final boolean fabricEnabled;

  public DefaultReactActivityDelegate(ReactActivity activity, String mainComponentName, Boolean fabricEnabled) {
    super(activity, mainComponentName);
    // A null Boolean throws NullPointerException on unboxing; React Native's takes a plain
    // boolean.
    this.fabricEnabled = fabricEnabled;
  }

  @Override
  public boolean isFabricEnabled() {
    return fabricEnabled;
  }
}
