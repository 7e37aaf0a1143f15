package com.lorbetec.views.LorbeTecView;

import com.facebook.react.uimanager.ThemedContext;
import com.facebook.react.views.view.GroupView;

/**
 * The A11yOrderView view group; it keeps the order key its manager sets.
 */
public class LorbeTecView extends GroupView {
  private String orderKey;

  public LorbeTecView(ThemedContext context) {
    super(context);
  }

  public void setOrderKey(String orderKey) {
    this.orderKey = orderKey;
  }

  public String getOrderKey() {
    return orderKey;
  }
}
