/*
 * Drives HomeActivity under Robolectric against the Stub server and checks what the home screen
 * shows and where each tap leads. Each test gets a started home screen from home(), clicks views,
 * then reads the next started activity from the Robolectric shadow to see which screen the app
 * opened. Counts and flags are shared across screens through cached keys such as "unseens" and
 * "rememberme" and through the static HomeActivity.profileImage and SignInActivity.adherent, so
 * tests read them after a click rather than from a view alone. The error test sets
 * Stub.server.failures before launching so that the news request fails.
 */
package com.solrefen.modep

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.solrefen.modep.model.NewsItemData
import com.solrefen.modep.ui.assistanat.AssistanatActivity
import com.solrefen.modep.ui.caad.CaadActivity
import com.solrefen.modep.ui.ep.PaymentCommitmentActivity
import com.solrefen.modep.ui.family_situation.FamilySituationActivity
import com.solrefen.modep.ui.home.HomeActivity
import com.solrefen.modep.ui.information_center.InformationCenterActivity
import com.solrefen.modep.ui.notification.NotificationActivity
import com.solrefen.modep.ui.pcc.AdditionalSupportActivity
import com.solrefen.modep.ui.refund.RefundActivity
import com.solrefen.modep.ui.signin_signup.SignInActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Before
    fun setUp() {
        // Runs before every test; the tests write Stub.server.failures and read
        // Stub.server.deviceTokens, so each test starts from the state this reset leaves.
        Stub.reset()
    }

    /**
     * Converts the CharSequence to a String, because a styled CharSequence would not compare equal
     * to a String in assertEquals.
     */
    private fun text(home: HomeActivity, id: Int) = home.findViewById<TextView>(id).text.toString()

    @Test
    fun homeShowsTheMemberCountsNewsLinksAndSendsTheToken() {
        val home = home()
        assertEquals("Karim ALAOUI", text(home, R.id.homeName))
        assertEquals("NAX 100200", text(home, R.id.homeNax))
        // Repeats the name twenty times. After settle() lays out the new text, the name view must
        // still end left of the menu button instead of running under it.
        home.findViewById<TextView>(R.id.homeName).text = "Karim ALAOUI ".repeat(20)
        settle()
        assertEquals(true, home.findViewById<View>(R.id.homeName).right <= home.findViewById<View>(R.id.menu).left)
        // The three per-type unseen counts, 1, 1 and 2, add up to the global 4. That same 4 is
        // cached under unseens and sent as the launcher badge count.
        assertEquals(listOf("1", "1", "2", "4"), listOf(R.id.refundUnseen, R.id.PCUnseen, R.id.generalUnseen, R.id.globalNotif).map { text(home, it) })
        assertEquals("4", cache().getString("unseens"))
        // Takes the last badge broadcast, since earlier ones may carry older counts; the count
        // travels in the badge_count extra.
        val badge = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last { it.action == "android.intent.action.BADGE_COUNT_UPDATE" }
        assertEquals(4, badge.getIntExtra("badge_count", 0))
        // The home launch must have sent the device token to the server exactly once.
        assertEquals(1, Stub.server.deviceTokens.size)
        assertNotNull(HomeActivity.profileImage)

        // The news pager holds two pages. Clicking the news block starts a screen that carries the
        // current NewsItemData as the news parcelable.
        assertEquals(2, home.findViewById<ViewPager>(R.id.newsVpContainer).adapter!!.count)
        home.findViewById<View>(R.id.rl_news).performClick()
        val news = shadowOf(home).nextStartedActivity
        assertEquals("Horaires d'été", news.getParcelableExtra<NewsItemData>("news")!!.title)

        val links = home.findViewById<RecyclerView>(R.id.urlRecycler)
        assertEquals(3, links.adapter!!.itemCount)
        // Row 1 of the three link rows opens its URL through ACTION_VIEW, so another app handles
        // it rather than an in-app screen.
        row(links, 1).findViewById<View>(R.id.urlImg).performClick()
        val link = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://www.sante.example", link.dataString)
    }

    @Test
    fun recreatedHomeKeepsItsNewsPages() {
        // Waits until the news loader is gone on the recreated screen. Titles are compared as a
        // set because the pager's child order need not follow page order.
        val home = recreated(HomeActivity::class.java, signIn()) { it.findViewById<View>(R.id.newsLoader).visibility == View.GONE }
        val pager = home.findViewById<ViewPager>(R.id.newsVpContainer)
        assertEquals(setOf("Horaires d'été", "حملة التلقيح"), (0 until pager.childCount).map { pager.getChildAt(it).findViewById<TextView>(R.id.newsTitle).text.toString() }.toSet())
    }

    @Test
    fun servicesOpenTheirScreensAndPcTogglesItsBlock() {
        val home = home()
        val services = home.findViewById<RecyclerView>(R.id.serviceRecycler)
        // Maps each service position to the screen it starts. Position 1 is left out because it
        // toggles pcBloc instead of starting a screen.
        val expected = mapOf(0 to RefundActivity::class.java, 2 to FamilySituationActivity::class.java, 3 to CaadActivity::class.java,
            4 to InformationCenterActivity::class.java, 5 to AssistanatActivity::class.java)
        for ((position, screen) in expected) {
            row(services, position).performClick()
            assertEquals(screen.name, home.startedClass())
        }
        val pcBloc = home.findViewById<View>(R.id.pcBloc)
        // The first tap on position 1 shows pcBloc, whose two buttons each start a screen. A
        // second tap hides it again.
        row(services, 1).performClick()
        assertEquals(View.VISIBLE, pcBloc.visibility)
        home.findViewById<View>(R.id.epBtn).performClick()
        assertEquals(PaymentCommitmentActivity::class.java.name, home.startedClass())
        home.findViewById<View>(R.id.pcBtn).performClick()
        assertEquals(AdditionalSupportActivity::class.java.name, home.startedClass())
        row(services, 1).performClick()
        assertEquals(View.GONE, pcBloc.visibility)
    }

    @Test
    fun shortcutsOpenNotificationsAndMenuSignsOut() {
        val home = home()
        // Pairs each shortcut with the tab index NotificationActivity must open on;
        // allNotifications also lands on tab 2.
        val shortcuts = listOf(R.id.refundNotif to 0, R.id.pcNotif to 1, R.id.generalNotif to 2, R.id.allNotifications to 2)
        for ((shortcut, tab) in shortcuts) {
            home.findViewById<View>(shortcut).performClick()
            val intent = shadowOf(home).nextStartedActivity
            assertEquals(NotificationActivity::class.java.name, intent.component?.className)
            // Launches the screen with the intent the shortcut built. This checks that the tab
            // choice survives in the intent extras, not only that the right class was chosen.
            val notifications = launch(NotificationActivity::class.java, intent)
            assertEquals(tab, notifications.findViewById<ViewPager>(R.id.assistanatVpContainer).currentItem)
        }

        // Sets rememberme so the test can see the menu sign-out clear it, along with the static
        // profile image.
        cache().putBoolean("rememberme", true)
        home.findViewById<View>(R.id.menu).performClick()
        assertEquals(false, cache().getBoolean("rememberme"))
        assertNull(HomeActivity.profileImage)
        assertEquals(SignInActivity::class.java.name, home.startedClass())
        assertEquals(true, home.isFinishing)
    }

    @Test
    fun memberWithAPictureGetsItDownloaded() {
        // Switches to the member whose profile has a picture. SignInActivity is launched with
        // these cached values, and the intent it goes on to start is handed to home().
        cache().putString("nax", "300400")
        cache().putBoolean("rememberme", true)
        val home = home(launch(SignInActivity::class.java).awaitStarted())
        assertEquals("Salma BENNANI", text(home, R.id.homeName))
        // The picture arrives after the screen is up, so the test waits for the static
        // profileImage before checking that the loader is hidden.
        idleUntil { HomeActivity.profileImage != null }
        assertEquals(View.GONE, home.findViewById<View>(R.id.loaderImgProfile).visibility)
    }

    @Test
    fun httpErrorsOnNewsGoThroughErrorManager() {
        val intent = signIn()
        // A 500 on the news endpoint shows the generic unknown-error toast and starts no activity,
        // so the user stays on home.
        Stub.server.failures["/api/news"] = 500
        val home = home(intent)
        idleUntil { lastToast() != null }
        assertEquals(home.getString(R.string.ERROR_UNKNOWN), lastToast())
        assertNull(shadowOf(home).nextStartedActivity)

        // A 403 is handled as an expired session: the screen finishes and returns to sign-in,
        // rememberme is cleared and the held SignInActivity.adherent is dropped.
        Stub.server.failures["/api/news"] = 403
        cache().putBoolean("rememberme", true)
        val expired = launch(HomeActivity::class.java, intent)
        idleUntil { expired.isFinishing }
        assertEquals(SignInActivity::class.java.name, expired.startedClass())
        assertEquals(expired.getString(R.string.session_expired), lastToast())
        assertEquals(false, cache().getBoolean("rememberme"))
        assertNull(SignInActivity.adherent)
    }
}
