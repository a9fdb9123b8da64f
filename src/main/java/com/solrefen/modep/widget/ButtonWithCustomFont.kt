package com.solrefen.modep.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * AppCompatButton whose typeface comes from FontCache, by the fontType and textStyle of its XML tag.
 */
class ButtonWithCustomFont(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {
    init {
        FontCache.applyFont(context, attrs)?.let { typeface = it }
    }
}
