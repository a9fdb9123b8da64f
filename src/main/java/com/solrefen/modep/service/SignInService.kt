/*
 * Signs a user in and passes the resulting adherent to a SignInView. login posts credentials in a
 * SignInRequest, while loginWithToken fetches the profile for a nax through getProfile. Both
 * expect a SignInResponse and run the call on an IO thread, with callbacks on the main thread.
 * Each shows the loader first, hides it in onNext or onError, and times the request with a
 * Firebase HTTP metric. The view must be a SignInActivity, because it is cast to one to build the
 * HttpApi.
 */
package com.solrefen.modep.service

import android.util.Log
import com.google.firebase.perf.FirebasePerformance
import com.solrefen.modep.R
import com.solrefen.modep.api.HttpApi
import com.solrefen.modep.model.SignInRequest
import com.solrefen.modep.model.SignInResponse
import com.solrefen.modep.ui.signin_signup.SignInActivity
import com.solrefen.modep.ui.signin_signup.SignInView
import com.solrefen.modep.util.Constants
import com.solrefen.modep.util.FuncUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class SignInService(signinView: SignInView) {

    var signinView: SignInView
    var httpApi: HttpApi

    init {
        this.signinView = signinView
        httpApi = FuncUtil.createBuider(signinView as SignInActivity)
    }

    fun login(signInRequest: SignInRequest) {
        signinView.showLoader()
        val myTrace = FirebasePerformance.getInstance().newHttpMetric(Constants.API_URL + "/api/login", "Sign in")
        myTrace.start()
        httpApi.signIn(signInRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<SignInResponse>() {
                    override fun onNext(t: SignInResponse) {
                        Log.d("SignInService", " onNext")
                        // Only the adherent field of the response reaches the view.
                        signinView.onLoginSuccess(t.adherent)
                        signinView.hideLoader()
                    }

                    override fun onError(e: Throwable) {
                        Log.d("SignInService", " onError")
                        // Any HTTP error status, whether 401 or 500, is shown as the id_errone
                        // string; errors without a status, such as a lost connection, show
                        // ERROR_UNKNOWN.
                        if (e is HttpException)
                            signinView.onLoginFailer(R.string.id_errone)
                        else
                            signinView.onLoginFailer(R.string.ERROR_UNKNOWN)
                        e.printStackTrace()
                        signinView.hideLoader()
                        // onComplete does not follow onError, so the metric is stopped here as
                        // well.
                        myTrace.stop()
                    }

                    override fun onComplete() {
                        myTrace.stop()
                    }

                })
    }

    fun loginWithToken(nax: String) {
        signinView.showLoader()
        val myTrace = FirebasePerformance.getInstance().newHttpMetric(Constants.API_URL + "/api/login", "Sign in")
        myTrace.start()
        httpApi.getProfile(nax)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<SignInResponse>() {
                    override fun onNext(t: SignInResponse) {
                        Log.d("loginWithToken", " onNext")
                        signinView.onLoginSuccess(t.adherent)
                        signinView.hideLoader()
                    }

                    // A failed token login only hides the loader; the view gets no failure
                    // callback.
                    override fun onError(e: Throwable) {
                        Log.d("loginWithToken", " onError")
                        e.printStackTrace()
                        signinView.hideLoader()
                    }

                    override fun onComplete() {
                        myTrace.stop()
                    }

                })
    }

}
