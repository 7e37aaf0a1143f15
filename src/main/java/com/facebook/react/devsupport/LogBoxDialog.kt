/*
 * Full-screen dialog with a black window background that hosts a React root view. The view is
 * attached as the content view during construction. In onCreate, an insets listener converts
 * system-bar and cutout insets into margins on that view.
 */
package com.facebook.react.devsupport

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.facebook.react.R

/**
 * Dialog with a black background that applies the system bar and display cutout insets as
 * margins on its content view.
 */
internal class LogBoxDialog(context: Activity, private val reactRootView: View?) :
    Dialog(context, R.style.Theme_Catalyst_LogBox) {

  init {
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    // The content view is set in init, so it is in place before onCreate installs the insets
    // listener on the same view. A null view leaves the dialog empty.
    reactRootView?.let { setContentView(it) }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    window?.let { w ->
      w.setBackgroundDrawable(ColorDrawable(Color.BLACK))
    }

    reactRootView?.let { view ->
      ViewCompat.setOnApplyWindowInsetsListener(view) { v: View, insets: WindowInsetsCompat ->
        val systemBars =
            insets.getInsets(
                WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.displayCutout()
            )
        // The cast requires the content view's parent to produce FrameLayout.LayoutParams;
        // anything else throws ClassCastException. Each dispatch overwrites all four margins.
        val params = v.layoutParams as FrameLayout.LayoutParams
        params.setMargins(
            systemBars.left,
            systemBars.top,
            systemBars.right,
            systemBars.bottom
        )
        // Returning CONSUMED stops the insets from reaching the view's children, so the margins
        // are the only inset handling.
        WindowInsetsCompat.CONSUMED
      }
    }
  }
}
