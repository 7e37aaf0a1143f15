/*
 * Registers RNTaldaVel with React Native as its one native module, with no view managers; each
 * createNativeModules call builds a new module for the given context.
 */
package com.taldavel;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CventReactPackage implements ReactPackage {

  @Override
  public List createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Arrays.asList(new NativeModule[]{new RNTaldaVel(reactContext)});
  }
}
