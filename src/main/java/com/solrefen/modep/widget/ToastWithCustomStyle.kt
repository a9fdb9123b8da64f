/*
 * A toast that, on each show, builds a centered white TextView over the toast_bloc drawable,
 * places it 20 pixels above the bottom, forces the long duration and sets it as the view before
 * the base show.
 */
package com.solrefen.modep.widget

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.solrefen.modep.R

class ToastWithCustomStyle(val context: Context, val message: String) : Toast(context) {
    override fun show() {
        setGravity(Gravity.BOTTOM, 0, 20)
        val parts = TextView(context)
        parts.background = context.resources.getDrawable(R.drawable.toast_bloc)
        parts.setTextColor(Color.WHITE)
        parts.text = message
        parts.textAlignment = View.TEXT_ALIGNMENT_CENTER
        duration = LENGTH_LONG
        parts.textSize = 10f
        parts.setPadding(40, 40, 40, 40)
        view = parts
        super.show()
    }
}
