// Stand-in for the React Native host's ReactPackage: a source of native modules and view managers.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.views.view.ReactViewManager;

import java.util.List;

public interface ReactPackage {
  List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

  /**
   * React Native's returns any ViewManager; only ReactViewManager types fit here.
   */
  List<ReactViewManager> createViewManagers(ReactApplicationContext reactContext);
}
