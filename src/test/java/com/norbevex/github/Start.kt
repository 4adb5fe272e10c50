package com.norbevex.github

import android.graphics.Bitmap
import android.graphics.Canvas
import com.norbevex.github.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app in its host, Robolectric, against the GitHub stand-in: the launcher activity, then
 * the screen it hands on to. Prints the screen's texts and saves target/screenshots/start.png.
 * Run it with the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        resetApp(token = null)
        var activity: android.app.Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        if (activity.isFinishing) {
            val next = nextStarted()!!
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(next.component!!.className) as Class<android.app.Activity>
            activity = Robolectric.buildActivity(screen, next).setup().get()
        }
        waitUntil { true }
        Thread.sleep(1000)
        waitUntil { true }
        val root = activity.window.decorView
        println("Screen: " + activity.javaClass.simpleName)
        visibleTexts(root).forEach { println("  " + it) }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screenshots/start.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + file.absolutePath)
    }
}
