/*
 * Runs downloads on the IntentService worker thread. onHandleIntent reads a "fileName" or "id"
 * extra and passes it to a DownloadServiceService built with this service. downloadFile streams a
 * ResponseBody into MODEP_DOSSIERS on external storage and sends a notification with the saved
 * path. The companion's baseView receives loader and message calls on its UI thread.
 */
package com.solrefen.modep.ui.download_service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.solrefen.modep.BaseView
import com.solrefen.modep.service.DownloadServiceService
import com.solrefen.modep.util.FuncUtil
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.ResponseBody

class DownloadService : IntentService(SERVICE_NAME){

    companion object{
        var SERVICE_NAME = "BillsService"
        /**
         * Shared by every instance. The UI helpers do nothing while it is null, and they cast it
         * to AppCompatActivity.
         */
        var baseView:BaseView? = null
    }

    lateinit var downloadServiceService : DownloadServiceService
    var intent : Intent? = null

    var totalFileSize = 0
    var fileName: String? = null

    override fun onHandleIntent(intent: Intent?) {
        downloadServiceService = DownloadServiceService(this)
        fileName = intent?.getStringExtra("fileName")
        if(fileName != null){
            downloadServiceService.downloadFile(fileName!!)
        }
        val id = intent?.getStringExtra("id")
        if(id != null){
            downloadServiceService.downloadDossierSA(id)
            // For id 7 this gives Dossier_SA_7. downloadFile reads this field when it names the
            // saved file.
            fileName   = "Dossier_SA_$id"

        }
        this.intent = intent

    }

     fun downloadFile(file: ResponseBody) {
        try {
            var count: Int
            val data = ByteArray(4096 )
            val input = BufferedInputStream(file.byteStream(), 8192)
            val outputFile = File(Environment.getExternalStorageDirectory().toString()+"/MODEP_DOSSIERS")
            if (!outputFile.isDirectory) {
                outputFile.mkdirs()
            }
            // This local copy shadows the field, so the extension below changes only the saved
            // name and not this.fileName.
            var fileName = fileName
            // Before Android 10 the saved file gets a .pdf extension
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                fileName += ".pdf"
            }
            val fileToSave = File(outputFile, fileName)
            // Canonical paths resolve .. and links. A name such as ../x would land outside
            // MODEP_DOSSIERS, so it fails the prefix check and is refused.
            if (!fileToSave.canonicalPath.startsWith(outputFile.canonicalPath + File.separator)) {
                input.close()
                throw IOException("Invalid file name: $fileName")
            }
            Log.e("FileDownload", "$outputFile | $fileName | ${this.fileName}")
            Log.e("URL", "$fileToSave")
            val output = FileOutputStream(fileToSave)
            // Copies in 4096-byte chunks until read returns -1. count is the number of bytes
            // actually read, which can be fewer than 4096.
            while (input.read(data).also { count = it } != -1) {
                output.write(data, 0, count)

            }
            var context: Context = applicationContext
            FuncUtil.sendNotification(context, outputFile.toString() + "/" + fileName)
            output.flush()
            output.close()
            input.close()
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e("ERROR STORE FILE", e.message)
        }
    }

    override fun onTaskRemoved(rootIntent: Intent) {

    }

    /**
     * Each helper hops to the activity's main thread because this service runs on a worker thread.
     */
    fun showLoaderRefund() {
        baseView?.apply {
            (this as AppCompatActivity).runOnUiThread {
                baseView!!.showLoader()
            }
        }
    }

    fun hideLoaderRefund() {
        baseView?.apply {
            (this as AppCompatActivity).runOnUiThread {
                baseView!!.hideLoader()
            }
        }
    }
    fun showMessage(index: Int) {
        baseView?.apply {
            (this as AppCompatActivity).runOnUiThread {
                baseView!!.showMessage(index)
            }
        }
    }



}
