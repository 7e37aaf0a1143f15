package com.lorbetec;

import android.view.ViewGroup;

import com.facebook.react.uimanager.ManagerInterface;
import com.facebook.react.views.view.ReactViewManager;

/**
 * The group view has no props of its own, so no abstract member is declared here.
 */
public abstract class A11yGroupViewManagerSpec<T extends ViewGroup> extends ReactViewManager implements ManagerInterface {
}
