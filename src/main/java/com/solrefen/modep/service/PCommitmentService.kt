/*
 * Loads refund data for a given nax through HttpApi's getPCommitmentData and shows it in a
 * PaymentCommitmentView, timing the request with a Firebase Performance HTTP metric. The view's
 * loader is shown before the call and hidden in onNext or onError. onComplete stops the metric.
 */
package com.solrefen.modep.service

import android.util.Log
import com.google.firebase.perf.FirebasePerformance
import com.solrefen.modep.api.HttpApi
import com.solrefen.modep.model.RefundData
import com.solrefen.modep.ui.ep.PaymentCommitmentActivity
import com.solrefen.modep.ui.ep.PaymentCommitmentView
import com.solrefen.modep.util.Constants
import com.solrefen.modep.util.FuncUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class PCommitmentService (paymentCommitmentView: PaymentCommitmentView){

    var httpApi: HttpApi
    var paymentCommitmentView: PaymentCommitmentView

    init {
        this.paymentCommitmentView = paymentCommitmentView
        // The view must be a PaymentCommitmentActivity; otherwise construction throws
        // ClassCastException.
        httpApi = FuncUtil.createBuider(this.paymentCommitmentView as PaymentCommitmentActivity)
    }

    fun getRefundData(nax: String){
        paymentCommitmentView.showLoader()
        val myTrace = FirebasePerformance.getInstance()
            .newHttpMetric(Constants.API_URL + "/api/EPDocuments", "récupération des dossiers EP")
        myTrace.start()

        // nax is passed to the API unchanged. The request runs on the IO scheduler, and the result
        // reaches the view on the main thread.
        httpApi.getPCommitmentData(nax)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<RefundData>() {
                override fun onNext(refundData: RefundData) {
                    Log.d("PCommitmentService", " onNext")
                    paymentCommitmentView.initListRefund(refundData)
                    paymentCommitmentView.hideLoader()
                }

                override fun onComplete() {
                    myTrace.stop()
                }

                override fun onError(e: Throwable) {
                    Log.d("PCommitmentService", " onError")
                    e.printStackTrace()
                    paymentCommitmentView.hideLoader()
                    // Network and parsing failures are not HttpException, so they only hide the
                    // loader. A 500 response, for example, passes 500 to errorManager.
                    if (e is HttpException) {
                        FuncUtil.errorManager(e.code(), paymentCommitmentView, paymentCommitmentView as PaymentCommitmentActivity)
                    }
                }
            })
    }


}
