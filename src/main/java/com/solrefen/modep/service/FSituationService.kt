/*
 * Loads the family situation, as a Beneficiaires object, for a nax and passes it to an
 * FSituationView. The constructor casts the view to FamilySituationActivity to build the HttpApi,
 * so the view must be that activity. getFSituation shows the loader and starts a Firebase HTTP
 * metric. It then requests on the IO scheduler and delivers on the main thread, where UI calls are
 * allowed.
 */
package com.solrefen.modep.service

import android.util.Log

import com.google.firebase.perf.FirebasePerformance
import com.solrefen.modep.api.HttpApi
import com.solrefen.modep.model.Beneficiaires
import com.solrefen.modep.ui.family_situation.FSituationView
import com.solrefen.modep.ui.family_situation.FamilySituationActivity
import com.solrefen.modep.util.Constants
import com.solrefen.modep.util.FuncUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

class FSituationService(var fSituationView: FSituationView){
    var httpApi: HttpApi

    init {
        this.httpApi=FuncUtil.createBuider(this.fSituationView as FamilySituationActivity)
    }

    fun getFSituation(nax: String) {
        this.fSituationView.showLoader()
        val myTrace = FirebasePerformance.getInstance().newHttpMetric(Constants.API_URL + "/api/situation", "récupération de la situation familiale ")
        myTrace.start()
        httpApi.getFSituation(nax).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : DisposableObserver<Beneficiaires>() {
            override fun onComplete() {
                // The metric is stopped when the single-response stream completes, after onNext
                // has run.
                myTrace.stop()
            }
            override fun onNext(fSituation: Beneficiaires) {
                Log.d("getFSituation", " onNext")
                fSituationView.initListFamily(fSituation)
                fSituationView.hideLoader()

            }

            override fun onError(e: Throwable) {
                Log.d("getFSituation", " onError")
                e.printStackTrace()
                fSituationView.hideLoader()
                // HTTP failures pass their status code, together with the view and its activity,
                // to FuncUtil.errorManager; all other errors are only printed.
                if (e is HttpException) {
                    val code = e.code()
                    FuncUtil.errorManager(code, this@FSituationService.fSituationView,this@FSituationService.fSituationView as FamilySituationActivity)
                }
            }

        })
    }
}
