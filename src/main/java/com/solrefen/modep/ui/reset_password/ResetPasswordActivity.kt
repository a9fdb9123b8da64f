/*
 * Runs the three-step password reset screen. A step fragment calls validate with a step name and a
 * request; the activity keeps that request and calls the matching ResetPasswordService step. The
 * service, built with this activity as its view, answers through onResetSuccess or onResetFailure.
 * Success moves from step1 to step2 to step3, then shows a toast and closes. Steps 2 and 3 read
 * nax and sms from the stored request, so validate must have run before they are shown.
 */
package com.solrefen.modep.ui.reset_password

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.analytics.FirebaseAnalytics
import com.solrefen.modep.R
import com.solrefen.modep.model.ResetPasswordErrorCodes
import com.solrefen.modep.model.RestPasswordRequest
import com.solrefen.modep.model.SignUpErrorCode
import com.solrefen.modep.service.ResetPasswordService
import com.solrefen.modep.util.FuncUtil
import com.solrefen.modep.widget.ToastWithCustomStyle

class ResetPasswordActivity : AppCompatActivity(), ResetPasswordView, OnPasswordResetFragmentInteractionListener {

    /**
     * Set in onCreate before any step can be submitted.
     */
    lateinit var resetPasswordService: ResetPasswordService
    var request: RestPasswordRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        resetPasswordService = ResetPasswordService(this)
        initListener()
        displayStep1Fragment()
    }

    private fun displayStep1Fragment() {
        // A fragment already registered under the tag is reused; a new instance is built only when
        // none is found.
        val fragment = supportFragmentManager.findFragmentByTag(ResetPasswordStep1Fragment.TAG) ?: ResetPasswordStep1Fragment.newInstance()
        FuncUtil.displayFragment(supportFragmentManager, fragment, R.id.activityContainer, ResetPasswordStep1Fragment.TAG)
    }

    private fun displayStep2Fragment() {
        // The !! throws unless validate has already stored a request.
        val fragment = supportFragmentManager.findFragmentByTag(ResetPasswordStep2Fragment.TAG) ?: ResetPasswordStep2Fragment.newInstance(request!!.nax)
        FuncUtil.displayFragment(supportFragmentManager, fragment, R.id.activityContainer, ResetPasswordStep2Fragment.TAG)
    }

    private fun displayStep3Fragment() {
        val fragment = supportFragmentManager.findFragmentByTag(ResetPasswordStep3Fragment.TAG) ?: ResetPasswordStep3Fragment.newInstance(request!!.nax, request!!.sms)
        FuncUtil.displayFragment(supportFragmentManager, fragment, R.id.activityContainer, ResetPasswordStep3Fragment.TAG)
    }

    fun initListener(){
        findViewById<LinearLayout>(R.id.back).setOnClickListener {
            // With more than one back stack entry, the button goes back one step; otherwise it
            // leaves the reset screen.
            if(supportFragmentManager.backStackEntryCount > 1){
                supportFragmentManager.popBackStackImmediate()
            } else{
                finish()
            }
        }
    }

    override fun showLoader() {
        findViewById<RelativeLayout>(R.id.loader).run { visibility = View.VISIBLE }
    }

    override fun hideLoader() {
        findViewById<RelativeLayout>(R.id.loader).run { visibility = View.GONE }
    }

    override fun showMessage(index: Int) {

    }

    override fun showMessage(msg: String) {

    }

    /**
     * Steps are matched ignoring case. The analytics event below is logged on every call,
     * including after step3 calls finish and for unknown step names.
     */
    override fun onResetSuccess(step: String) {
        if (step.equals("step1", ignoreCase = true)) {
            displayStep2Fragment()
        }
        if (step.equals("step2", ignoreCase = true)) {
            displayStep3Fragment()
        }
        if(step.equals("step3", ignoreCase = true)){
            ToastWithCustomStyle(this, getString(R.string.reset_password_success)).show()
            finish()
        }

        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "RECUPERATION_MDP")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    /**
     * The step argument is not read. TECHNICAL_ERROR and any unmatched code both show the generic
     * unknown-error message.
     */
    override fun onResetFailure(errorCode: String, step: String) {
        if(errorCode == ResetPasswordErrorCodes.INCORRECT_IDENTIFIERS) {
            ToastWithCustomStyle(this, getString(R.string.incorrect_identifiers)).show()
        }
        else if(errorCode == ResetPasswordErrorCodes.INCORRECT_SMS_CODE) {
            ToastWithCustomStyle(this, getString(R.string.incorrect_sms_code)).show()
        } else if(errorCode == SignUpErrorCode.TECHNICAL_ERROR) {
            ToastWithCustomStyle(this, getString(R.string.ERROR_UNKNOWN)).show()
        } else {
            ToastWithCustomStyle(this, getString(R.string.ERROR_UNKNOWN)).show()
        }
    }

    /**
     * The request is stored before dispatching, so the later success callback can read nax and sms
     * from it. An unknown step name still replaces the stored request but calls no service method.
     */
    override fun validate(step: String, request: RestPasswordRequest) {
        this.request = request
        if (step.equals("step1", ignoreCase = true)) {
            resetPasswordService.step1(request)
        }
        else if (step.equals("step2", ignoreCase = true)) {
            resetPasswordService.step2(request)
        }
        else if (step.equals("step3", ignoreCase = true)) {
            resetPasswordService.step3(request)
        }
    }
}
