/*
 * Keeps the running Application in a static for get(), and initialises Fresco and Stetho once when
 * the process starts.
 */
package com.norbevex.github

import android.app.Application
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.stetho.Stetho

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Fresco backs the drawee avatars; Stetho serves StethoInterceptor's inspector.
        Fresco.initialize(this)
        Stetho.initializeWithDefaults(this)
    }

    companion object {
        /**
         * Reading it through get() throws until onCreate has run.
         */
        private lateinit var instance: App

        fun get(): App = instance
    }
}
