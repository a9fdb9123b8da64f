/*
 * Startup screen: compares the installed version name with the one SplashService returns, then
 * either goes on to sign-in or shows an update prompt. The service is built with this activity as
 * its SplashView and answers through setting(). A null answer or a matching version opens
 * SignInActivity after 2000 ms. On a mismatch, the update button opens setting.ANDROID_URL, and
 * the skip text stays usable unless FORCE_ANDROID_VERSION is set. Each resume logs a SPLASH screen
 * view to Firebase Analytics.
 */
package com.solrefen.modep.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View

import com.google.firebase.analytics.FirebaseAnalytics
import com.solrefen.modep.BaseActivity
import com.solrefen.modep.R
import com.solrefen.modep.model.SettingResponse
import com.solrefen.modep.service.SplashService
import com.solrefen.modep.ui.signin_signup.SignInActivity
import com.solrefen.modep.util.FuncUtil

import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : BaseActivity(), SplashView {

    lateinit var splashService: SplashService
    var currentVersion: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        currentVersion = packageManager.getPackageInfo(packageName, 0).versionName

        skip_update_version.setOnClickListener {
            skipUpdate(0)
        }

        splashService = SplashService(this)
        splashService.version()


    }

    override fun setting(setting: SettingResponse?) {
        if (setting == null)
            skipUpdate(2000)
        else {
            if (currentVersion == setting.ANDROID_VERSION) {
                Log.e("APP", "a jour")
                skipUpdate(2000)
            } else {
                updateDialog.visibility = View.VISIBLE
                update.setOnClickListener {
                    FuncUtil.openUrl(setting.ANDROID_URL, this)
                }

                //IF FORCE UPDATE HIDE SKIP TEXT
                if(setting.FORCE_ANDROID_VERSION)
                    skip_update_version.visibility = View.GONE
            }
        }
    }

    // Posts the start of SignInActivity and finish() to run after sleepTime ms; the skip tap
    // passes 0, setting() passes 2000.
    fun skipUpdate(sleepTime : Long){

        Handler().postDelayed({
            val intent = Intent(this, SignInActivity::class.java)
            startActivity(intent)
            finish()
        }, sleepTime)

    }

    override fun onResume() {
        super.onResume()

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "SPLASH");
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }
}
