package com.solrefen.modep.util

import android.content.Context
import android.content.SharedPreferences

class ModepCache(context: Context) {

    /**
     * All keys share one private preferences file.
     */
    var prefs: SharedPreferences = context.getSharedPreferences(
            "com.solrefen.modep", Context.MODE_PRIVATE)
    var editor: SharedPreferences.Editor = prefs.edit()

    //GET STRING IN CACHE
    fun getString(key: String): String {
        // A missing key reads as an empty string, never null.
        return prefs.getString(key, "") ?: ""
    }

    //ADD STRING IN CACHE
    fun putString(key: String, value: String) {
        editor.putString(key, value)
        // apply() writes to disk asynchronously, but later reads see the value at once.
        editor.apply()
    }



    //GET BOOLEAN IN CACHE
    fun getBoolean(key: String): Boolean {
        // A missing key reads as false.
        return prefs.getBoolean(key, false)
    }

    //ADD BOOLEAN IN CACHE
    fun putBoolean(key: String, value: Boolean) {
        editor.putBoolean(key, value)
        editor.apply()
    }

}
