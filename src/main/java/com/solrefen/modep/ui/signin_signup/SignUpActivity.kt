/*
 * Runs the first step of account creation: it collects NAX, CIN, phone, identifier and password,
 * checks them on the device, and sends them to SignUpService. The validate button runs hideErrors
 * and then signUp, which calls signUpStep1 only when every field passes and the terms are
 * accepted. The results come back through the SignUpView callbacks onSignUpSuccess and
 * onSignUpFailer, along with the loader methods. Two flags hold the shared state: acceptCGU, which
 * gates submission and is set through the terms dialog, and idChanged, which decides whether the
 * NAX text is copied into the identifier field.
 */
package com.solrefen.modep.ui.signin_signup

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.analytics.FirebaseAnalytics
import com.solrefen.modep.R
import com.solrefen.modep.model.SignUpErrorCode
import com.solrefen.modep.model.SignUpStep1Request
import com.solrefen.modep.service.SignUpService
import com.solrefen.modep.util.Constants
import com.solrefen.modep.util.FuncUtil
import com.solrefen.modep.util.WebViewTrustAll
import com.solrefen.modep.widget.ToastWithCustomStyle
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import kotlinx.android.synthetic.main.activity_sign_up_step1.*
import kotlinx.android.synthetic.main.cgu_layout.view.*

class SignUpActivity : AppCompatActivity(), SignUpView {
    // Changed only by checkedCGU and uncheckedCGU, so the checkmark icon always matches this flag.
    var acceptCGU: Boolean = false
    // Becomes true on any change to the identifier field. While it is false, each change to the
    // NAX field is copied into the identifier.
    var idChanged: Boolean = false
    lateinit var signUpService: SignUpService
    // Built lazily on the first showCguDialog call and reused after that, together with cguLayout.
    var cguDialog: DialogPlus? = null
    var cguLayout: View? = null

    override fun showMessage(index: Int) {

    }

