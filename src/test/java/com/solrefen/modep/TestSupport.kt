package com.solrefen.modep

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.solrefen.modep.stub.StubServer
import com.solrefen.modep.ui.home.HomeActivity
import com.solrefen.modep.ui.signin_signup.SignInActivity
import com.solrefen.modep.util.ModepCache
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The stub REST server of stubs/server, started once on a free port; the app is pointed at it. */
object Stub {
    val server: StubServer by lazy {
        StubServer().start().also { System.setProperty("modep.api.url", it.baseUrl) }
    }

    /** A fresh server state, no member signed in and an empty app cache. */
    fun reset() {
        server.reset()
        SignInActivity.adherent = null
        HomeActivity.profileImage = null
        // Each test has its own storage folder; FileProvider keeps the first one it saw.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as HashMap<*, *>).clear() }
        RuntimeEnvironment.getApplication().getSharedPreferences("com.solrefen.modep", 0).edit().clear().commit()
    }
}

/** Runs the main looper, moving its clock on, until condition holds (the app's HTTP calls answer on it). */
fun idleUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** Lets the calls in flight answer, for about a second. */
fun settle() = repeat(10) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    Thread.sleep(50)
}

fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls)).setup().get()

/**
 * Launches cls and, once ready holds, recreates it as the system does after a rotation: answers the
 * new activity once ready holds for it too.
 */
fun <T : Activity> recreated(cls: Class<T>, intent: Intent? = null, ready: (T) -> Boolean = { true }): T {
    val controller = Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls)).setup()
    for (recreate in listOf(false, true)) {
        if (recreate) controller.recreate()
        idleUntil { ready(controller.get()) }
        settle()
    }
    return controller.get()
}

/** The activity started next by this one, waiting for it. */
fun Activity.awaitStarted(): Intent {
    var next: Intent? = null
    idleUntil { next = shadowOf(this).nextStartedActivity; next != null }
    return next!!
}

/** Signs in through SignInActivity and answers the intent of the screen it opens (Home). */
fun signIn(login: String = "karim", password: String = "Modep2024"): Intent {
    val activity = launch(SignInActivity::class.java)
    activity.findViewById<TextView>(R.id.signinUsername).text = login
    activity.findViewById<TextView>(R.id.signinPassword).text = password
    activity.findViewById<View>(R.id.signinValidate).performClick()
    return activity.awaitStarted()
}

/** Home for the member signed in, with its calls answered. */
fun home(intent: Intent = signIn()): HomeActivity {
    val home = launch(HomeActivity::class.java, intent)
    idleUntil { home.findViewById<View>(R.id.newsLoader).visibility == View.GONE && Stub.server.deviceTokens.isNotEmpty() }
    return home
}

/** Binds row position of the list as the RecyclerView does, and answers the row's view. */
fun row(list: RecyclerView, position: Int): View {
    @Suppress("UNCHECKED_CAST")
    val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
    adapter.bindViewHolder(holder, position)
    return holder.itemView
}

fun Activity.startedClass(): String? = shadowOf(this).nextStartedActivity?.component?.className

fun Activity.type(id: Int, text: String) {
    findViewById<TextView>(id).text = text
}

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

fun Activity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

/** A call button first asks for CALL_PHONE; once it is granted, the tap dials tel. */
fun assertCallsAfterPermission(screen: Activity, callButton: View, tel: String) {
    callButton.performClick()
    assertEquals(Manifest.permission.CALL_PHONE, shadowOf(screen).lastRequestedPermission.requestedPermissions[0])
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
    callButton.performClick()
    val call = shadowOf(screen).nextStartedActivity
    assertEquals(Intent.ACTION_CALL to tel, call.action to call.dataString)
}

fun cache() = ModepCache(RuntimeEnvironment.getApplication())

fun lastToast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

/** The texts a person sees on the screen, in order. */
fun visibleTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.ifBlank { view.hint ?: "" }.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    else -> emptyList()
}
