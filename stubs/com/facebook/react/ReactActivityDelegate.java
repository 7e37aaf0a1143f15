// Stand-in for the React Native host's ReactActivityDelegate: on create it makes the context with
// the current activity, initializes Fresco, creates the modules and view managers of the
// application's packages and starts the main component with the launch options.
package com.facebook.react;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactActivityDelegate {
  private final ReactActivity activity;
  private final String mainComponentName;
  private ReactApplicationContext reactContext;
  private Bundle appProperties;

  public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
    this.activity = activity;
    this.mainComponentName = mainComponentName;
  }

  protected Bundle getLaunchOptions() {
    return null;
  }

  public String getMainComponentName() {
    return mainComponentName;
  }

  public boolean isFabricEnabled() {
    return false;
  }

  /**
   * Each call builds a fresh context from the application's packages and only stores the launch
   * options; React Native's delegate goes through the shared ReactNativeHost and renders the
   * component in a root view.
   */
  public void onCreate(Bundle savedInstanceState) {
    reactContext = new ReactApplicationContext(activity.getApplicationContext());
    reactContext.setCurrentActivity(activity);
    // The image pipeline is process-wide: the first start initializes it
    if (!Fresco.hasBeenInitialized()) {
      Fresco.initialize(activity.getApplicationContext());
    }
    for (ReactPackage reactPackage : ((ReactApplication) activity.getApplication()).getPackages()) {
      reactContext.addPackage(reactPackage);
    }
    // Starting the component hands it the launch options as its initial properties
    appProperties = getLaunchOptions();
  }

  /** A VIEW intent's URI reaches JS as a "url" event; false while the host has not started. */
  public boolean onNewIntent(Intent intent) {
    if (reactContext == null) {
      return false;
    }
    if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
      reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
          .emit("url", intent.getData().toString());
    }
    return true;
  }

  public ReactApplicationContext getReactContext() {
    return reactContext;
  }

  /** The initial properties the main component was started with. */
  public Bundle getAppProperties() {
    return appProperties;
  }
}
