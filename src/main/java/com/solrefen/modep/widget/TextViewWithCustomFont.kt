package com.solrefen.modep.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * AppCompatTextView whose typeface comes from FontCache, by the fontType and textStyle of its XML tag.
 */
class TextViewWithCustomFont(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        FontCache.applyFont(context, attrs)?.let { typeface = it }
    }
}
