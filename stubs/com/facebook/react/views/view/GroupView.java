// Stand-in for the React Native host's view group.
package com.facebook.react.views.view;

import android.content.Context;
import android.widget.FrameLayout;

public class GroupView extends FrameLayout {
  public GroupView(Context context) {
    super(context);
  }
}
