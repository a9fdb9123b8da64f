/*
 * Drives the sign-in screen: it checks the identifier and password fields, sends a SignInRequest
 * through SignInService and implements the SignInView callbacks, passing itself to the service's
 * constructor. ModepCache holds the last NAX under "nax" and the remember-me choice under
 * "rememberme". At startup the NAX prefills the identifier field and, when remember-me was saved,
 * is passed to loginWithToken at once. A successful login stores the adherent in the companion
 * object, rewrites both cache keys and replaces this screen with HomeActivity.
 */
package com.solrefen.modep.ui.signin_signup

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics
import com.kyleduo.switchbutton.SwitchButton
import com.solrefen.modep.BaseActivity
import com.solrefen.modep.R
import com.solrefen.modep.model.Adherent
import com.solrefen.modep.model.SignInRequest
import com.solrefen.modep.service.SignInService
import com.solrefen.modep.ui.home.HomeActivity
import com.solrefen.modep.ui.reset_password.ResetPasswordActivity
import com.solrefen.modep.util.FuncUtil
import com.solrefen.modep.util.ModepCache
import com.solrefen.modep.widget.EditTextWithCustomFont
import com.solrefen.modep.widget.TextViewWithCustomFont
import com.solrefen.modep.widget.ToastWithCustomStyle

import okhttp3.ResponseBody

class SignInActivity : BaseActivity(), SignInView, View.OnClickListener {
    lateinit var signInService: SignInService
    lateinit var cache: ModepCache

    companion object {
        /**
         * Process-wide holder of the signed-in adherent, written by onLoginSuccess and reachable
         * from other screens without passing it in an Intent.
         */
        var adherent: Adherent? = null
        var dossierPdf: ResponseBody? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)

        // init service
        signInService = SignInService(this)

        // init cache
        cache = ModepCache(this)

        //event click
        initListener()

        val content = SpannableString(resources.getString(R.string.password_forgotten))
        // Spans from 0 to the full length, so the whole label is underlined.
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        findViewById<TextViewWithCustomFont>(R.id.signinPasswordForgotten).setText(content)

        //Binding event click listener
        findViewById<TextView>(R.id.signinSignup).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intentSignUp = Intent(this@SignInActivity, SignUpActivity::class.java)
                startActivity(intentSignUp)
            }
        })

        findViewById<Button>(R.id.signinValidate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                login()
            }
        })

        // Prefills with the value onLoginSuccess saved under "nax"; when "rememberme" is true,
        // that NAX alone goes to loginWithToken, so login starts before any password is typed.
        findViewById<EditTextWithCustomFont>(R.id.signinUsername).setText(cache.getString("nax"))
        if (cache.getBoolean("rememberme")) {
            signInService.loginWithToken(cache.getString("nax"))
        }

        FuncUtil.hideKeyBoard(this@SignInActivity)
    }

    fun initListener() {
        findViewById<TextViewWithCustomFont>(R.id.signinPasswordForgotten).setOnClickListener(this)
        findViewById<SwitchButton>(R.id.signinRememberme).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                var iconCheck: ImageView = findViewById<ImageView>(R.id.iconcheck)

                // Reads the switch itself rather than isChecked; both hold the same state, so the
                // check icon shows only while remember-me is on.
                iconCheck.setVisibility(if (findViewById<SwitchButton>(R.id.signinRememberme).isChecked) View.VISIBLE else View.GONE)
            }
        })
    }

    override fun onLoginSuccess(adherent: Adherent?) {
        SignInActivity.adherent = adherent
        val rember_me = findViewById<SwitchButton>(R.id.signinRememberme)
        // The switch state at success time decides what is saved for the next launch.
        if (rember_me.isChecked) {
            cache.putBoolean("rememberme", true)
        } else {
            cache.putBoolean("rememberme", false)
        }

        cache.putString("nax", adherent?.NAX.toString())
        startActivity(Intent(this@SignInActivity, HomeActivity::class.java))
        // finish removes the sign-in screen, so Back from HomeActivity does not return to it.
        finish()
    }

    override fun showLoader() {
        findViewById<RelativeLayout>(R.id.signinLoader).setVisibility(View.VISIBLE)
    }

    override fun hideLoader() {
        findViewById<RelativeLayout>(R.id.signinLoader).setVisibility(View.GONE)
    }

    override fun showMessage(index: Int) {
        // index is a string resource id, resolved here before the toast is shown.
        val msgString: String = resources.getString(index)
        ToastWithCustomStyle(this, msgString).show()

    }

    override fun showMessage(msg: String) {
        ToastWithCustomStyle(this, msg).show()
    }

    override fun onLoginFailer(msg: Int) {
        var messageHandle = getString(msg)
        ToastWithCustomStyle(this, messageHandle).show()
    }

    // validate and send username, password to login function
    fun login() {
        FuncUtil.hideKeyBoard(this@SignInActivity)
        // Clears errors left from an earlier attempt before checking again.
        hideErrorMessages()
        val identifiant: String = findViewById<EditTextWithCustomFont>(R.id.signinUsername).getText().toString()
        // Checks stop at the first empty field: with both fields empty, only the identifier error
        // appears and the password is never read.
        if (TextUtils.isEmpty(identifiant)) {
            findViewById<TextViewWithCustomFont>(R.id.signinIdentifiantError).setVisibility(View.VISIBLE)
            return
        }

        val password: String = findViewById<EditTextWithCustomFont>(R.id.signinPassword).getText().toString()

        if (TextUtils.isEmpty(password)) {
            findViewById<TextViewWithCustomFont>(R.id.signinPasswordError).setVisibility(View.VISIBLE)
            return
        }

        // The remember-me flag goes with the request as well as being saved later by
        // onLoginSuccess.
        val sign_in_request = SignInRequest(identifiant, password, findViewById<SwitchButton>(R.id.signinRememberme).isChecked)
        signInService.login(sign_in_request)
    }

    fun hideErrorMessages() {
        findViewById<TextViewWithCustomFont>(R.id.signinIdentifiantError).setVisibility(View.GONE)
        findViewById<TextViewWithCustomFont>(R.id.signinPasswordError).setVisibility(View.GONE)
    }

    override fun onClick(v: View?) {
        // Only the forgotten-password label is given this listener, in initListener, so any other
        // id falls to the empty branch.
        when (v!!.id) {
            R.id.signinPasswordForgotten -> {
                val inte = Intent(this, ResetPasswordActivity::class.java)
                // CLEAR_TOP brings an existing ResetPasswordActivity in the task forward and
                // removes the activities above it, instead of stacking a new one.
                inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(inte)
            }
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val params = Bundle()
        // Logs a LOGIN screen view each time the screen comes to the foreground, not only on first
        // creation.
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "LOGIN")
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
    }
}
