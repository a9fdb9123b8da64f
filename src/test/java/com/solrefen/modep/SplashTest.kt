/*
 * Checks SplashActivity's version check against the server's "version" record: a matching version
 * opens SignInActivity and finishes the splash, a different ANDROID_VERSION shows the update
 * dialog whose update button opens the APK under the server's base URL, and FORCE_ANDROID_VERSION
 * hides the skip button. A failed version call still opens sign-in.
 */
package com.solrefen.modep

import android.view.View
import com.solrefen.modep.ui.signin_signup.SignInActivity
import com.solrefen.modep.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @Before
    fun setUp() {
        Stub.reset()
    }

    @Test
    fun sameVersionOpensSignIn() {
        val splash = launch(SplashActivity::class.java)
        assertEquals(SignInActivity::class.java.name, splash.awaitStarted().component?.className)
        assertEquals(true, splash.isFinishing)
    }

    @Test
    fun otherVersionShowsUpdateDialogAndForcedUpdateHidesSkip() {
        // Editing the server data after reset makes the next version answer differ from the app's
        // version.
        Stub.server.data.getAsJsonObject("version").addProperty("ANDROID_VERSION", "2.0.0")
        val splash = launch(SplashActivity::class.java)
        idleUntil { splash.findViewById<View>(R.id.updateDialog).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.skip_update_version).visibility)
        splash.findViewById<View>(R.id.update).performClick()
        assertEquals(Stub.server.baseUrl + "/app/modep.apk", shadowOf(splash).nextStartedActivity.dataString)

        // The record keeps 2.0.0 and gains the force flag, so a fresh launch shows the same dialog
        // without skip.
        Stub.server.data.getAsJsonObject("version").addProperty("FORCE_ANDROID_VERSION", true)
        val forced = launch(SplashActivity::class.java)
        idleUntil { forced.findViewById<View>(R.id.updateDialog).visibility == View.VISIBLE }
        assertEquals(View.GONE, forced.findViewById<View>(R.id.skip_update_version).visibility)
    }

    @Test
    fun serverDownStillOpensSignIn() {
        // A 500 on /api/version does not block the user: the splash still falls back to sign-in.
        Stub.server.failures["/api/version"] = 500
        val splash = launch(SplashActivity::class.java)
        assertEquals(SignInActivity::class.java.name, splash.awaitStarted().component?.className)
    }
}
