/*
 * Fetches the app's settings from the version endpoint and hands them to a SplashView, timing the
 * call with a Firebase HTTP metric. The request runs on the io scheduler and the result arrives on
 * the main thread. On failure the view receives null instead, so SplashView.setting must accept a
 * missing value.
 */
package com.solrefen.modep.service

import android.util.Log

import com.google.firebase.perf.FirebasePerformance
import com.solrefen.modep.api.HttpApi
import com.solrefen.modep.model.SettingResponse
import com.solrefen.modep.ui.splash.SplashActivity
import com.solrefen.modep.ui.splash.SplashView
import com.solrefen.modep.util.Constants
import com.solrefen.modep.util.FuncUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class SplashService {

    var splashView: SplashView
    var httpApi: HttpApi

    /**
     * The view must be a SplashActivity, since that cast is what httpApi is built from.
     */
    constructor(splashView: SplashView) {
        this.splashView = splashView
        this.httpApi = FuncUtil.createBuider(this.splashView as SplashActivity)
    }


    fun version(
    ) {
        Log.d("Version", " onNext")
        val myTrace = FirebasePerformance.getInstance().newHttpMetric(
            Constants.API_URL + "/api/version",
            "get app version"
        )
        myTrace.start()
        httpApi.version()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<SettingResponse>() {
                    override fun onComplete() {
                        myTrace.stop()

                    }

                    override fun onNext(settingResponse: SettingResponse) {
                        Log.d("Version", " onNext")
                        splashView.setting(settingResponse)
                    }

                    // null tells the view that no settings were obtained.
                    override fun onError(e: Throwable) {
                        Log.d("version", " onError")
                        splashView.setting(null)
                        e.printStackTrace()
                    }
                })
    }

}
