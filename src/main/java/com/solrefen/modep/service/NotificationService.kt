/*
 * Reports to the server through HttpApi that the notification with a given id has been seen,
 * timing the call with a Firebase Performance HTTP metric. The request runs on the IO scheduler
 * and its callbacks run on the main thread. The response value is ignored and failures are only
 * logged, so the NotificationView is used only to build the HttpApi, via a cast to
 * NotificationActivity.
 */
package com.solrefen.modep.service

import com.google.firebase.perf.FirebasePerformance
import com.solrefen.modep.api.HttpApi
import com.solrefen.modep.ui.notification.NotificationActivity
import com.solrefen.modep.ui.notification.NotificationView
import com.solrefen.modep.util.Constants
import com.solrefen.modep.util.FuncUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import android.util.Log

class NotificationService (notificationView: NotificationView){

    var httpApi: HttpApi
    var notificationView: NotificationView

    init {
        this.notificationView = notificationView
        httpApi = FuncUtil.createBuider(this.notificationView as NotificationActivity)
    }

    /**
     * No loader is shown, so this call does not block or change the notification screen.
     */
    fun seenNotification(id: Int){
        val myTrace = FirebasePerformance.getInstance()
            .newHttpMetric(Constants.API_URL + "/api/seenNotification", "seen Notification")
        myTrace.start()

        httpApi.seenNotification(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<Any>() {
                override fun onNext(any: Any) {
                    Log.d("seenNotification", " onNext")

                }

                override fun onComplete() {
                    myTrace.stop()
                }

                override fun onError(e: Throwable) {
                    Log.d("seenNotification", " onError")
                    e.printStackTrace()
                }
            })

    }

}
