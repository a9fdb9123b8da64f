/*
 * Fetches assistance data, which needs no nax argument, and passes it to an AssistanatView. The
 * HttpApi is built from the view, which must also be an AssistanatActivity or the constructor's
 * cast throws. getAssistanatData shows the loader, times the call with a Firebase HTTP metric,
 * requests on the IO scheduler and observes on the main thread.
 */
package com.solrefen.modep.service

import android.util.Log

import com.google.firebase.perf.FirebasePerformance
import com.solrefen.modep.api.HttpApi
import com.solrefen.modep.model.AssistanatData
import com.solrefen.modep.ui.assistanat.AssistanatActivity
import com.solrefen.modep.ui.assistanat.AssistanatView
import com.solrefen.modep.util.Constants
import com.solrefen.modep.util.FuncUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

class AssistanatService(var assistanatView: AssistanatView){
    var httpApi: HttpApi

    init {
        this.httpApi=FuncUtil.createBuider(this.assistanatView as AssistanatActivity)
    }

    fun getAssistanatData() {
        this.assistanatView.showLoader()
        val myTrace = FirebasePerformance.getInstance().newHttpMetric(Constants.API_URL + "/api/assistance", "récupération des données d'assistanat")
        myTrace.start()
        httpApi.getAssistanatData().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : DisposableObserver<AssistanatData>() {
            override fun onComplete() {
                myTrace.stop()
            }
            override fun onNext(t: AssistanatData) {
                Log.d("getAssistanatData", " onNext")
                // Unlike the other loaders in these services, this one hides the loader before the
                // list is filled rather than after.
                assistanatView.hideLoader()
                assistanatView.initListAssistanat(t)
            }

            override fun onError(e: Throwable) {
                Log.d("getAssistanatData", " onError")
                assistanatView.hideLoader()
                e.printStackTrace()
                // Only HTTP errors are routed to FuncUtil.errorManager with their status code; any
                // other Throwable ends after its stack trace is printed, with no message shown.
                if (e is HttpException) {
                    val code = e.code()
                    FuncUtil.errorManager(code, this@AssistanatService.assistanatView,this@AssistanatService.assistanatView as AssistanatActivity)
                }
            }

        })
    }
}
