/*
 * Sends profile picture changes to the server and reports the outcome to a ProfileView. Both
 * changeProfile overloads follow one path: show the loader, start a Firebase HTTP metric, run the
 * HttpApi call on an IO thread, then on the main thread tell the view about success or failure and
 * hide the loader. The multipart overload passes the caller's Uri back on success, while the
 * avatar overload passes the avatar string returned by the server. The view given to the
 * constructor must be a ProfileActivity, because it is cast to one to build the HttpApi.
 */
package com.solrefen.modep.service

import android.net.Uri
import android.util.Log
import com.google.firebase.perf.FirebasePerformance
import com.solrefen.modep.api.HttpApi
import com.solrefen.modep.model.ChangeProfileResponse
import com.solrefen.modep.ui.profile.ProfileActivity
import com.solrefen.modep.ui.profile.ProfileView
import com.solrefen.modep.util.Constants
import com.solrefen.modep.util.FuncUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import retrofit2.HttpException

class ProfileService(profileView: ProfileView) {

    var profileView: ProfileView
    var httpApi: HttpApi

    init {
        this.profileView = profileView
        // The cast throws ClassCastException for any other ProfileView implementation, so
        // construction fails before any request can be made.
        httpApi = FuncUtil.createBuider(profileView as ProfileActivity)
    }

    fun changeProfile(nax: String, file: MultipartBody.Part?, uri: Uri) {
        Log.d("WS ", " changeProfile ")
        profileView.showLoader()
        val myTrace = FirebasePerformance.getInstance().newHttpMetric(Constants.API_URL + "/api/changeProfile", "Edit photo de profil")
        myTrace.start()
        // subscribeOn moves the request to the IO scheduler, and observeOn delivers the observer
        // callbacks on the main thread, where the view may be touched.
        httpApi.changeProfile(nax, file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ChangeProfileResponse>() {
                    override fun onNext(t: ChangeProfileResponse) {
                        Log.d("changeProfile", " onNext")
                        // The view receives the local uri it was given, not data from the
                        // response.
                        profileView.uploadSuccess(uri)
                        profileView.hideLoader()
                    }

                    override fun onError(e: Throwable) {
                        Log.d("changeProfile", " onError")
                        profileView.uploadFailed("")
                        e.printStackTrace()
                        profileView.hideLoader()
                        // Only HTTP status errors reach errorManager, along with their status
                        // code; network or parsing failures stop at uploadFailed.
                        if (e is HttpException)
                            FuncUtil.errorManager(e.code(), profileView,profileView as ProfileActivity)
                        myTrace.stop()
                    }

                    override fun onComplete() {
                        myTrace.stop()
                    }
                })
    }

    fun changeProfile(nax: String, avatar: String?) {
        profileView.showLoader()
        val myTrace = FirebasePerformance.getInstance().newHttpMetric(Constants.API_URL + "/api/profile", "Edit avatar")
        myTrace.start()
        httpApi.setAvatar(nax, avatar)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ChangeProfileResponse>() {
                    override fun onNext(t: ChangeProfileResponse) {
                        Log.d("changeProfile", " onNext")
                        // Here the shown image comes from the avatar field of the server response.
                        profileView.uploadSuccess(t.avatar)
                        profileView.hideLoader()
                    }

                    override fun onError(e: Throwable) {
                        Log.d("changeProfile", " onError")
                        profileView.uploadFailed("")
                        e.printStackTrace()
                        profileView.hideLoader()
                    }

                    override fun onComplete() {
                        myTrace?.stop()
                    }
                })
    }
}
