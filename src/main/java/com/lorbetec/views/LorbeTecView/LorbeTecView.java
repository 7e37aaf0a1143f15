package com.lorbetec.views.LorbeTecView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.view.ReactViewGroup;

/**
 * The A11yOrderView view group; it keeps the order key its manager sets.
 */
public class LorbeTecView extends ReactViewGroup {
  private String orderKey;

  public LorbeTecView(ThemedReactContext context) {
    super(context);
  }

  public void setOrderKey(String orderKey) {
    this.orderKey = orderKey;
  }

  public String getOrderKey() {
    return orderKey;
  }
}
