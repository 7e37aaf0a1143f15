package com.facebook.react.devsupport;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Shows the dev dialog over an activity, dispatches -Dbars= and -Dcutout= insets (left,top,right,bottom), prints the margins. */
@RunWith(RobolectricTestRunner.class)
public class DialogExample {
  private static Insets insets(String property, String fallback) {
    String[] sides = System.getProperty(property, fallback).split(",");
    return Insets.of(Integer.parseInt(sides[0].trim()), Integer.parseInt(sides[1].trim()),
        Integer.parseInt(sides[2].trim()), Integer.parseInt(sides[3].trim()));
  }

  @Test
  public void show() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    TextView app = new TextView(activity);
    app.setText("app screen");
    activity.setContentView(app);
    TextView content = new TextView(activity);
    content.setText("dev screen");
    new LogBoxDialog(activity, content).show();

    WindowInsetsCompat given = new WindowInsetsCompat.Builder()
        .setInsets(WindowInsetsCompat.Type.systemBars(), insets("bars", "0,63,0,48"))
        .setInsets(WindowInsetsCompat.Type.displayCutout(), insets("cutout", "0,80,0,0"))
        .build();
    WindowInsetsCompat left = ViewCompat.dispatchApplyWindowInsets(content, given);
    ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
    System.out.println("system bars:    " + given.getInsets(WindowInsetsCompat.Type.systemBars()));
    System.out.println("display cutout: " + given.getInsets(WindowInsetsCompat.Type.displayCutout()));
    System.out.println("margins:        left=" + margins.leftMargin + " top=" + margins.topMargin
        + " right=" + margins.rightMargin + " bottom=" + margins.bottomMargin);
    System.out.println("insets consumed: " + left.isConsumed());
  }
}
