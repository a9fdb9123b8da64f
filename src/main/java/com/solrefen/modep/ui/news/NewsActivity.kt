/*
 * Shows one news item passed in through the launching intent. The title goes into a text view, and
 * the full text is wrapped in an aligned span and rendered as HTML in a web view. The banner is
 * fetched off the main thread by an inner task, which shows a loader while it works and sets the
 * image only when decoding succeeds. The header reuses the profile bitmap held by HomeActivity,
 * shows the unseen-notification count read from ModepCache, and links to the notification and
 * profile screens. Each resume logs a screen view.
 */
package com.solrefen.modep.ui.news

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.solrefen.modep.R
import com.solrefen.modep.model.NewsItemData
import com.solrefen.modep.ui.home.HomeActivity
import com.solrefen.modep.ui.notification.NotificationActivity
import com.solrefen.modep.ui.profile.ProfileActivity
import com.solrefen.modep.util.ModepCache
import com.solrefen.modep.util.WebViewTrustAll
import com.wang.avi.AVLoadingIndicatorView
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_news.*
import java.io.InputStream
import java.net.URL

class NewsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)


        // When the "news" extra is absent, the title, body and banner are left as the layout
        // defines them, but the header and listeners below are still set up.
        val n = intent.getParcelableExtra<NewsItemData>("news")
        if (n != null) {
            newsTitle.text = n.title
            newsBody.setBackgroundColor(Color.TRANSPARENT)
            newsBody.settings.javaScriptEnabled = true
            newsBody.webViewClient = WebViewTrustAll(this)
            var source = ""

            // The check ignores case, so "TRUE" or "True" also gives right alignment, and any
            // other value gives justified text.
            source = if (n.is_arabic.equals("true", true)) {
                "<span style=\"text-align: right;\">" + n.full_text + "</span>"
            } else {
                "<span style=\"text-align: justify; text-justify: inter-word;\">" + n.full_text + "</span>"
            }
            newsBody.loadDataWithBaseURL("", source, "text/html", "UTF-8", "");
            // The banner URL reaches doInBackground as urls[0]. A new task is started on every
            // onCreate, including after a configuration change.
            DownloadImageTask(image).execute(n.banner);


        }


        back.setOnClickListener {
            finish()
        }
        actTitle.setText(R.string.top_actualites_fr)
        if (HomeActivity.profileImage != null) {
            profileImg.setImageBitmap(HomeActivity.profileImage)
        }
        initNotifications()

        notifGlobal.setOnClickListener {
            val intent = Intent(this@NewsActivity, NotificationActivity::class.java)
            startActivity(intent)
        }

        profileImg.setOnClickListener {
            val intent = Intent(this@NewsActivity, ProfileActivity::class.java)
            startActivity(intent)
        }


    }

    fun initNotifications() {
        val cache = ModepCache(this)
        // An empty cached value is shown as "0", so the badge reads zero instead of blank.
        var unseens = cache.getString("unseens");
        if (unseens == "") {
            unseens = "0";
        }
        generalNotif.text = unseens
    }

    override fun onResume() {
        super.onResume()
        var bundle: Bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "ACTUALITE")
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

    }


    /**
     * The image view is captured when the task is built, and onPostExecute writes to it on the
     * main thread.
     */
    private inner class DownloadImageTask(var bmImage: ImageView) : AsyncTask<String, Void, Bitmap?>() {
        override fun doInBackground(vararg urls: String): Bitmap? {
            // doInBackground runs on a worker thread, so the loader's visibility has to be changed
            // through runOnUiThread.
            runOnUiThread { findViewById<AVLoadingIndicatorView>(R.id.loader).visibility = View.VISIBLE }
            val urldisplay = urls[0]
            var bitmap: Bitmap? = null
            try {
                val `in`: InputStream = FirebasePerfUrlConnection.openStream(URL(urldisplay))
                // use closes the stream even when decoding throws. decodeStream returns null for
                // data it cannot decode, and any network or decode exception is caught above, so
                // every failure ends as a null result.
                bitmap = `in`.use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return bitmap
        }

        override fun onPostExecute(result: Bitmap?) {
            // The loader is hidden whether or not the download worked. A null result leaves the
            // view's existing image in place.
            findViewById<AVLoadingIndicatorView>(R.id.loader).visibility = View.GONE;
            if (result != null) {
                bmImage.setImageBitmap(result)
                Log.e("Profile", "Je suis la ")
            }
        }
    }
}
