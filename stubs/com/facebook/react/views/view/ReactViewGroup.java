// Stand-in for the React Native host's view group.
package com.facebook.react.views.view;

import android.content.Context;
import android.widget.FrameLayout;

public class ReactViewGroup extends FrameLayout {
  public ReactViewGroup(Context context) {
    super(context);
  }
}
