/*
 * Loads the home screen's news and useful-link lists through HttpApi, and registers the device
 * token. Each method starts a Firebase Performance HTTP metric for its endpoint, runs the request
 * on the IO scheduler and receives callbacks on the Android main thread. onNext hands the parsed
 * result to the HomeView, onComplete stops the metric, and onError logs the failure. The
 * constructor casts the view to HomeActivity, both to build the HttpApi and to pass to
 * FuncUtil.errorManager.
 */
package com.solrefen.modep.service

import android.util.Log
import com.google.firebase.perf.FirebasePerformance
import com.solrefen.modep.api.HttpApi
import com.solrefen.modep.model.NewsItemData
import com.solrefen.modep.model.URLItemData
import com.solrefen.modep.ui.home.HomeActivity
import com.solrefen.modep.ui.home.HomeView
import com.solrefen.modep.util.Constants
import com.solrefen.modep.util.FuncUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.HttpException

class HomeService (homeView: HomeView){

    var httpApi: HttpApi
    var homeView: HomeView

    init {
        this.homeView = homeView
        // This cast throws ClassCastException during construction if homeView is any HomeView
        // other than a HomeActivity.
        httpApi = FuncUtil.createBuider(this.homeView as HomeActivity)
    }

    fun getNews() {

        // The loader is shown before the request and hidden in both onNext and onError, so it
        // clears whether the request succeeds or fails.
        homeView.showLoader()
        val myTrace = FirebasePerformance.getInstance()
            .newHttpMetric( Constants.API_URL + "/api/news", "récupération des actualités ")
        myTrace.start()

        // subscribeOn moves the network call off the main thread, and observeOn brings the
        // callbacks back to the main thread, where the view is updated.
        httpApi.getNews()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<List<NewsItemData>>() {
                override fun onNext(newsList: List<NewsItemData>) {
                    Log.d("getNews", " onNext")
                    homeView.initListNews(newsList)
                    homeView.hideLoader()
                }

                override fun onComplete() {
                    myTrace.stop()
                }

                override fun onError(e: Throwable) {
                    Log.d("getNews", " onError")
                    e.printStackTrace()
                    homeView.hideLoader()
                    // Retrofit raises HttpException for non-2xx responses, so only those failures
                    // carry a status code. For example, a 401 response passes 401 to errorManager,
                    // while a connection failure only hides the loader.
                    if (e is HttpException) {
                        FuncUtil.errorManager(e.code(), homeView, homeView as HomeActivity)
                    }
                }
            })
    }

    fun getLinks() {

        homeView.showLoader()
        val myTrace = FirebasePerformance.getInstance()
            .newHttpMetric(Constants.API_URL + "/api/links", "récupération des liens utiles ")
        myTrace.start()

        httpApi.getLinks()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<List<URLItemData>>() {
                override fun onNext(linksList: List<URLItemData>) {
                    Log.d("getLinks", " onNext")
                    homeView.initListURL(linksList)
                    homeView.hideLoader()
                }

                override fun onComplete() {
                    myTrace.stop()
                }

                // Failures here are only logged and the loader is hidden; status codes are not
                // forwarded to FuncUtil.errorManager.
                override fun onError(e: Throwable) {
                    Log.d("getLinks", " onError")
                    e.printStackTrace()
                    homeView.hideLoader()
                }
            })
    }


    /**
     * No loader is shown and the response body is ignored, so this call never changes the view.
     */
    fun registerDeviceToken(token: String) {
        val myTrace = FirebasePerformance.getInstance()
            .newHttpMetric(Constants.API_URL + "/api/registerDeviceToken", "save device token")
        myTrace.start()

        httpApi.registerDeviceToken(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<ResponseBody>() {
                override fun onNext(data: ResponseBody) {
                    Log.d("registerDeviceToken", " onNext")
                }

                override fun onComplete() {
                    myTrace.stop()
                }

                override fun onError(e: Throwable) {
                    Log.d("registerDeviceToken", " onError")
                    e.printStackTrace()
                }
            })
    }

}
