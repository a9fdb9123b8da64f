/*
 * Drives a three-step password reset against the server and reports each step's result to a
 * ResetPasswordView. step1, step2 and step3 share one shape: show the loader, start a Firebase
 * HTTP metric, send the RestPasswordRequest through the matching HttpApi call on an IO thread, and
 * handle the result on the main thread. Success calls onResetSuccess with the step name. Failure
 * calls onResetFailure with either the server's "errors" text or TECHNICAL_ERROR, plus the step
 * name, so a single view can tell the steps apart. The service does not enforce the order of the
 * steps, so which step runs next is up to the caller.
 */
package com.solrefen.modep.service

import android.util.Log
import com.google.firebase.perf.FirebasePerformance
import com.solrefen.modep.api.HttpApi
import com.solrefen.modep.model.RestPasswordRequest
import com.solrefen.modep.model.RestPasswordResponse
import com.solrefen.modep.ui.reset_password.ResetPasswordActivity
import com.solrefen.modep.ui.reset_password.ResetPasswordView
import com.solrefen.modep.util.Constants
import com.solrefen.modep.util.FuncUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException

class ResetPasswordService(resetPasswordView: ResetPasswordView) {

    var resetPasswordView: ResetPasswordView
    var httpApi: HttpApi

    init {
        this.resetPasswordView = resetPasswordView
        // The view must be a ResetPasswordActivity; any other implementation makes this cast throw
        // during construction.
        httpApi = FuncUtil.createBuider(resetPasswordView as ResetPasswordActivity)
    }

    fun step1(request: RestPasswordRequest) {
        resetPasswordView.showLoader()
        val myTrace = FirebasePerformance.getInstance().newHttpMetric(Constants.API_URL + "/api/reset-password/step1", "Reset mot de passe Step1")
        myTrace.start()
        // Work runs on the IO scheduler, and callbacks are delivered on the main thread so the
        // view can be updated directly.
        httpApi.resetPasswordStep1(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<RestPasswordResponse>() {
                    override fun onNext(t: RestPasswordResponse) {
                        Log.d("ResetPasswordService", " onNext")
                        // The response body is not read; reaching onNext alone counts as success.
                        resetPasswordView.onResetSuccess("step1")
                        resetPasswordView.hideLoader()
                    }

                    override fun onError(e: Throwable) {
                        Log.d("ResetPasswordService", " onError")
                        // The unchecked cast sits inside the try, so a non-HTTP error such as a
                        // lost connection throws ClassCastException and lands in the catch, which
                        // reports TECHNICAL_ERROR.
                        try {
                            // Only a 400 carries a readable reason: the error body is cloned, read
                            // as text and parsed as JSON. For a body of {"errors":"X"} the view
                            // gets ("X", "step1"). A 400 whose body lacks "errors" or is not JSON
                            // throws in getString or in the JSONObject constructor and also ends
                            // as TECHNICAL_ERROR.
                            if ((e as HttpException).code() == 400) {
                                val clone = FuncUtil.cloneResponseBody(e.response().errorBody())
                                val json = JSONObject(FuncUtil.getBodyAsString(clone))
                                val errors = json.getString("errors").toString()
                                // a missing "code" field is read as empty
                                json.optString("code").toString()
                                resetPasswordView.onResetFailure(errors, "step1")
                            } else{
                                // Any status other than 400, such as 401 or 500, is reported
                                // without reading the body.
                                resetPasswordView.onResetFailure("TECHNICAL_ERROR", "step1")

                            }
                        } catch (ex: Exception) {
                            resetPasswordView.onResetFailure("TECHNICAL_ERROR", "step1")
                        }
                        // The loader is hidden only after onResetFailure has run, whichever branch
                        // was taken.
                        resetPasswordView.hideLoader()
                        e.printStackTrace()
                    }

                    override fun onComplete() {
                        myTrace.stop()
                    }

                })
    }

    fun step2(request: RestPasswordRequest) {
        resetPasswordView.showLoader()
        val myTrace = FirebasePerformance.getInstance().newHttpMetric(Constants.API_URL + "/api/reset-password/step2", "Reset mot de passe Step3")
        myTrace.start()
        // The handling is the same as in step1, with "step2" as the step name passed to the view.
        httpApi.resetPasswordStep2(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<RestPasswordResponse>() {
                    override fun onNext(t: RestPasswordResponse) {
                        Log.d("ResetPasswordService", " onNext")
                        resetPasswordView.onResetSuccess("step2")
                        resetPasswordView.hideLoader()
                    }

                    override fun onError(e: Throwable) {
                        Log.d("ResetPasswordService", " onError")
                        try {
                            // A 400 reply is read for its "errors" text; every other outcome,
                            // including a failed cast or JSON parse, becomes TECHNICAL_ERROR.
                            if ((e as HttpException).code() == 400) {
                                val clone = FuncUtil.cloneResponseBody(e.response().errorBody())
                                val json = JSONObject(FuncUtil.getBodyAsString(clone))
                                val errors = json.getString("errors").toString()
                                resetPasswordView.onResetFailure(errors, "step2")
                            }
                            else{
                                resetPasswordView.onResetFailure("TECHNICAL_ERROR", "step2")
                            }
                        } catch (ex: Exception) {
                            resetPasswordView.onResetFailure("TECHNICAL_ERROR", "step2")
                        }
                        resetPasswordView.hideLoader()
                        e.printStackTrace()
                    }

                    override fun onComplete() {
                        myTrace?.stop()
                    }

                })
    }

    fun step3(request: RestPasswordRequest) {
        resetPasswordView.showLoader()
        val myTrace = FirebasePerformance.getInstance().newHttpMetric(Constants.API_URL + "/api/reset-password/step3", "Reset mot de passe Step3")
        myTrace.start()
        // The handling is the same as in step1 for the third request, reported under "step3".
        httpApi.resetPasswordStep3(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<RestPasswordResponse>() {
                    override fun onNext(t: RestPasswordResponse) {
                        Log.d("ResetPasswordService", " onNext")
                        resetPasswordView.onResetSuccess("step3")
                        resetPasswordView.hideLoader()
                    }

                    override fun onError(e: Throwable) {
                        Log.d("ResetPasswordService", " onError")
                        try {
                            if ((e as HttpException).code() == 400) {
                                val clone = FuncUtil.cloneResponseBody(e.response().errorBody())
                                val json = JSONObject(FuncUtil.getBodyAsString(clone))
                                val errors = json.getString("errors").toString()
                                resetPasswordView.onResetFailure(errors, "step3")
                            }
                            else{
                                resetPasswordView.onResetFailure("TECHNICAL_ERROR", "step3")
                            }
                        } catch (ex: Exception) {
                            resetPasswordView.onResetFailure("TECHNICAL_ERROR", "step3")
                        }
                        resetPasswordView.hideLoader()
                        e.printStackTrace()
                    }

                    override fun onComplete() {
                        myTrace.stop()
                    }

                })
    }

}
