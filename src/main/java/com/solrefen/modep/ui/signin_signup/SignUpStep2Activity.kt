/*
 * Second sign-up step: takes the nax extra from the launching intent, checks that the typed SMS
 * code is exactly four characters long, then sends a SignUpStep2Request to SignUpService. The
 * service is built with this activity as its SignUpView and answers through the loader, message
 * and result callbacks implemented here. A success shows a confirmation toast and closes the
 * screen two seconds later.
 */
package com.solrefen.modep.ui.signin_signup

import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.solrefen.modep.R
import com.solrefen.modep.model.SignUpErrorCode
import com.solrefen.modep.model.SignUpStep2Request
import com.solrefen.modep.service.SignUpService
import com.solrefen.modep.widget.ToastWithCustomStyle

import kotlinx.android.synthetic.main.activity_sign_up_step2.*

class SignUpStep2Activity : AppCompatActivity(), SignUpView {

    lateinit var signUpService: SignUpService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_step2)

        // The service gets this activity so it can call the view callbacks below; it must be set
        // before the validate button is tapped.
        signUpService = SignUpService(this)


        val nax = intent.getStringExtra("nax")
        if (nax == null) {
            ToastWithCustomStyle(this, getString(R.string.ERROR_UNKNOWN)).show()
            finish()
        }


        validate.setOnClickListener {
            signupStep2(nax!!)
        }

    }


    fun signupStep2(nax: String) {

        // An entry such as "123" or "12345" shows smsError and moves focus to it; only a
        // four-character code reaches the service.
        if (sms.text!!.isEmpty() || sms.text!!.length != 4) {
            smsError.visibility = View.VISIBLE
            smsError.requestFocus()
        } else {
            val signUpStep2Request = SignUpStep2Request(nax, sms.text.toString())
            signUpService.signUpStep2(signUpStep2Request)
        }


    }


    /*
     * Interface de gestion de loader
     */
    override fun showLoader() {
        signupLoader.visibility = View.VISIBLE
    }

    override fun hideLoader() {
        signupLoader.visibility = View.GONE
    }

    override fun showMessage(index: Int) {
        ToastWithCustomStyle(this, getString(index)).show()
    }

    override fun showMessage(msg: String) {
        ToastWithCustomStyle(this, msg).show()
    }


    /*
    *
    * Interface de gestion de résultat d'inscription
     */
    override fun onSignUpSuccess() {

        ToastWithCustomStyle(this, getString(R.string.account_create_success)).show()


        // finish() runs 2000 ms after the toast rather than immediately.
        Handler().postDelayed({
            finish()
        }, 2000)
    }


    override fun onSignUpFailer(errorCode: String) {
        // Only INCORRECT_SMS_CODE gets its own text; TECHNICAL_ERROR and any other code show the
        // generic unknown-error message.
        if (errorCode == SignUpErrorCode.INCORRECT_SMS_CODE)
            ToastWithCustomStyle(this, getString(R.string.incorrect_sms_code)).show()
        else if (errorCode == SignUpErrorCode.TECHNICAL_ERROR)
            ToastWithCustomStyle(this, getString(R.string.ERROR_UNKNOWN)).show()
        else
            ToastWithCustomStyle(this, getString(R.string.ERROR_UNKNOWN)).show()
    }

}
