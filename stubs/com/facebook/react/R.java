// Stand-in for the React Native host's resource class: Theme_Catalyst_LogBox is the dev dialog's
// full-screen, no-title theme.
package com.facebook.react;

public final class R {
  public static final class style {
    public static final int Theme_Catalyst_LogBox = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
  }
}
