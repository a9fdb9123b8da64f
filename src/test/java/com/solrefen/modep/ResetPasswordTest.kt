/*
 * Drives the three-screen password reset of ResetPasswordActivity under Robolectric against the
 * stub server, clearing server, session and cache before each test. toStep2 and toStep3 type valid
 * identifiers and the SMS code the server recorded under "reset:100200", click validate and spin
 * the main looper until the next step's fragment shows. The tests cover the full path ending in a
 * sign-in with the new password, field checks that send nothing, server errors shown as toasts,
 * and back presses unwinding the steps before the activity finishes.
 */
package com.solrefen.modep

import android.view.View
import android.widget.TextView
import com.solrefen.modep.ui.reset_password.ResetPasswordActivity
import com.solrefen.modep.ui.reset_password.ResetPasswordStep1Fragment
import com.solrefen.modep.ui.reset_password.ResetPasswordStep2Fragment
import com.solrefen.modep.ui.reset_password.ResetPasswordStep3Fragment
import com.solrefen.modep.ui.signin_signup.SignInActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ResetPasswordTest {
    private lateinit var activity: ResetPasswordActivity

    @Before
    fun setUp() {
        // Reset must come before launch so the activity starts from an empty cache and fresh
        // server data; the server starts lazily, so the first reset also starts it and points the
        // app at its URL.
        Stub.reset()
        activity = launch(ResetPasswordActivity::class.java)
        settle()
    }

    private fun validate() {
        // All three steps are driven through the same R.id.validate button; settle then lets the
        // HTTP answer, posted on the main looper, be handled before any assertion.
        activity.findViewById<View>(R.id.validate).performClick()
        settle()
    }

    /**
     * A step counts as current only if its fragment is found by tag and is also visible, so a
     * fragment kept but not shown yields false.
     */
    private fun current(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag)?.isVisible == true

    private fun toStep2() {
        activity.type(R.id.nax, "100200")
        activity.type(R.id.cin, "AB123456")
        activity.type(R.id.tel, "0612345678")
        validate()
        idleUntil { current(ResetPasswordStep2Fragment.TAG) }
    }

    private fun toStep3() {
        toStep2()
        // The code is read from the server's record keyed "reset:" plus the NAX typed in step 1;
        // the !! fails the test if step 1 never made the server issue one.
        activity.type(R.id.sms, Stub.server.smsCodes["reset:100200"]!!)
        validate()
        idleUntil { current(ResetPasswordStep3Fragment.TAG) }
    }

    @Test
    fun threeStepsSetTheNewPassword() {
        toStep3()
        activity.type(R.id.password, "Nouveau2024")
        activity.type(R.id.confPassword, "Nouveau2024")
        validate()
        // Finishing is the sign that step 3 was accepted, so the toast is read only after it.
        idleUntil { activity.isFinishing }
        assertEquals(activity.getString(R.string.reset_password_success), lastToast())

        // Signing in with the new password and getting member 100200 shows the server stored the
        // password, not only that the screen closed.
        signIn("karim", "Nouveau2024")
        assertEquals("100200", SignInActivity.adherent?.NAX)
    }

    @Test
    fun stepOneChecksItsFields() {
        validate()
        assertEquals(true, activity.visible(R.id.naxError) && activity.visible(R.id.cinError) && activity.visible(R.id.telError))
        assertEquals(activity.getString(R.string.veuillez_remplir_ce_champ), activity.text(R.id.telError))
        activity.type(R.id.nax, "100200")
        activity.type(R.id.cin, "AB123456")
        // "12345" fails the format check that "0612345678" passes, so telError switches from the
        // empty-field text to the wrong-form text while naxError clears.
        activity.type(R.id.tel, "12345")
        validate()
        assertEquals(false, activity.visible(R.id.naxError))
        assertEquals(activity.getString(R.string.tel_incorrect_form), activity.text(R.id.telError))
        // No code was issued under any key, so neither invalid submission reached the server.
        assertEquals(true, Stub.server.smsCodes.isEmpty())
    }

    @Test
    fun serverCodesShowTheirMessages() {
        activity.type(R.id.nax, "100200")
        activity.type(R.id.cin, "ZZ999999")
        activity.type(R.id.tel, "0612345678")
        validate()
        idleUntil { lastToast() != null }
        assertEquals(activity.getString(R.string.incorrect_identifiers), lastToast())

        // Toasts are cleared between cases so idleUntil waits for the next one instead of
        // returning on the old toast.
        ShadowToast.reset()
        activity.type(R.id.cin, "AB123456")
        validate()
        idleUntil { current(ResetPasswordStep2Fragment.TAG) }
        validate()
        assertEquals(true, activity.visible(R.id.smsError))
        // Picks whichever of 0000 and 1111 differs from the issued code: an issued 0000 gives
        // 1111, any other code gives 0000.
        activity.type(R.id.sms, if (Stub.server.smsCodes["reset:100200"] == "0000") "1111" else "0000")
        validate()
        idleUntil { lastToast() != null }
        assertEquals(activity.getString(R.string.incorrect_sms_code), lastToast())

        ShadowToast.reset()
        // A forced 500 on the step-2 path turns even the right code into ERROR_UNKNOWN.
        Stub.server.failures["/api/reset-password/step2"] = 500
        activity.type(R.id.sms, Stub.server.smsCodes["reset:100200"]!!)
        validate()
        idleUntil { lastToast() != null }
        assertEquals(activity.getString(R.string.ERROR_UNKNOWN), lastToast())
    }

    @Test
    fun stepThreeChecksThePasswordsAndBackStepsBack() {
        toStep3()
        activity.type(R.id.password, "Nouveau2024")
        activity.type(R.id.confPassword, "Autre2024")
        validate()
        assertEquals(activity.getString(R.string.password_notequal), activity.text(R.id.confPasswordError))
        assertEquals(true, activity.visible(R.id.confPasswordError))
        // An empty confirmation takes precedence over the mismatch: its error becomes the fill-in
        // text, and the filled password field shows none.
        activity.type(R.id.confPassword, "")
        validate()
        assertEquals(activity.getString(R.string.veuillez_remplir_ce_champ), activity.text(R.id.confPasswordError))
        assertEquals(false, activity.visible(R.id.passwordError))

        // Back from step 3 returns to step 2, from step 2 to step 1 without finishing, and only
        // back on step 1 finishes the activity.
        activity.findViewById<View>(R.id.back).performClick()
        settle()
        assertEquals(true, current(ResetPasswordStep2Fragment.TAG))
        activity.findViewById<View>(R.id.back).performClick()
        settle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(ResetPasswordStep1Fragment.TAG))
        assertEquals(false, activity.isFinishing)
        activity.findViewById<View>(R.id.back).performClick()
        // No settle is needed here: the activity is already finishing when the click returns.
        assertEquals(true, activity.isFinishing)
    }
}
