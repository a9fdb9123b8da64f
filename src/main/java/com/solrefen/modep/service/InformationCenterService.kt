/*
 * Fetches the information-center data through HttpApi and passes it to an InformationCenterView,
 * timing the request with a Firebase Performance HTTP metric. The call runs on the IO scheduler
 * and its callbacks run on the main thread. onNext fills the view and hides its loader, and
 * onComplete stops the metric. onError hides the loader and forwards HTTP status codes to
 * FuncUtil.errorManager.
 */
package com.solrefen.modep.service

import android.util.Log
import com.google.firebase.perf.FirebasePerformance
import com.solrefen.modep.api.HttpApi
import com.solrefen.modep.model.InformationCenterData
import com.solrefen.modep.ui.information_center.InformationCenterActivity
import com.solrefen.modep.ui.information_center.InformationCenterView
import com.solrefen.modep.util.Constants
import com.solrefen.modep.util.FuncUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class InformationCenterService (informationCenterView : InformationCenterView) {

    var httpApi: HttpApi
    var informationCenterView: InformationCenterView

    init {
        this.informationCenterView = informationCenterView
        // The view must be an InformationCenterActivity, or this cast throws ClassCastException
        // while the service is being built.
        httpApi = FuncUtil.createBuider(this.informationCenterView as InformationCenterActivity)
    }

    fun getInformationCenterData(nax: String) {

        informationCenterView.showLoader()
        val myTrace = FirebasePerformance.getInstance()
            .newHttpMetric(Constants.API_URL + "/api/center-information", "récupération des don\u00e9es du centre d'information")
        myTrace.start()

        httpApi.getInformationCenterData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<InformationCenterData>() {

                override fun onNext(listData: InformationCenterData) {
                    Log.d("getInfoCenterData", " onNext")
                    informationCenterView.initListData(listData)
                    informationCenterView.hideLoader()
                }

                override fun onComplete() {
                    myTrace.stop()
                }

                // The loader is hidden before any other handling, so it clears on every failure.
                override fun onError(e: Throwable) {
                    Log.d("getInfoCenterData", " onError")
                    e.printStackTrace()
                    informationCenterView.hideLoader()

                    // Only HttpException, which Retrofit raises for non-2xx responses, reaches
                    // errorManager. For example, a 404 response passes 404, while a timeout or a
                    // parsing error is only logged.
                    if (e is HttpException) {
                        FuncUtil.errorManager(e.code(), informationCenterView, informationCenterView as InformationCenterActivity)
                    }
                }
            })
    }

}
