/*
 * Creates one Picasso on first use and hands back that same one afterwards. It is built on the
 * application context, so it does not hold on to the calling activity. It downloads through an
 * OkHttp client that build() gives its own SSL socket factory and hostname verifier.
 */
package com.solrefen.modep.util

import android.annotation.SuppressLint
import android.content.Context
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import okhttp3.OkHttpClient
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

/**
 * The one Picasso of the app, for the link logos; it loads images from hosts whose certificate the
 * device does not trust.
 */
object PicassoTrustAll {

    private var instance: Picasso? = null

    fun getInstance(context: Context): Picasso {
        // The first call builds and stores the instance, and later calls ignore their context
        // argument.
        return instance ?: build(context).also { instance = it }
    }

    private fun build(context: Context): Picasso {
        val trustAll = @SuppressLint("TrustAllX509TrustManager") object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
            override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
        }
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf(trustAll), null)
        val client = OkHttpClient.Builder()
            .sslSocketFactory(sslContext.socketFactory, trustAll)
            .hostnameVerifier { _, _ -> true }
            .build()
        return Picasso.Builder(context.applicationContext)
            .downloader(OkHttp3Downloader(client))
            .build()
    }
}
