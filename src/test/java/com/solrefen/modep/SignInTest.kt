/*
 * Exercises SignInActivity against the stub server: empty fields, a wrong password, a good sign-in
 * opening HomeActivity, and the remember-me switch. A good sign-in holds the member in the static
 * SignInActivity.adherent and writes its NAX and the remember-me flag to ModepCache; a later
 * launch reads that cache to prefill the username and, with remember-me on, to sign in by itself.
 * awaitStarted spins the looper until the activity records the next intent it started.
 */
package com.solrefen.modep

import android.view.View
import android.widget.TextView
import com.kyleduo.switchbutton.SwitchButton
import com.solrefen.modep.ui.home.HomeActivity
import com.solrefen.modep.ui.reset_password.ResetPasswordActivity
import com.solrefen.modep.ui.signin_signup.SignInActivity
import com.solrefen.modep.ui.signin_signup.SignUpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private lateinit var activity: SignInActivity

    @Before
    fun setUp() {
        Stub.reset()
        activity = launch(SignInActivity::class.java)
    }

    @Test
    fun rightCredentialsOpenHomeWithTheMember() {
        activity.type(R.id.signinUsername, "karim")
        activity.type(R.id.signinPassword, "Modep2024")
        activity.findViewById<View>(R.id.signinValidate).performClick()
        // Home opens only after the server answers, so awaitStarted waits for it instead of
        // reading nextStartedActivity once.
        assertEquals(HomeActivity::class.java.name, activity.awaitStarted().component?.className)
        assertEquals("ALAOUI", SignInActivity.adherent?.NOM)
        // The cache keeps the member's NAX, not the login typed, and rememberme stays false while
        // the switch was left off.
        assertEquals("100200", cache().getString("nax"))
        assertEquals(false, cache().getBoolean("rememberme"))

        val next = launch(SignInActivity::class.java)
        // The new instance prefills the username from the cached NAX, but with rememberme false it
        // still needs the password and a click.
        assertEquals("100200", next.text(R.id.signinUsername))
        next.type(R.id.signinPassword, "Modep2024")
        next.findViewById<View>(R.id.signinValidate).performClick()
        assertEquals(HomeActivity::class.java.name, next.awaitStarted().component?.className)
    }

    @Test
    fun emptyFieldsShowTheirErrorAndSendNothing() {
        // With both fields empty only the identifier error shows; the password error appears once
        // the identifier is filled.
        activity.findViewById<View>(R.id.signinValidate).performClick()
        assertEquals(true, activity.visible(R.id.signinIdentifiantError))
        assertEquals(false, activity.visible(R.id.signinPasswordError))

        activity.type(R.id.signinUsername, "karim")
        activity.findViewById<View>(R.id.signinValidate).performClick()
        assertEquals(false, activity.visible(R.id.signinIdentifiantError))
        assertEquals(true, activity.visible(R.id.signinPasswordError))
        // settle gives any request time to be sent and answered, so the null check proves nothing
        // opened Home.
        settle()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun wrongPasswordShowsIdErrone() {
        activity.type(R.id.signinUsername, "karim")
        activity.type(R.id.signinPassword, "wrong")
        activity.findViewById<View>(R.id.signinValidate).performClick()
        // The rejection comes as a toast after the server's answer, so the looper runs until a
        // toast appears.
        idleUntil { lastToast() != null }
        assertEquals(activity.getString(R.string.id_errone), lastToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun rememberMeSignsInOnTheNextStart() {
        // Setting isChecked with no click already shows the check icon, so the switch's change
        // listener drives it.
        activity.findViewById<SwitchButton>(R.id.signinRememberme).isChecked = true
        assertEquals(true, activity.visible(R.id.iconcheck))
        activity.type(R.id.signinUsername, "karim")
        activity.type(R.id.signinPassword, "Modep2024")
        activity.findViewById<View>(R.id.signinValidate).performClick()
        activity.awaitStarted()
        assertEquals(true, cache().getBoolean("rememberme"))

        // Clearing adherent means the NAX checked below can only come from the automatic sign-in
        // of the new launch.
        SignInActivity.adherent = null
        val next = launch(SignInActivity::class.java)
        assertEquals("100200", next.findViewById<TextView>(R.id.signinUsername).text.toString())
        // Home opens with no typing or click, driven by the cached rememberme flag.
        assertEquals(HomeActivity::class.java.name, next.awaitStarted().component?.className)
        assertEquals("100200", SignInActivity.adherent?.NAX)
    }

    @Test
    fun linksOpenResetAndSignUp() {
        activity.findViewById<View>(R.id.signinPasswordForgotten).performClick()
        // Both links start their screen at once with no server call, so nothing is awaited; each
        // read of nextStartedActivity takes that intent off Robolectric's queue.
        assertEquals(ResetPasswordActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        activity.findViewById<View>(R.id.signinSignup).performClick()
        assertEquals(SignUpActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.password_forgotten),
            activity.findViewById<TextView>(R.id.signinPasswordForgotten).text.toString())
    }
}
