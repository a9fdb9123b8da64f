/*
 * Loads Roboto typefaces from font resources and keeps them by file name. The style-based get maps
 * a text style and a font type number to a file name, then shares the lookup-and-cache path with
 * the name-based get. applyFont reads the font type and textStyle from a view's XML attributes and
 * passes them to the style-based get. A failed load returns null and is not cached, so a later
 * call tries again.
 */
package com.solrefen.modep.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import com.solrefen.modep.R
import java.util.Hashtable

object FontCache {

    val FONT_TYPE_0_BOLD = "roboto_bold.ttf"
    val FONT_TYPE_0_ITALIC = "roboto_light.ttf"
    val FONT_TYPE_0_NORMAL = "roboto_regular.ttf"

    val FONT_TYPE_1_BOLD = "roboto_bold.ttf"
    val FONT_TYPE_1_ITALIC = "roboto_light.ttf"
    val FONT_TYPE_1_NORMAL = "roboto_regular.ttf"

    /**
     * Both font type groups use the same three file names, so the map ends up with three keys,
     * each pointing to a font resource id.
     */
    val map = hashMapOf<String, Int>(
        Pair(FONT_TYPE_0_BOLD, R.font.roboto_bold),
        Pair(FONT_TYPE_0_ITALIC, R.font.roboto_light),
        Pair(FONT_TYPE_0_NORMAL, R.font.roboto_regular),
        Pair(FONT_TYPE_1_BOLD, R.font.roboto_bold),
        Pair(FONT_TYPE_1_ITALIC, R.font.roboto_light),
        Pair(FONT_TYPE_1_NORMAL, R.font.roboto_regular)
    )

    var fontCache = Hashtable<String, Typeface>()


    operator fun get(
        style: Int,
        fontType: Int,
        context: Context
    ): Typeface? {
        val fontName: String
        // Any fontType other than 1 uses the type 0 names, and a style that is neither BOLD nor
        // ITALIC gets the regular file; for example, style 3 (BOLD_ITALIC) with type 1 resolves to
        // roboto_regular.ttf.
        fontName = if (fontType == 1) {
            when (style) {
                Typeface.BOLD -> FONT_TYPE_1_BOLD
                Typeface.ITALIC -> FONT_TYPE_1_ITALIC
                else -> FONT_TYPE_1_NORMAL
            }
        } else {
            when (style) {
                Typeface.BOLD -> FONT_TYPE_0_BOLD
                Typeface.ITALIC -> FONT_TYPE_0_ITALIC
                else -> FONT_TYPE_0_NORMAL
            }
        }
        var typeface = fontCache[fontName]
        if (typeface == null) {
            try {
                typeface = ResourcesCompat.getFont(context, map[fontName]!!)
            } catch (e: Exception) {
                return null
            }

            fontCache[fontName] = typeface
        }
        return typeface
    }

    operator fun get(font_name: String, context: Context): Typeface? {
        var typeface = fontCache[font_name]
        if (typeface == null) {
            try {
                // A name that is not in map makes the !! throw, and the catch turns that into
                // null.
                typeface = ResourcesCompat.getFont(context, map[font_name]!!)
            } catch (e: Exception) {
                return null
            }

            fontCache[font_name] = typeface
        }
        return typeface
    }

    /**
     * Get the typeface of the TextViewWithCustomFont with all required attributes.
     */
    fun applyFont(context: Context, attrs: AttributeSet?): Typeface? {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.TextViewWithCustomFont, 0, 0)

            // font type is the first attribute of the TextViewWithCustomFont styleable
            val fontType = try {
                a.getInteger(0, 0)
            } finally {
                // Recycling happens in finally, so the styled attributes are released even if
                // reading the integer throws.
                a.recycle()
            }

            try {
                // textStyle is read directly from the android namespace, and a missing attribute
                // counts as NORMAL.
                val style = attrs.getAttributeIntValue(
                    "http://schemas.android.com/apk/res/android",
                    "textStyle", Typeface.NORMAL
                )
                return get(style, fontType, context)

            } catch (e: Exception) {
                return null
            }

        } else {
            return null
        }
    }
}
