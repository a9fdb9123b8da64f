/*
 * Loads additional-support refund records for a nax and passes them to an AdditionalSupportView.
 * getRefundData shows the loader and starts a Firebase HTTP metric. It runs the request on the IO
 * scheduler and handles results on the main thread, where the view can be updated. On success it
 * fills the list, then hides the loader; on failure it hides the loader and hands HTTP status
 * codes to FuncUtil.errorManager.
 */
package com.solrefen.modep.service

import android.util.Log

import com.google.firebase.perf.FirebasePerformance
import com.solrefen.modep.api.HttpApi
import com.solrefen.modep.model.RefundData
import com.solrefen.modep.ui.pcc.AdditionalSupportActivity
import com.solrefen.modep.ui.pcc.AdditionalSupportView
import com.solrefen.modep.util.Constants
import com.solrefen.modep.util.FuncUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

class ASupportService(var additionalSupportView: AdditionalSupportView){
    var httpApi: HttpApi
    init {
        // The view must also be an AdditionalSupportActivity, or this cast throws
        // ClassCastException when the service is constructed.
        this.httpApi=FuncUtil.createBuider(this.additionalSupportView as AdditionalSupportActivity)
    }

    fun getRefundData(nax: String) {
        this.additionalSupportView.showLoader()
        val myTrace = FirebasePerformance.getInstance().newHttpMetric(Constants.API_URL +"/api/PCDocuments", "récupération des dossiers de prise en charge ")
        myTrace.start()
        httpApi.getASupportData(nax).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : DisposableObserver<RefundData>() {
            override fun onComplete() {
                myTrace.stop()
            }
            override fun onNext(refundData: RefundData) {
                Log.d("ASupportService", " onNext")
                additionalSupportView.initListRefund(refundData)
                additionalSupportView.hideLoader()

            }
            override fun onError(e: Throwable) {
                Log.d("ASupportService", " onError")
                e.printStackTrace()
                additionalSupportView.hideLoader()
                // Only HttpException carries a status code; other failures, such as connection
                // errors, are just printed and show nothing to the user.
                if (e is HttpException) {
                    val code = e.code()
                    FuncUtil.errorManager(code, this@ASupportService.additionalSupportView,this@ASupportService.additionalSupportView as AdditionalSupportActivity)
                }
            }

        })
    }
}
