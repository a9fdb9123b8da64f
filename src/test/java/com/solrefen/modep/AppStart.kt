package com.solrefen.modep

import android.app.Activity
import com.solrefen.modep.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The app's start (the README's start command): the stub REST server, then SplashActivity under
 * Robolectric, the host; it prints what the splash and the next screen show.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        println("MODEP stub server on ${Stub.server.baseUrl}")
        val splash = launch(SplashActivity::class.java)
        show(splash)
        val next = splash.awaitStarted()
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        settle()
        show(screen)
    }

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName}")
        visibleTexts(activity.window.decorView).forEach { println("   $it") }
    }
}
