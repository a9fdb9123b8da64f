/*
 * Robolectric tests of the assistance screen against the stub server. setUp resets the stub, signs
 * in, launches the activity and waits for the pager adapter, and list() then selects a tab and
 * finds the fragment whose assistanatIndex matches it. The checks cover tab titles, category
 * headers, contact hours against all-day rows, recreation and the call button.
 */
package com.solrefen.modep

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.solrefen.modep.model.IndexAssistanat
import com.solrefen.modep.ui.assistanat.AssistanatActivity
import com.solrefen.modep.ui.assistanat.AssistanatFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AssistanatTest {
    private lateinit var screen: AssistanatActivity

    @Before
    fun setUp() {
        Stub.reset()
        signIn()
        screen = launch(AssistanatActivity::class.java)
        // Waiting for the adapter and then settling lets pending work finish before any test reads
        // rows.
        idleUntil { screen.findViewById<ViewPager>(R.id.assistanatVpContainer).adapter != null }
        settle()
    }

    private fun list(tab: Int): RecyclerView {
        screen.findViewById<ViewPager>(R.id.assistanatVpContainer).currentItem = tab
        settle()
        // Tab position maps to IndexAssistanat in this order. The fragment is picked by its index
        // rather than by its place in the fragments list.
        val index = listOf(IndexAssistanat.ASSISTANAT_MODEP, IndexAssistanat.ALLO_MODEP, IndexAssistanat.SAHAM_ASSURANCE)[tab]
        return screen.supportFragmentManager.fragments.filterIsInstance<AssistanatFragment>()
            .first { it.assistanatIndex == index }.v.findViewById(R.id.refundRv)
    }

    private fun shown(row: View, id: Int) = row.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun threeTabsOfContactsWithHoursOrAllDay() {
        val tabs = screen.findViewById<TabLayout>(R.id.tablayout)
        assertEquals(listOf(R.string.assistanat_modep, R.string.allo_modep, R.string.saham_assistance).map { screen.getString(it) },
            (0..2).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.title).text.toString() })

        val first = list(0)
        assertEquals(true, shown(row(first, 0), R.id.cat1) && !shown(row(first, 0), R.id.cat2))
        val contact = row(first, 1)
        // Each hour keeps its leading space because that is exactly what the row shows.
        assertEquals(listOf("Accueil des adhérents", " 08:30", " 16:30"),
            listOf(R.id.title, R.id.matinee, R.id.soir).map { contact.findViewById<TextView>(it).text.toString() })
        assertEquals(false, shown(contact, R.id.allDayLayout))

        val allo = row(list(1), 1)
        assertEquals(true, shown(allo, R.id.allDayLayout) && !shown(allo, R.id.timeLayout))
        // The third tab holds three rows, and its first one is a cat3 header.
        assertEquals(3, list(2).adapter!!.itemCount)
        assertEquals(true, shown(row(list(2), 0), R.id.cat3))
    }

    @Test
    fun recreatedTabsKeepTheirContacts() {
        screen = recreated(AssistanatActivity::class.java) { it.findViewById<ViewPager>(R.id.assistanatVpContainer).adapter != null }
        assertEquals("Accueil des adhérents", row(list(0), 1).findViewById<TextView>(R.id.title).text.toString())
        assertEquals(true, shown(row(list(1), 1), R.id.allDayLayout))
    }

    @Test
    fun callAsksThePermissionThenDials() {
        assertCallsAfterPermission(screen, row(list(0), 1).findViewById(R.id.callBtn), "tel:0537700000")
    }
}
