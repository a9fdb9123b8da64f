package com.solrefen.modep.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * AppCompatEditText whose typeface comes from FontCache, by the fontType and textStyle of its XML tag.
 */
class EditTextWithCustomFont(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    init {
        FontCache.applyFont(context, attrs)?.let { typeface = it }
    }
}
