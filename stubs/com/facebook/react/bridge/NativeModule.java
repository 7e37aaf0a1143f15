// Stand-in for the React Native host's NativeModule: a module JS finds by its name.
package com.facebook.react.bridge;

public interface NativeModule {
  /**
   * React Native's interface also has initialize and invalidate; only the name is kept.
   */
  String getName();
}
