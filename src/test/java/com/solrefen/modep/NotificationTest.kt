/*
 * Tests NotificationActivity, opened from the home screen's allNotifications shortcut, whose three
 * tabs list the SA_FOLDER, TP_FOLDER and GENERAL notifications in that order. Tapping an unseen
 * row marks it seen, lowers the cached unseens count, updates both the Stub data and the held
 * SignInActivity.adherent, and starts the screen for the notification's type or topic. list()
 * returns a tab's shown list, and seen() reads the seen flag the server now holds.
 */
package com.solrefen.modep

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.solrefen.modep.model.ICIndexTab
import com.solrefen.modep.ui.caad.CaadActivity
import com.solrefen.modep.ui.home.HomeActivity
import com.solrefen.modep.ui.information_center.InformationCenterActivity
import com.solrefen.modep.ui.notification.NotificationActivity
import com.solrefen.modep.ui.notification.NotificationAdapter
import com.solrefen.modep.ui.pcc.AdditionalSupportActivity
import com.solrefen.modep.ui.refund.RefundActivity
import com.solrefen.modep.ui.signin_signup.SignInActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    private lateinit var screen: NotificationActivity

    @Before
    fun setUp() {
        Stub.reset()
        val home = home()
        home.findViewById<View>(R.id.allNotifications).performClick()
        screen = launch(NotificationActivity::class.java, shadowOf(home).nextStartedActivity)
    }

    /** The list of tab index, with the pager on that tab. */
    private fun list(tab: Int): RecyclerView {
        screen.findViewById<ViewPager>(R.id.assistanatVpContainer).currentItem = tab
        settle()
        // Matches page fragments by the type of their first notification rather than by position
        // in the fragment manager. A page with an empty list never matches, and first() then
        // throws.
        val adapter = screen.supportFragmentManager.fragments.map { it.view?.findViewById<RecyclerView>(R.id.refundRv) }
        return adapter.filterNotNull().first { (it.adapter as NotificationAdapter).listData.firstOrNull()?.type == listOf("SA_FOLDER", "TP_FOLDER", "GENERAL")[tab] }
    }

    /**
     * Searches every notification group under the first member's mobile_user in the Stub data for
     * the id, and returns that notification's seen flag.
     */
    private fun seen(id: Int) = Stub.server.data.getAsJsonArray("members")[0].asJsonObject.getAsJsonObject("mobile_user")
        .getAsJsonObject("notifications").entrySet().flatMap { it.value.asJsonObject.getAsJsonArray("notifications") }
        .first { it.asJsonObject["id"].asInt == id }.asJsonObject["seen"].asBoolean

    @Test
    fun tappingAnUnseenNotificationMarksItSeenAndOpensItsScreen() {
        val tabs = screen.findViewById<TabLayout>(R.id.tablayout)
        assertEquals(listOf(R.string.remboursements_fr, R.string.prise_en_charge_fr, R.string.notifications_fr).map { screen.getString(it) },
            (0..2).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.title).text.toString() })
        assertEquals("4", screen.findViewById<TextView>(R.id.generalNotif).text.toString())

        val sa = list(0)
        // The SA list shows id 2 before id 1, and the date is formatted as day/month/year.
        assertEquals(listOf(2, 1), (sa.adapter as NotificationAdapter).listData.map { it.id })
        val row = row(sa, 0)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.unseenNotif).visibility)
        assertEquals("05/03/2024", row.findViewById<TextView>(R.id.date).text.toString())
        row.performClick()
        assertEquals(RefundActivity::class.java.name, screen.startedClass())
        // The cached count drops from 4 to 3 right after the tap. The server update follows later,
        // so the test waits for it with idleUntil.
        assertEquals("3", cache().getString("unseens"))
        idleUntil { seen(2) }
        // Both SA notifications are now seen in the in-memory member too, so screens that read
        // SignInActivity.adherent agree with the server.
        val held = SignInActivity.adherent!!.mobile_user.notifications!!["SA_FOLDER"]!!.notifications!!
        assertEquals(listOf(true, true), held.map { it.seen })
        assertEquals(View.GONE, row(sa, 0).findViewById<View>(R.id.unseenNotif).visibility)
    }

    @Test
    fun recreatedPagesKeepTheirLists() {
        screen = recreated(NotificationActivity::class.java, screen.intent)
        assertEquals(listOf(2, 1), (list(0).adapter as NotificationAdapter).listData.map { it.id })
        assertEquals(listOf(5, 4, 6), (list(2).adapter as NotificationAdapter).listData.map { it.id })
    }

    @Test
    fun eachTypeAndTopicOpensItsScreen() {
        row(list(1), 0).performClick()
        assertEquals(AdditionalSupportActivity::class.java.name, screen.startedClass())

        val general = list(2)
        // GENERAL rows open by topic: id 5 opens the admin pieces tab of the information center,
        // id 4 the home screen and id 6 the CAAD screen.
        assertEquals(listOf(5, 4, 6), (general.adapter as NotificationAdapter).listData.map { it.id })
        row(general, 0).performClick()
        val pieces = shadowOf(screen).nextStartedActivity
        assertEquals(InformationCenterActivity::class.java.name, pieces.component?.className)
        assertEquals(ICIndexTab.ADMIN_PIECES, pieces.getStringExtra("tabIndex"))
        row(general, 1).performClick()
        assertEquals(HomeActivity::class.java.name, screen.startedClass())
        // The count goes from 4 to 3 after the TP row, to 2 after id 5 and to 1 after id 4. Id 6
        // leaves it at 1, so tapping an already seen notification does not lower the count.
        assertEquals("1", cache().getString("unseens"))

        row(general, 2).performClick()
        assertEquals(CaadActivity::class.java.name, screen.startedClass())
        assertEquals("1", cache().getString("unseens"))

        // Even with an empty unseens value, the tap must still open RefundActivity.
        cache().putString("unseens", "")
        row(list(0), 0).performClick()
        assertEquals(RefundActivity::class.java.name, screen.startedClass())
    }
}
