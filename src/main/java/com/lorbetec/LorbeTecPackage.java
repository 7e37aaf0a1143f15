package com.lorbetec;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.views.view.ReactViewManager;
import com.lorbetec.views.A11yGroupView.A11yGroupViewManager;
import com.lorbetec.views.LorbeTecView.LorbeTecViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the accessibility view managers with the host; the library has no native modules.
 */
public class LorbeTecPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

  @Override
  public List<ReactViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Arrays.asList(new LorbeTecViewManager(), new A11yGroupViewManager());
  }
}
