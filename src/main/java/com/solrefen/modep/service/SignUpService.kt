/*
 * Sends the two sign-up requests through HttpApi and reports their outcome to a SignUpView. Each
 * method shows the view's loader, starts a Firebase HTTP metric, runs the call on the io scheduler
 * and handles the result on the main thread. A response leads to onSignUpSuccess. An HTTP 400
 * passes the server's "errors" text to onSignUpFailer, and any other failure passes
 * "TECHNICAL_ERROR". The loader is hidden on both outcomes. One view, fixed at construction,
 * receives the results of both steps.
 */
package com.solrefen.modep.service

import android.util.Log

import com.google.firebase.perf.FirebasePerformance
import com.solrefen.modep.api.HttpApi
import com.solrefen.modep.model.SignUpResponse
import com.solrefen.modep.model.SignUpStep1Request
import com.solrefen.modep.model.SignUpStep2Request
import com.solrefen.modep.ui.signin_signup.SignUpActivity
import com.solrefen.modep.ui.signin_signup.SignUpStep2Activity
import com.solrefen.modep.ui.signin_signup.SignUpView
import com.solrefen.modep.util.Constants
import com.solrefen.modep.util.FuncUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

import retrofit2.HttpException

class SignUpService {

    var signupView: SignUpView
    var httpApi: HttpApi

    /**
     * The view must be a SignUpActivity or a SignUpStep2Activity, because anything that is not the
     * first is cast to the second. The cast activity is what FuncUtil.createBuider receives to
     * build httpApi.
     */
    constructor(signupView: SignUpView) {
        this.signupView = signupView
        if (this.signupView is SignUpActivity)
            httpApi = FuncUtil.createBuider(this.signupView as SignUpActivity)
        else httpApi = FuncUtil.createBuider(this.signupView as SignUpStep2Activity)
    }

    /**
     * Sign up user - 1 step
     * Reports success or failure message to the view
     */
    fun signUpStep1(signUpStep1Request: SignUpStep1Request) {
        signupView.showLoader()
        val myTrace = FirebasePerformance.getInstance().newHttpMetric(
            Constants.API_URL + "/api/signupStep1",
            "Sign uo Step1"
        )
        myTrace.start()
        // subscribeOn moves the network call to the io pool, and observeOn brings every callback
        // back to the main thread, where the view methods are called.
        httpApi.signUpStep1(signUpStep1Request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<SignUpResponse>() {
                    override fun onComplete() {
                        myTrace.stop()
                    }
                    // Any emitted response counts as success; its fields are not inspected.
                    override fun onNext(signUpResponse: SignUpResponse) {
                        Log.d("signUpStep1", " onNext")
                        signupView.onSignUpSuccess()
                        signupView.hideLoader()
                    }

                    override fun onError(e: Throwable) {
                        Log.d("signUpStep1", " onError")
                        try {
                            // The cast also sorts the error type: a throwable that is not a
                            // Retrofit HttpException, such as an IOException from a network
                            // failure, raises ClassCastException, which the catch below turns into
                            // TECHNICAL_ERROR.
                            if ((e as HttpException).code() == 400) {

                                val errorBody = e.response().errorBody()
                                // The error body is cloned before it is read, and the clone's text
                                // is parsed as JSON with its "errors" field used as the message.
                                // Example: a 400 body of {"errors":"X"} gives onSignUpFailer("X"),
                                // while a body without "errors" throws JSONException and ends in
                                // TECHNICAL_ERROR.
                                val errorBody2 = FuncUtil.cloneResponseBody(errorBody)
                                val errorBodyString:String=FuncUtil.getBodyAsString(errorBody2)
                                val gson = JSONObject(errorBodyString)
                                val msg=gson.getString("errors").toString()


                                signupView.onSignUpFailer(msg)

                            } else
                                signupView.onSignUpFailer("TECHNICAL_ERROR")

                        } catch (exception: Exception) {
                            signupView.onSignUpFailer("TECHNICAL_ERROR")
                        }

                        // Runs after every failure branch, so the loader is hidden whichever
                        // message was sent.
                        signupView.hideLoader()
                        e.printStackTrace()
                    }
                })
    }

    /**
     * Sign up user - 2 step
     * Reports success or failure message to the view
     */
    fun signUpStep2(signUpStep2Request: SignUpStep2Request) {
        // Same flow as step 1, against the step 2 endpoint and with the step 2 request.
        signupView.showLoader()

        val myTrace = FirebasePerformance.getInstance().newHttpMetric(
            Constants.API_URL + "/api/signupStep2",
            "Sign uo Step2"
        )
        myTrace.start()
        httpApi.signUpStep2(signUpStep2Request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<SignUpResponse>() {
                    override fun onComplete() {
                        myTrace.stop()
                    }
                    override fun onNext(signUpResponse: SignUpResponse) {
                        Log.d("signUpStep2", " onNext")
                        signupView.onSignUpSuccess()
                        signupView.hideLoader()
                    }

                    override fun onError(e: Throwable) {
                        Log.d("signUpStep2", " onError")

                        try {
                            // A 400 reply sends its JSON "errors" text to the view. Other status
                            // codes, non-HTTP errors and bodies that cannot be parsed all fall
                            // through to TECHNICAL_ERROR.
                            if ((e as HttpException).code() == 400) {

                                val errorBody = e.response().errorBody()
                                val errorBody2 = FuncUtil.cloneResponseBody(errorBody)
                                val errorBodyString:String=FuncUtil.getBodyAsString(errorBody2)
                                val gson = JSONObject(errorBodyString)
                                val msg=gson.getString("errors").toString()


                                signupView.onSignUpFailer(msg)

                            } else
                                signupView.onSignUpFailer("TECHNICAL_ERROR")

                        } catch (exception: Exception) {
                            signupView.onSignUpFailer("TECHNICAL_ERROR")
                        }

                        signupView.hideLoader()
                        e.printStackTrace()
                    }
                })
    }

}
