/*
 * Stores the app's settings as booleans and ints in one private preferences file, which each call
 * looks up again from the Context it is given.
 */
package com.welnotec.colorpicker.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings, in one SharedPreferences file; keys are the strings in Keys.
 */
object AppSharedPreferences {

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences("ColorPickerPreferences", Context.MODE_PRIVATE)

    fun setSharedBoolean(context: Context, key: String, value: Boolean) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // read straight after sees the new value.
        preferences(context).edit().putBoolean(key, value).apply()
    }

    fun getSharedBooleanDefaultFalse(context: Context, key: String): Boolean =
        preferences(context).getBoolean(key, false)

    fun getSharedBooleanDefaultTrue(context: Context, key: String): Boolean =
        preferences(context).getBoolean(key, true)

    fun setSharedInt(context: Context, key: String, value: Int) {
        preferences(context).edit().putInt(key, value).apply()
    }

    fun getSharedInt(context: Context, key: String): Int = preferences(context).getInt(key, 0)
}
