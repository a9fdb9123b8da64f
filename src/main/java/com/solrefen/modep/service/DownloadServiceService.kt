/*
 * Downloads files through HttpApi and hands the raw ResponseBody to DownloadService.downloadFile.
 * Each method subscribes on the IO scheduler and observes on the main thread. On success, the
 * loader is hidden before the body is passed on. On any error, the loader is hidden and the
 * generic ERROR_UNKNOWN message is shown, with no distinction by HTTP status. Neither call records
 * a Firebase metric.
 */
package com.solrefen.modep.service

import android.util.Log

import com.solrefen.modep.R
import com.solrefen.modep.api.HttpApi
import com.solrefen.modep.ui.download_service.DownloadService
import com.solrefen.modep.util.FuncUtil
import com.solrefen.modep.util.ModepCache

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

class DownloadServiceService(var downloadService: DownloadService){
    var httpApi: HttpApi
    init {
        this.httpApi=FuncUtil.createBuider(downloadService)
    }

    fun downloadFile(fileName: String) {
        // This path hides the loader but never shows it, so any loader seen here must have been
        // shown by the caller.
        httpApi.download(fileName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : DisposableObserver<ResponseBody>() {
            override fun onNext(t: ResponseBody) {
                Log.d("downloadFile", " onNext")
                downloadService.hideLoaderRefund()
                downloadService.downloadFile(t)
            }

            override fun onError(e: Throwable) {
                Log.d("downloadFile", " onError")
                downloadService.hideLoaderRefund()
                downloadService.showMessage(R.string.ERROR_UNKNOWN)
                e.printStackTrace()

            }
            override fun onComplete() {}

        })
    }

    fun downloadDossierSA(id: String) {
        this.downloadService.showLoaderRefund()
        // The nax comes from ModepCache under the key "nax" rather than from a parameter, and the
        // request is sent with whatever value that lookup returns.
        val naxLocal = ModepCache(this.downloadService).getString("nax")
        httpApi.downloadDossierSA(id,naxLocal).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : DisposableObserver<ResponseBody>() {
            override fun onNext(t: ResponseBody) {
                Log.d("downloadDossierSA", " onNext")
                downloadService.hideLoaderRefund()
                downloadService.downloadFile(t)
            }

            override fun onError(e: Throwable) {
                Log.d("downloadDossierSA", " onError")
                downloadService.hideLoaderRefund()
                downloadService.showMessage(R.string.ERROR_UNKNOWN)
                e.printStackTrace()

            }
            override fun onComplete() {}

        })
    }
}
