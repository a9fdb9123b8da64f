/*
 * Loads refund records for the given nax and hands them to a RefundView. getRefundData shows the
 * loader, starts a Firebase HTTP metric and runs the HttpApi call on an IO thread, with results
 * and errors delivered on the main thread. The view must be a RefundActivity, because it is cast
 * to one when the HttpApi is built and again when errors are reported.
 */
package com.solrefen.modep.service

import android.util.Log
import com.google.firebase.perf.FirebasePerformance
import com.solrefen.modep.api.HttpApi
import com.solrefen.modep.model.RefundData
import com.solrefen.modep.ui.refund.RefundActivity
import com.solrefen.modep.ui.refund.RefundView
import com.solrefen.modep.util.Constants
import com.solrefen.modep.util.FuncUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class RefundService(refundView: RefundView) {

    var refundView: RefundView
    var httpApi: HttpApi

    init {
        this.refundView = refundView
        httpApi = FuncUtil.createBuider(refundView as RefundActivity)
    }

    fun getRefundData(nax: String) {
        refundView.showLoader()
        val myTrace = FirebasePerformance.getInstance().newHttpMetric(Constants.API_URL + "/api/SADocuments", "récupération des dossiers de remboursement ")
        myTrace.start()
        httpApi.getRefundData(nax)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<RefundData>() {
                    override fun onNext(t: RefundData) {
                        Log.d("getRefundData", " onNext")
                        // The whole RefundData response goes to the view before the loader is
                        // hidden.
                        refundView.initListRefund(t)
                        refundView.hideLoader()
                    }

                    override fun onError(e: Throwable) {
                        Log.d("getRefundData", " onError")
                        e.printStackTrace()
                        refundView.hideLoader()
                        // Any HTTP status code is passed to errorManager; other failures only hide
                        // the loader.
                        if (e is HttpException)
                            FuncUtil.errorManager(e.code(), refundView,refundView as RefundActivity)
                    }

                    override fun onComplete() {
                        myTrace.stop()
                    }

                })
    }
}
