// Stand-in for the React Native host's resource class: b is the dev dialog's full-screen,
// no-title theme.
package com.facebook.react;

public final class q_2 {
  public static final int b = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
}
