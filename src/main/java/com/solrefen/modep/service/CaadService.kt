/*
 * Retrieves CAAD documents for a nax and shows them in a CaadView. The view must also be a
 * CaadActivity, because the constructor casts it to build the HttpApi. getCaadData shows the
 * loader and starts a Firebase HTTP metric, then subscribes on the IO scheduler and receives on
 * the main thread. The metric is stopped when the stream completes.
 */
package com.solrefen.modep.service

import android.util.Log

import com.google.firebase.perf.FirebasePerformance
import com.solrefen.modep.api.HttpApi
import com.solrefen.modep.model.CaadData
import com.solrefen.modep.ui.caad.CaadActivity
import com.solrefen.modep.ui.caad.CaadView
import com.solrefen.modep.util.Constants
import com.solrefen.modep.util.FuncUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

class CaadService(var caadView: CaadView){
    var httpApi: HttpApi

    init {
        this.httpApi=FuncUtil.createBuider(this.caadView as CaadActivity)
    }

    fun getCaadData(nax: String) {
        this.caadView.showLoader()
        val myTrace = FirebasePerformance.getInstance().newHttpMetric(Constants.API_URL +"/api/CAADDocuments", "récupération des dossiers caad ")
        myTrace.start()
        httpApi.getCaadData(nax).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : DisposableObserver<CaadData>() {
            override fun onComplete() {
                myTrace.stop()
            }
            override fun onNext(caadData: CaadData) {
                Log.d("getCaadData", " onNext")
                // The view is filled before the loader is hidden, so the loader stays up until the
                // data is set.
                caadView.initCaadData(caadData)
                caadView.hideLoader()

            }

            override fun onError(e: Throwable) {
                Log.d("getCaadData", " onError")
                e.printStackTrace()
                caadView.hideLoader()
                // A non-HTTP failure is only printed, leaving the user without an error message.
                if (e is HttpException) {
                    val code = e.code()
                    FuncUtil.errorManager(code, this@CaadService.caadView,this@CaadService.caadView as CaadActivity)
                }
            }

        })
    }

}