    override fun showMessage(msg: String) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_step1)

        signUpService = SignUpService(this)

        // Works as a toggle. Tapping while accepted unchecks at once, while accepting needs the
        // button inside the terms dialog.
        signupRadio.setOnClickListener {
            if (acceptCGU) uncheckedCGU()
            else showCguDialog()
        }

        signupValidate.setOnClickListener {
            hideErrors()
            signUp()
        }

        signupBack.setOnClickListener { finish() }

        signupIdentifiant.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                idChanged = true
            }
        })

        signupNAX.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Mirror the NAX into the identifier as long as the user has not edited it
                if (!idChanged) {
                    signupIdentifiant.setText(signupNAX.text)
                    // The setText above fires the identifier watcher, which sets idChanged to
                    // true. Resetting it here keeps the copying going, so only the user's own
                    // edits to the identifier stop it.
                    idChanged = false
                }

            }

        })

        setInfo()
    }

    fun signUp() {
        hideErrors()

        // Every check runs instead of stopping at the first failure, so all invalid fields show
        // their errors together.
        var atLeastOneError = false
        if (signupNAX.text!!.isEmpty()) {
            signupNAXError.visibility = View.VISIBLE
            signupNAXError.requestFocus()
            atLeastOneError = true
        }
        if (signupCIN.text!!.isEmpty()) {
            signupCINError.visibility = View.VISIBLE
            atLeastOneError = true
        }
        if (!FuncUtil.isPhoneValid(signupTel.text.toString())) {
            signupTelError.visibility = View.VISIBLE
            signupTelError.text = getString(R.string.tel_incorrect_form)
            atLeastOneError = true
        }
        if (signupIdentifiant.text!!.isEmpty()) {
            signupIdentifiantError.visibility = View.VISIBLE
            atLeastOneError = true
        }
        if (signupPassword.text!!.isEmpty()) {
            signupPasswordError.visibility = View.VISIBLE
            atLeastOneError = true
        }
        if (signupRepassword.text!!.isEmpty()) {
            signupRepasswordError.text = getString(R.string.veuillez_remplir_ce_champ)
            signupRepasswordError.visibility = View.VISIBLE

            atLeastOneError = true

        }
        // This runs after the empty check and can replace its message. For example, with password
        // "abc" and an empty confirmation, the user sees the mismatch text rather than the fill-in
        // text.
        if (signupRepassword.text!!.toString() != signupPassword.text.toString()) {
            signupRepasswordError.text = getString(R.string.password_notequal)
            signupRepasswordError.visibility = View.VISIBLE

            atLeastOneError = true

        }
        // The terms error is not counted in atLeastOneError, which is why the return below tests
        // both conditions.
        if (!acceptCGU) {
            signupCGUError.visibility = View.VISIBLE
        }
        if (!acceptCGU || atLeastOneError) return


        // The order is NAX, CIN, phone, identifier, password. The confirmation field is used only
        // for the local check and is not sent.
        val signUpStep1Request = SignUpStep1Request(
            signupNAX.text.toString(),
            signupCIN.text.toString(),
            signupTel.text.toString(),
            signupIdentifiant.text.toString(),
            signupPassword.text.toString())

        signUpService.signUpStep1(signUpStep1Request)

    }

    fun checkedCGU() {
        acceptCGU = true
        signupCheckedIcon.visibility = View.VISIBLE
    }

    fun uncheckedCGU() {
        acceptCGU = false
        signupCheckedIcon.visibility = View.GONE
    }


    fun hideErrors() {
        signupNAXError.visibility = View.GONE
        signupCINError.visibility = View.GONE
        signupTelError.visibility = View.GONE
        signupIdentifiantError.visibility = View.GONE
        signupPasswordError.visibility = View.GONE
        signupRepasswordError.visibility = View.GONE
        signupCGUError.visibility = View.GONE

    }

    // The NAX goes to the next step under the key "nax". finish removes this screen, so Back from
    // step 2 does not return here.
    override fun onSignUpSuccess() {
        val intent = Intent(this, SignUpStep2Activity::class.java)
        intent.putExtra("nax", signupNAX.text.toString())
        startActivity(intent)
        finish()
    }

    // Codes are compared by string equality. EMPTY_PHONE and INCORRECT_PHONE share one message.
    // TECHNICAL_ERROR and any unrecognised code both show the unknown-error message.
    override fun onSignUpFailer(errorCode: String) {
        if (errorCode == SignUpErrorCode.LOGIN_EXISTS) {
            val message = getString(R.string.login_existe)
            ToastWithCustomStyle(this, message).show()

        } else if (errorCode == SignUpErrorCode.ACCOUNT_EXISTS) {
            val message = getString(R.string.account_exist)
            ToastWithCustomStyle(this, message).show()

        } else if (errorCode == SignUpErrorCode.INCORRECT_NAX) {
            val message = getString(R.string.CU001_M002)
            ToastWithCustomStyle(this, message).show()

        } else if (errorCode == SignUpErrorCode.INCORRECT_CIN) {
            val message = getString(R.string.CU001_M006)
            ToastWithCustomStyle(this, message).show()

        } else if (errorCode == SignUpErrorCode.EMPTY_PHONE) {
            val message = getString(R.string.CU001_M005)
            ToastWithCustomStyle(this, message).show()

        } else if (errorCode == SignUpErrorCode.INCORRECT_PHONE) {
            val message = getString(R.string.CU001_M005)
            ToastWithCustomStyle(this, message).show()
        } else if (errorCode == SignUpErrorCode.TECHNICAL_ERROR) {
            val message = getString(R.string.ERROR_UNKNOWN)
            ToastWithCustomStyle(this, message).show()
        } else {
            val message = getString(R.string.ERROR_UNKNOWN)
            ToastWithCustomStyle(this, message).show()
        }
    }

    override fun showLoader() {
        signupLoader.visibility = View.VISIBLE
    }

    override fun hideLoader() {
        signupLoader.visibility = View.GONE
    }

    fun setInfo() {

    }

    fun showCguDialog() {
        // The layout is inflated only once, so later openings show the same view instance.
        if (cguDialog == null) {
            cguLayout = LayoutInflater.from(this).inflate(R.layout.cgu_layout, null)
            if (cguLayout != null)
                // Not cancelable, so Back or a tap outside does not close it; acceptance goes
                // through acceptCGUBtn.
                cguDialog = DialogPlus.newDialog(this)
                        .setContentHolder(ViewHolder(cguLayout))
                        .setCancelable(false)
                        .setGravity(Gravity.CENTER)
                        .setMargin(0, 0, 0, 0)
                        .create()
        }

        // The click listener, web client and URL are set again on every call, so the terms page
        // reloads each time the dialog opens. Dismissing first means checkedCGU updates the screen
        // after the dialog closes.
        cguLayout!!.acceptCGUBtn.setOnClickListener {
            cguDialog!!.dismiss()
            checkedCGU()
        }
        cguLayout!!.cguContent.webViewClient = WebViewTrustAll(this)
        cguLayout!!.cguContent.loadUrl(Constants.CGU_URL)

        cguDialog!!.show()
    }

    // Logs a screen_view event named CREATION_COMPTE on every resume, including when the user
    // returns from another app or screen, not only on first display.
    override fun onResume() {
        super.onResume()
        val bundle = Bundle()
        bundle.putString("screen_name", "CREATION_COMPTE")
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }
}
