/*
 * Tests SignUpActivity and SignUpStep2Activity against the stub server. Step 1 needs every field
 * filled and the terms accepted in a view whose WebView loads Constants.CGU_URL; a valid
 * submission starts step 2 with the NAX as the "nax" extra, and the server records an SMS code
 * under "signup:" plus that NAX. Step 2 is launched from that intent, and the right code finishes
 * it with a success toast and an account that signs in. Other tests cover local field errors, the
 * identifier following the NAX, server errors as toasts and a wrong code.
 */
package com.solrefen.modep

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.solrefen.modep.ui.signin_signup.SignInActivity
import com.solrefen.modep.ui.signin_signup.SignUpActivity
import com.solrefen.modep.ui.signin_signup.SignUpStep2Activity
import com.solrefen.modep.util.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignUpTest {
    private lateinit var activity: SignUpActivity

    @Before
    fun setUp() {
        Stub.reset()
        activity = launch(SignUpActivity::class.java)
    }

    private fun acceptCgu() {
        // Tapping the radio shows the terms, whose WebView must have loaded Constants.CGU_URL;
        // accepting them turns on the checked icon.
        activity.findViewById<View>(R.id.signupRadio).performClick()
        val web = activity.window.decorView.findViewById<WebView>(R.id.cguContent)
        assertEquals(Constants.CGU_URL, shadowOf(web).lastLoadedUrl)
        activity.window.decorView.findViewById<View>(R.id.acceptCGUBtn).performClick()
        assertEquals(true, activity.visible(R.id.signupCheckedIcon))
    }

    private fun fill(nax: String, cin: String, tel: String, login: String) {
        activity.type(R.id.signupNAX, nax)
        activity.type(R.id.signupCIN, cin)
        activity.type(R.id.signupTel, tel)
        activity.type(R.id.signupIdentifiant, login)
        // Password and confirmation are always this same matching pair, so cases differ only in
        // the four identifying fields.
        activity.type(R.id.signupPassword, "Salma2024")
        activity.type(R.id.signupRepassword, "Salma2024")
    }

    private fun submitAndToast(): String? {
        activity.findViewById<View>(R.id.signupValidate).performClick()
        // Every server rejection arrives as a toast, so the looper runs until one shows; callers
        // reset ShadowToast between submissions or the old toast ends the wait at once.
        idleUntil { lastToast() != null }
        return lastToast()
    }

    @Test
    fun bothStepsCreateAnAccountThatSignsIn() {
        fill("300400", "cd654321", "0661122334", "salma")
        acceptCgu()
        activity.findViewById<View>(R.id.signupValidate).performClick()
        val next = activity.awaitStarted()
        assertEquals(SignUpStep2Activity::class.java.name, next.component?.className)
        // Step 2 learns which account to confirm only from the "nax" extra, so it is launched with
        // this exact intent.
        assertEquals("300400", next.getStringExtra("nax"))

        val step2 = launch(SignUpStep2Activity::class.java, next)
        step2.findViewById<TextView>(R.id.sms).text = Stub.server.smsCodes["signup:300400"]
        step2.findViewById<View>(R.id.validate).performClick()
        // Finishing step 2 marks success; signing in with the chosen login and password then
        // proves the server created the account.
        idleUntil { step2.isFinishing }
        assertEquals(step2.getString(R.string.account_create_success), lastToast())

        signIn("salma", "Salma2024")
        assertEquals("300400", SignInActivity.adherent?.NAX)
    }

    @Test
    fun emptyFieldsAndUncheckedCguShowErrorsAndSendNothing() {
        // A blank form shows all seven errors at once, and an empty phone already gets the
        // wrong-form text rather than the fill-in text.
        activity.findViewById<View>(R.id.signupValidate).performClick()
        for (id in listOf(R.id.signupNAXError, R.id.signupCINError, R.id.signupTelError, R.id.signupIdentifiantError,
                R.id.signupPasswordError, R.id.signupRepasswordError, R.id.signupCGUError)) {
            assertEquals(true, activity.visible(id))
        }
        assertEquals(activity.getString(R.string.tel_incorrect_form), activity.text(R.id.signupTelError))
        assertEquals(activity.getString(R.string.veuillez_remplir_ce_champ), activity.text(R.id.signupRepasswordError))

        // "06611" fails the phone format and "other" differs from the password while the rest is
        // valid, so only those errors stay and the NAX error clears.
        fill("300400", "CD654321", "06611", "salma")
        activity.type(R.id.signupRepassword, "other")
        activity.findViewById<View>(R.id.signupValidate).performClick()
        assertEquals(true, activity.visible(R.id.signupTelError))
        assertEquals(activity.getString(R.string.password_notequal), activity.text(R.id.signupRepasswordError))
        assertEquals(false, activity.visible(R.id.signupNAXError))
        settle()
        // Neither submission reached the server: no SMS code was issued and step 2 was not
        // started.
        assertTrue(Stub.server.smsCodes.isEmpty())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun identifierMirrorsTheNaxUntilEdited() {
        // Typing a NAX copies it into the identifier field; once the identifier has been edited,
        // later NAX changes leave it alone.
        activity.type(R.id.signupNAX, "3004")
        assertEquals("3004", activity.text(R.id.signupIdentifiant))
        activity.type(R.id.signupIdentifiant, "salma")
        activity.type(R.id.signupNAX, "300400")
        assertEquals("salma", activity.text(R.id.signupIdentifiant))
    }

    @Test
    fun serverCodesShowTheirMessages() {
        // fill only types text, so the terms accepted here stay accepted for every case.
        acceptCgu()
        // Apart from the second case, which uses member 100200's data, each case changes one field
        // of the valid set 300400 / CD654321 / 0661122334, and every login differs so only the
        // last collides.
        val cases = listOf(
            listOf("999999", "CD654321", "0661122334", "x1") to R.string.CU001_M002,
            listOf("100200", "AB123456", "0612345678", "x2") to R.string.account_exist,
            listOf("300400", "ZZ000000", "0661122334", "x3") to R.string.CU001_M006,
            listOf("300400", "CD654321", "0700000000", "x4") to R.string.CU001_M005,
            listOf("300400", "CD654321", "0661122334", "karim") to R.string.login_existe)
        for ((fields, message) in cases) {
            fill(fields[0], fields[1], fields[2], fields[3])
            assertEquals(activity.getString(message), submitAndToast())
            org.robolectric.shadows.ShadowToast.reset()
        }
        // With a 500 forced on the step-1 path, a valid form gets ERROR_UNKNOWN instead of
        // starting step 2.
        Stub.server.failures["/api/signupStep1"] = 500
        fill("300400", "CD654321", "0661122334", "salma")
        assertEquals(activity.getString(R.string.ERROR_UNKNOWN), submitAndToast())
    }

    @Test
    fun stepTwoChecksTheCode() {
        fill("300400", "CD654321", "0661122334", "salma")
        acceptCgu()
        activity.findViewById<View>(R.id.signupValidate).performClick()
        val step2 = launch(SignUpStep2Activity::class.java, activity.awaitStarted())
        val code = Stub.server.smsCodes["signup:300400"]!!

        // A two-digit code is refused locally and shows smsError without waiting for the server.
        step2.findViewById<TextView>(R.id.sms).text = "12"
        step2.findViewById<View>(R.id.validate).performClick()
        assertEquals(View.VISIBLE, step2.findViewById<View>(R.id.smsError).visibility)

        // The same 0000/1111 choice as in the reset test guarantees a wrong code.
        step2.findViewById<TextView>(R.id.sms).text = if (code == "0000") "1111" else "0000"
        step2.findViewById<View>(R.id.validate).performClick()
        idleUntil { lastToast() != null }
        assertEquals(step2.getString(R.string.incorrect_sms_code), lastToast())
        // A wrong code leaves step 2 open, and the server's accounts array holds only one entry
        // afterwards.
        assertEquals(false, step2.isFinishing)
        assertEquals(1, Stub.server.data.getAsJsonArray("accounts").size())
    }
}
