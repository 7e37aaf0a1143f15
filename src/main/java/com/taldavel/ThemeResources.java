/*
 * Holds a mutable static theme resource id, which starts as the splash screen style.
 */
package com.taldavel;

public abstract class ThemeResources {
  public static int themeResId = R.style.Theme_App_SplashScreen;
}
