/*
 * Tests that LogBoxDialog shows its content view, turns window insets into margins on it, and
 * leaves the content frame empty for a null view.
 */
package com.facebook.react.devsupport;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import androidx.core.graphics.Insets;
import androidx.core.view.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevDialogTest {
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

  @Test
  public void insetsBecomeMargins() {
    View content = new View(activity);
    new LogBoxDialog(activity, content).show();
    WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
        .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 50, 0, 40))
        .setInsets(WindowInsetsCompat.Type.displayCutout(), Insets.of(30, 60, 0, 0))
        .build();
    WindowInsetsCompat left = ViewCompat.dispatchApplyWindowInsets(content, insets);
    ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
    // Each side takes the larger of the system-bar and cutout insets: left 30 from the cutout, top
    // 60 rather than 50, right 0, and bottom 40 from the bars.
    assertEquals("30 60 0 40", m.leftMargin + " " + m.topMargin + " " + m.rightMargin + " " + m.bottomMargin);
    // The insets come back consumed.
    assertTrue(left.isConsumed());
  }

  @Test
  public void nullViewGivesNoContent() {
    LogBoxDialog dialog = new LogBoxDialog(activity, null);
    dialog.show();
    assertEquals(0, ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildCount());
  }
}
