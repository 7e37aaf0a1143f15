/*
 * Abstract React Native view manager that subclasses implement to apply order index, order key and
 * focus commands to their views.
 */
package com.lorbetec;

import android.view.View;

import com.facebook.react.uimanager.ManagerInterface;
import com.facebook.react.views.view.ReactViewManager;
import com.facebook.react.views.view.ReactViewGroup;

public abstract class A11yIndexViewManagerSpec<T extends ReactViewGroup> extends ReactViewManager implements ManagerInterface {
  public abstract void setOrderIndex(View view, int value);
  public abstract void setOrderKey(View view, String value);
  public abstract void focus(View view);
}
