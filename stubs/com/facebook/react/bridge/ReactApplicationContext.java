// Stand-in for the React Native host's ReactApplicationContext: holds the current activity, the
// modules and view managers by name, and the device event emitter with the events JS received.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.ReactPackage;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.views.view.ReactViewManager;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactApplicationContext extends ContextWrapper {
  private Activity currentActivity;
  private final Map<String, NativeModule> modules = new LinkedHashMap<>();
  private final Map<String, ReactViewManager> viewManagers = new LinkedHashMap<>();
  private final List<Map.Entry<String, Object>> emittedEvents = new ArrayList<>();

  public ReactApplicationContext(Context base) {
    super(base);
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public void setCurrentActivity(Activity activity) {
    currentActivity = activity;
  }

  /**
   * React Native's context has no such method, since its instance manager registers packages; here
   * a repeated name replaces the earlier entry.
   */
  public void addPackage(ReactPackage reactPackage) {
    for (NativeModule module : reactPackage.createNativeModules(this)) {
      modules.put(module.getName(), module);
    }
    for (ReactViewManager manager : reactPackage.createViewManagers(this)) {
      viewManagers.put(manager.getName(), manager);
    }
  }

  public NativeModule getNativeModule(String name) {
    return modules.get(name);
  }

  public Map<String, NativeModule> getNativeModules() {
    return modules;
  }

  public ReactViewManager getViewManager(String name) {
    return viewManagers.get(name);
  }

  public Map<String, ReactViewManager> getViewManagers() {
    return viewManagers;
  }

  /** Only the device event emitter is served; it records each event as JS would receive it. */
  public <T> T getJSModule(Class<T> type) {
    DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
        (eventName, data) -> emittedEvents.add(new AbstractMap.SimpleEntry<>(eventName, data));
    // Any other JS module type fails here with ClassCastException, where React Native returns a
    // proxy that calls into JS.
    return type.cast(emitter);
  }

  public List<Map.Entry<String, Object>> getEmittedEvents() {
    return emittedEvents;
  }
}
