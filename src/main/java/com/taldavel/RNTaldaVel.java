/*
 * Gives JavaScript native helpers under the module name RNTaldaVel: navigation state storage,
 * screenshot blocking, time since module creation, and lists of locales and time zones. Navigation
 * state is kept in static fields shared with MainActivity, so it outlives any one module instance.
 * JavaScript saves it through saveLatestNavigationState and reads what MainActivity restored
 * through getAnyRestoredNavigationState. Each result is returned through the Promise passed in.
 */
package com.taldavel;

import android.os.SystemClock;
import android.view.WindowManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;

@com.facebook.react.module.annotations.ReactModule(name = RNTaldaVel.NAME)
public class RNTaldaVel extends ReactContextBaseJavaModule {

  private static final String SCREENSHOT_PERMISSION_ERROR_CODE = "SCREENSHOT_PERMISSION_ERROR_CODE";
  private static final String SCREENSHOT_PERMISSION_SUCCESS = "Success";

  public static final String NAME = "RNTaldaVel";
  /**
   * Set by saveLatestNavigationState and read by MainActivity.onSaveInstanceState; null until the
   * first save.
   */
  public static String LATEST_NAVIGATION_STATE;
  private final ReactApplicationContext reactContext;
  /**
   * Set by MainActivity.onRestoreInstanceState; while it is still null,
   * getAnyRestoredNavigationState resolves null.
   */
  public static String RESTORED_NAVIGATION_STATE;

  private final long startTime;

  RNTaldaVel(ReactApplicationContext context) {
    super(context);
    reactContext = context;
    // The reference point for getTimeSinceStartup is the creation of this module, not the start of
    // the process.
    this.startTime = SystemClock.uptimeMillis();
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * Sends eventName with params to JavaScript listeners on the device event emitter.
   */
  public void emitEvent(String eventName, Object params) {

    reactContext
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit(eventName, params);
  }

  @ReactMethod
  public void saveLatestNavigationState(String navigationState) {
    RNTaldaVel.LATEST_NAVIGATION_STATE = navigationState;
  }

  @ReactMethod
  public void getAnyRestoredNavigationState(Promise promise) {
    promise.resolve(RNTaldaVel.RESTORED_NAVIGATION_STATE);
  }

  @ReactMethod
  public void forbidScreenshots(Promise promise) {
    // Window flags must be changed on the UI thread, so the promise settles later on that thread.
    // A null current activity throws inside the try, and the promise is then rejected.
    UiThreadUtil.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            try {
              getCurrentActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
              promise.resolve(SCREENSHOT_PERMISSION_SUCCESS);
            } catch (Exception e) {
              promise.reject(SCREENSHOT_PERMISSION_ERROR_CODE, "Forbid screenshot taking failure.");
            }
          }
        }
    );
  }

  @ReactMethod
  public void allowScreenshots(Promise promise) {
    UiThreadUtil.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            try {
              // Clearing FLAG_SECURE when it is not set leaves the window as it is and still
              // resolves Success.
              getCurrentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
              promise.resolve(SCREENSHOT_PERMISSION_SUCCESS);
            } catch (Exception e) {
              promise.reject(SCREENSHOT_PERMISSION_ERROR_CODE, "Allow screenshot taking failure.");
            }
          }
        }
    );
  }

  @ReactMethod
  public void getTimeSinceStartup(final Promise promise) {
    try {
      // Uptime leaves out deep sleep, and the long difference is cut to an int; for example, 1500
      // ms after creation this resolves 1500.
      int returnVal = (int)(SystemClock.uptimeMillis() - this.startTime);
      promise.resolve(returnVal);
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod
  public void getSupportedLocales(final Promise promise) {
    try {
      java.util.Locale[] locales = java.util.Locale.getAvailableLocales();
      WritableArray localesArray = Arguments.createArray();
      
      for (java.util.Locale locale : locales) {
        // Tags follow BCP 47, for example "en-US", in the order getAvailableLocales gives them.
        localesArray.pushString(locale.toLanguageTag());
      }
      
      promise.resolve(localesArray);
    } catch (Exception e) {
      promise.reject("LOCALE_ERROR", "Error getting locales");
    }
  }

  @ReactMethod
  public void getSupportedTimezones(final Promise promise) {
    try {
      String[] timezones = java.util.TimeZone.getAvailableIDs();
      WritableArray timezonesArray = Arguments.createArray();
      
      for (String timezone : timezones) {
        timezonesArray.pushString(timezone);
      }
      
      promise.resolve(timezonesArray);
    } catch (Exception e) {
      promise.reject("TIMEZONE_ERROR", "Error getting timezones");
    }
  }
}
