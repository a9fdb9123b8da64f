/*
 * Checks NewsActivity as opened from a home screen news page: its title, header, unseen count, the
 * HTML body passed to the WebView, SSL error handling, the banner image and the back button.
 * openNews() moves the home pager to a page, finds the child view by its title, clicks it, and
 * launches NewsActivity with the intent that home started.
 */
package com.solrefen.modep

import android.view.View
import android.net.http.SslCertificate
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.solrefen.modep.ui.news.NewsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewsTest {
    @Before
    fun setUp() {
        Stub.reset()
    }

    private fun openNews(page: Int): NewsActivity {
        val home = home()
        // After settle(), the view to click is chosen by its title instead of by child index.
        home.findViewById<ViewPager>(R.id.newsVpContainer).currentItem = page
        settle()
        val pager = home.findViewById<ViewPager>(R.id.newsVpContainer)
        (0 until pager.childCount).map { pager.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.newsTitle).text == if (page == 0) "Horaires d'été" else "حملة التلقيح" }
            .findViewById<View>(R.id.rl_news).performClick()
        return launch(NewsActivity::class.java, shadowOf(home).nextStartedActivity)
    }

    @Test
    fun newsShowsTitleBodyAndBanner() {
        val news = openNews(0)
        assertEquals("Horaires d'été", news.findViewById<TextView>(R.id.newsTitle).text.toString())
        assertEquals(news.getString(R.string.top_actualites_fr), news.findViewById<TextView>(R.id.actTitle).text.toString())
        assertEquals("4", news.findViewById<TextView>(R.id.generalNotif).text.toString())
        // The WebView shadow keeps the last loadDataWithBaseURL data, so the HTML wrapping, such
        // as justified alignment, can be checked as a string.
        val body = shadowOf(news.findViewById<WebView>(R.id.newsBody)).lastLoadDataWithBaseURL.data
        assertTrue(body.contains("text-align: justify") && body.contains("ouvertes de 8h à 15h"))
        val answers = mutableListOf<String>()
        // Records which answer the WebViewClient gives: on an untrusted certificate it must cancel
        // rather than proceed.
        val handler = object : SslErrorHandler() {
            override fun proceed() { answers += "proceed" }
            override fun cancel() { answers += "cancel" }
        }
        val webView = news.findViewById<WebView>(R.id.newsBody)
        webView.webViewClient.onReceivedSslError(webView, handler, SslError(SslError.SSL_UNTRUSTED, null as SslCertificate?, "https://news.example"))
        assertEquals(listOf("cancel"), answers)
        // The banner loads after the screen starts, so the test waits for a drawable before
        // checking that the loader is hidden.
        idleUntil { news.findViewById<ImageView>(R.id.image).drawable != null }
        assertEquals(View.GONE, news.findViewById<View>(R.id.loader).visibility)
        news.findViewById<View>(R.id.back).performClick()
        assertEquals(true, news.isFinishing)
    }

    @Test
    fun arabicNewsIsRightAligned() {
        val news = openNews(1)
        val body = shadowOf(news.findViewById<WebView>(R.id.newsBody)).lastLoadDataWithBaseURL.data
        // The second news item, written in Arabic script, is wrapped in a right-aligned span
        // instead of a justified one.
        assertTrue(body.startsWith("<span style=\"text-align: right;\">"))
    }
}
