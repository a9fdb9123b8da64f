/*
 * Tests the family situation screen for each member nax. The pager holds one FamilyFragment per
 * type, spouses and children, and list() finds each one by its type. The first member has one
 * spouse with open rights and four children whose rights, schooling and disability rows differ.
 * The second member has an inactive spouse and no children. The tests also follow the piece links
 * to the information center.
 */
package com.solrefen.modep

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrefen.modep.model.FSConst
import com.solrefen.modep.model.ICIndexTab
import com.solrefen.modep.ui.family_situation.FamilyFragment
import com.solrefen.modep.ui.family_situation.FamilySituationActivity
import com.solrefen.modep.ui.information_center.InformationCenterActivity
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FamilySituationTest {
    private lateinit var screen: FamilySituationActivity

    @Before
    fun setUp() {
        Stub.reset()
    }

    /**
     * nax in the cache selects which stub member is shown, so it must be set before launch.
     */
    private fun open(nax: String) {
        cache().putString("nax", nax)
        screen = launch(FamilySituationActivity::class.java)
        idleUntil { screen.findViewById<ViewPager>(R.id.familyVpContainer).adapter != null }
        settle()
    }

    private fun list(type: Int): RecyclerView = screen.supportFragmentManager.fragments.filterIsInstance<FamilyFragment>()
        .first { it.type == type }.v.findViewById(R.id.familyRv)

    private fun state(row: View) = row.findViewById<TextView>(R.id.droit).text.toString()

    @Test
    fun childrenRightsFollowAgeSchoolingAndDisability() {
        open("100200")
        val spouse = row(list(FSConst.CONJOINTS), 0)
        assertEquals(screen.getString(R.string.ouvert), state(spouse))
        assertEquals(View.GONE, spouse.findViewById<View>(R.id.scolariseBloc).visibility)

        val children = list(FSConst.ENFANT)
        val rows = (0..3).map { row(children, it) }
        // The third child is the only one without rights, and the expected states are compared as
        // the screen's own resource strings.
        assertEquals(listOf("ouvert", "ouvert", "non_ouvert", "ouvert").map { screen.getString(if (it == "ouvert") R.string.ouvert else R.string.non_ouvert) },
            rows.map { state(it) })
        assertEquals(listOf("Yasmine", "F", "03/05/2014"), listOf(R.id.last_name, R.id.gander, R.id.birthday).map { rows[0].findViewById<TextView>(it).text.toString() })
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.scolariseBloc).visibility)
        assertEquals("OUI", rows[1].findViewById<TextView>(R.id.schooled).text.toString())
        assertEquals(View.VISIBLE, rows[3].findViewById<View>(R.id.handicapeBloc).visibility)
        assertEquals(View.GONE, rows[2].findViewById<View>(R.id.handicapeBloc).visibility)
        // Binds one holder first to the child without rights and then to one with rights. The icon
        // must end as ouiicon, so binding must reset what the previous row left.
        @Suppress("UNCHECKED_CAST")
        val adapter = children.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val reused = adapter.createViewHolder(children, 0)
        adapter.bindViewHolder(reused, 2)
        adapter.bindViewHolder(reused, 1)
        assertEquals(R.drawable.ouiicon, shadowOf(reused.itemView.findViewById<ImageView>(R.id.droitIcon).drawable).createdFromResId)

        // The schooling piece link opens the information center on its ADMIN_PIECES tab.
        rows[2].findViewById<View>(R.id.neededScolarisePiece).performClick()
        val pieces = shadowOf(screen).nextStartedActivity
        assertEquals(InformationCenterActivity::class.java.name, pieces.component?.className)
        assertEquals(ICIndexTab.ADMIN_PIECES, pieces.getStringExtra("tabIndex"))

        screen.findViewById<View>(R.id.hidePieces).performClick()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.piecesBloc).visibility)
    }

    @Test
    fun recreatedScreenKeepsBothLists() {
        cache().putString("nax", "100200")
        screen = recreated(FamilySituationActivity::class.java) { it.findViewById<ViewPager>(R.id.familyVpContainer).adapter != null }
        assertEquals(listOf(1, 4), listOf(FSConst.CONJOINTS, FSConst.ENFANT).map { list(it).adapter!!.itemCount })
    }

    @Test
    fun inactiveSpouseIsNotCoveredAndItsPieceIconOpensThePieces() {
        open("300400")
        val spouse = row(list(FSConst.CONJOINTS), 0)
        // A not-covered spouse shows the FSConst.NONCOUVERT value itself rather than a resource
        // string, and shows no rights icon.
        assertEquals(FSConst.NONCOUVERT, state(spouse))
        assertEquals(View.GONE, spouse.findViewById<View>(R.id.droitIcon).visibility)
        spouse.findViewById<View>(R.id.droitPieceIcon).performClick()
        assertEquals(InformationCenterActivity::class.java.name, screen.startedClass())
        assertEquals(0, list(FSConst.ENFANT).adapter!!.itemCount)
    }
}
