package com.solrefen.modep.util

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.solrefen.modep.BaseView
import com.solrefen.modep.R
import com.solrefen.modep.api.HttpApi
import com.solrefen.modep.ui.notification.NotificationActivity
import com.solrefen.modep.ui.signin_signup.SignInActivity
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object FuncUtil {

    // Server dates come as "2020-01-31 10:00:00" or "2020-01-31"; they are shown as "31/01/2020".
    private val SERVER_DATE_FORMATS = arrayOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
    private const val DISPLAY_DATE_FORMAT = "dd/MM/yyyy"
    private const val DOWNLOAD_CHANNEL = "modep_downloads"

    /**
     * The REST client of the app, on Constants.API_URL.
     */
    fun createBuider(context: Context): HttpApi {
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
        return Retrofit.Builder()
            .baseUrl(Constants.API_URL.trimEnd('/') + "/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(HttpApi::class.java)
    }

    /**
     * An expired session (Constants.TOKEN_EXPIRED) signs the member out and goes back to sign-in;
     * any other HTTP status shows the unknown-error message.
     */
    fun errorManager(code: Int, view: BaseView, activity: Activity) {
        if (code == Constants.TOKEN_EXPIRED) {
            ModepCache(activity).putBoolean("rememberme", false)
            SignInActivity.adherent = null
            view.showMessage(R.string.session_expired)
            val intent = Intent(activity, SignInActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
            activity.finish()
        } else {
            view.showMessage(R.string.ERROR_UNKNOWN)
        }
    }

    /**
     * A copy of the body that can be read once more; the original is consumed.
     */
    fun cloneResponseBody(body: ResponseBody?): ResponseBody? {
        if (body == null) return null
        return ResponseBody.create(body.contentType(), body.bytes())
    }

    fun getBodyAsString(body: ResponseBody?): String {
        return body?.string() ?: ""
    }

    fun openUrl(url: String?, context: Context) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun hideKeyBoard(activity: Activity) {
        val view = activity.currentFocus ?: activity.window.decorView
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * A Moroccan mobile or fixed number: 0 then 5, 6 or 7 and eight digits, or the same after
     * +212 or 00212 without the 0.
     */
    fun isPhoneValid(phone: String): Boolean {
        return Regex("^(0|\\+212|00212)[5-7][0-9]{8}$").matches(phone.replace(" ", ""))
    }

    fun convertDate(date: String?): String {
        if (date == null) return ""
        val parsed = parseServerDate(date) ?: return date
        return SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.FRANCE).format(parsed)
    }

    /**
     * A date of the server, or the epoch when there is none, so that such items sort last.
     */
    fun dateFromString(date: String?): Date {
        return date?.let { parseServerDate(it) } ?: Date(0)
    }

    private fun parseServerDate(date: String): Date? {
        for (format in SERVER_DATE_FORMATS) {
            try {
                val sdf = SimpleDateFormat(format, Locale.FRANCE)
                sdf.isLenient = false
                return sdf.parse(date)
            } catch (e: Exception) {
            }
        }
        return null
    }

    /**
     * Rounds half up to two decimals; no value counts as 0.
     */
    fun FloatWithTowNum(value: Float?): Float {
        if (value == null) return 0f
        return BigDecimal(value.toString()).setScale(2, RoundingMode.HALF_UP).toFloat()
    }

    fun convertDpToPixels(dp: Float, context: Context): Int {
        return Math.round(dp * context.resources.displayMetrics.density)
    }

    /**
     * Sets the unseen count on the launcher icon through the badge broadcast that launchers read.
     */
    fun setNotificationCount(context: Context, count: Int) {
        val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
        intent.putExtra("badge_count", count)
        intent.putExtra("badge_count_package_name", context.packageName)
        intent.putExtra("badge_count_class_name", context.packageManager.getLaunchIntentForPackage(context.packageName)?.component?.className)
        context.sendBroadcast(intent)
    }

    fun openNotifications(activity: Activity, type: String) {
        val intent = Intent(activity, NotificationActivity::class.java)
        intent.putExtra("type", type)
        activity.startActivity(intent)
    }

    /**
     * Tells the user that a downloaded file was saved at path; tapping the notification opens it.
     */
    fun sendNotification(context: Context, path: String) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(DOWNLOAD_CHANNEL,
                context.getString(R.string.download_channel), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val file = File(path)
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        val open = Intent(Intent.ACTION_VIEW)
        open.setDataAndType(uri, if (file.name.endsWith(".pdf")) "application/pdf" else "*/*")
        open.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        val pending = PendingIntent.getActivity(context, path.hashCode(), open,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, DOWNLOAD_CHANNEL)
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentTitle(context.getString(R.string.download_done))
            .setContentText(file.name)
            .setContentIntent(pending)
            .setAutoCancel(true)
            .build()
        manager.notify(path.hashCode(), notification)
    }

    /**
     * Shows fragment in containerId and keeps the step on the back stack, so Back can return to
     * the previous one.
     */
    fun displayFragment(fm: FragmentManager, fragment: Fragment, containerId: Int, tag: String) {
        fm.beginTransaction()
            .replace(containerId, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    fun hideErrorMessages(views: Array<View>) {
        for (view in views) {
            view.visibility = View.GONE
        }
    }
}
