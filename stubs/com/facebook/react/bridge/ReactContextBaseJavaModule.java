// Stand-in for the React Native host's ReactContextBaseJavaModule: a native module bound to the
// host's context.
package com.facebook.react.bridge;

import android.app.Activity;

/**
 * Lacks the getReactApplicationContext accessor that React Native's base module offers.
 */
public abstract class ReactContextBaseJavaModule implements NativeModule {
  private final ReactApplicationContext reactContext;

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    this.reactContext = reactContext;
  }

  protected final Activity getCurrentActivity() {
    return reactContext.getCurrentActivity();
  }
}
