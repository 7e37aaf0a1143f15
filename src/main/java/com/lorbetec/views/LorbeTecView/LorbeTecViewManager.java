/*
 * React Native view manager exported under "A11yOrderView" rather than its class name, creating
 * LorbeTecView instances and forwarding order-key values to them. @ReactModule and getName share
 * NAME, so both registrations use the same name.
 */
package com.lorbetec.views.LorbeTecView;

import com.lorbetec.LorbeTecViewManagerSpec;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;

@ReactModule(name = LorbeTecViewManager.NAME)
public class LorbeTecViewManager extends LorbeTecViewManagerSpec<LorbeTecView> {
  public static final String NAME = "A11yOrderView";

  @Override
  public void setOrderKey(LorbeTecView view, String value) {
    view.setOrderKey(value);
  }

  @Override
  public LorbeTecView createViewInstance(ThemedReactContext reactContext) {
    return new LorbeTecView(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }
}
