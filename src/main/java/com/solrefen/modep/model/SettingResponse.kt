/*
 * Holds the Android URL, version string and a force-version flag.
 */
package com.solrefen.modep.model

data class SettingResponse (
        val ANDROID_URL : String,
        val ANDROID_VERSION : String,
        val FORCE_ANDROID_VERSION : Boolean
)
