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
import com.facebook.react.q_2

/**
 * Dialog with a black background that applies the system bar and display cutout insets as
 * margins on its content view.
 */
internal class O_2(context: Activity, private val p: View?) :
    Dialog(context, q_2.b) {

  init {
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    // With a null view the dialog gets no content and no insets listener.
    p?.let { setContentView(it) }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    window?.let { w ->
      w.setBackgroundDrawable(ColorDrawable(Color.BLACK))
    }

    p?.let { view ->
      ViewCompat.setOnApplyWindowInsetsListener(view) { v: View, insets: WindowInsetsCompat ->
        val systemBars =
            insets.getInsets(
                WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.displayCutout()
            )
        // The cast requires FrameLayout.LayoutParams; any other params type throws
        // ClassCastException here.
        val params = v.layoutParams as FrameLayout.LayoutParams
        params.setMargins(
            systemBars.left,
            systemBars.top,
            systemBars.right,
            systemBars.bottom
        )
        // Consuming the insets stops them from reaching child views, so only these margins account
        // for the bars and cutout.
        WindowInsetsCompat.CONSUMED
      }
    }
  }
}
