/*
 * Abstract React Native view manager base that requires subclasses to apply an order key to views
 * of type T.
 */
package com.lorbetec;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.uimanager.ManagerInterface;
import com.facebook.react.views.view.ReactViewManager;

public abstract class LorbeTecViewManagerSpec<T extends ViewGroup> extends ReactViewManager implements ManagerInterface {
  public abstract void setOrderKey(T view, String value);
}
