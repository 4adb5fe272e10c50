// Stand-in for RetroPreference (com.norbevex.retropreference): only the members this app calls, written from its callers.
package com.norbevex.retropreference

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import java.lang.reflect.InvocationHandler
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.Type

/** Marker for interfaces whose methods are preference values. */
interface PreferenceSet

interface PreferenceValue<T> {
    fun get(): T?
    fun set(value: T?)
}

object PreferenceFactory {
    private val gson = Gson()

    /**
     * Implements [clazz]: each method `fun name(): PreferenceValue<X>` is a value stored as JSON
     * under "name" in the shared preferences file named after [clazz].
     */
    fun <T> create(context: Context, clazz: Class<T>, mode: Int): T {
        val prefs = context.getSharedPreferences(clazz.name, mode)
        val handler = InvocationHandler { _, method, _ ->
            JsonValue<Any>(prefs, method.name, (method.genericReturnType as ParameterizedType).actualTypeArguments[0])
        }
        return clazz.cast(Proxy.newProxyInstance(clazz.classLoader, arrayOf(clazz), handler))
    }

    private class JsonValue<T>(val prefs: SharedPreferences, val key: String, val type: Type) : PreferenceValue<T> {
        /** Null when nothing is stored. */
        override fun get(): T? = prefs.getString(key, null)?.let { gson.fromJson<T>(it, type) }

        override fun set(value: T?) {
            val editor = prefs.edit()
            if (value == null) editor.remove(key) else editor.putString(key, gson.toJson(value, type))
            editor.commit()
        }
    }
}
