// Stand-in for the React Native host's DefaultNewArchitectureEntryPoint: whether the app loaded
// the new architecture (Fabric).
package com.facebook.react.defaults;

public final class DefaultNewArchitectureEntryPoint {
  private static boolean fabricEnabled;

  /**
   * Only sets the flag; no native libraries are loaded.
   */
  public static void load() {
    fabricEnabled = true;
  }

  public static boolean getFabricEnabled() {
    return fabricEnabled;
  }
}
