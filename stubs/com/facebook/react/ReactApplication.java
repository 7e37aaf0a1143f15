// Stand-in for the React Native host's ReactApplication: the Application that hands the host
// its packages.
package com.facebook.react;

import java.util.List;

public interface ReactApplication {
  /**
   * React Native's ReactApplication offers getReactNativeHost instead, and the packages come from
   * that host.
   */
  List<ReactPackage> getPackages();
}
