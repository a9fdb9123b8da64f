/*
 * Checks the two dossier screens that share one layout of paid and validated RefundFragment tabs.
 * check() holds every assertion and takes the fragment pair as a function, so it reads them again
 * after each change. The recreation test runs the same check on activities rebuilt from saved
 * state, so the restored pages must still answer search and refresh.
 */
package com.solrefen.modep

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.solrefen.modep.ui.ep.PaymentCommitmentActivity
import com.solrefen.modep.ui.pcc.AdditionalSupportActivity
import com.solrefen.modep.ui.refund.RefundFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Payment commitments (EP) and additional support (PC): paid and validated dossiers, search and refresh. */
@RunWith(RobolectricTestRunner::class)
class CommitmentTest {
    @Before
    fun setUp() {
        Stub.reset()
        signIn()
    }

    /**
     * Reads dossier numbers from the bound rows, counting with the fragment's adapter, so an empty
     * filtered list gives an empty result.
     */
    private fun shown(fragment: RefundFragment): List<String> {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.refundRv)
        return (0 until fragment.adapter.itemCount).map { row(list, it).findViewById<TextView>(R.id.dossierNum).text.toString() }
    }

    /**
     * First it waits for the pager and checks that the paid tab's row has no download button and
     * shows VIREMENT. It then moves to the validated tab and searches "0000", which matches
     * nothing there. Last, it refreshes, which brings back the validated row and clears the search
     * field.
     */
    private fun check(screen: android.app.Activity, tabs: () -> Pair<RefundFragment, RefundFragment>, paid: String, validated: String) {
        idleUntil { screen.findViewById<ViewPager>(R.id.refundVpContainer).adapter != null }
        settle()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.filtreBloc).visibility)
        assertEquals(listOf(paid), shown(tabs().first))
        val row = row(tabs().first.requireView().findViewById(R.id.refundRv), 0)
        assertEquals(View.GONE, row.findViewById<View>(R.id.downloadBtn).visibility)
        assertEquals("VIREMENT", row.findViewById<TextView>(R.id.checkout).text.toString())

        screen.findViewById<ViewPager>(R.id.refundVpContainer).currentItem = 1
        settle()
        assertEquals(listOf(validated), shown(tabs().second))
        screen.findViewById<TextView>(R.id.filtreNum).text = "0000"
        screen.findViewById<View>(R.id.valideSearch).performClick()
        assertEquals(emptyList<String>(), shown(tabs().second))
        assertEquals(View.VISIBLE, tabs().second.requireView().findViewById<View>(R.id.emptyMsg).visibility)
        // The search leaves the paid tab as it was.
        assertEquals(listOf(paid), shown(tabs().first))
        screen.findViewById<View>(R.id.rafraichir).performClick()
        assertEquals(listOf(validated), shown(tabs().second))
        assertEquals("", screen.findViewById<TextView>(R.id.filtreNum).text.toString())
    }

    @Test
    fun paymentCommitments() {
        val screen = launch(PaymentCommitmentActivity::class.java)
        assertEquals(screen.getString(R.string.ep), screen.findViewById<TextView>(R.id.actTitle).text.toString())
        // EP dossiers are 9031 paid and 9042 validated, and the PC ones below are 8011 and 8022.
        check(screen, { screen.payed to screen.allowed }, "9031", "9042")
    }

    @Test
    fun recreatedScreensSearchAndRefreshTheirRestoredPages() {
        val ready = { screen: android.app.Activity -> screen.findViewById<ViewPager>(R.id.refundVpContainer).adapter != null }
        val support = recreated(AdditionalSupportActivity::class.java, ready = ready)
        check(support, { support.payed to support.allowed }, "8011", "8022")
        val commitments = recreated(PaymentCommitmentActivity::class.java, ready = ready)
        check(commitments, { commitments.payed to commitments.allowed }, "9031", "9042")
    }

    @Test
    fun additionalSupport() {
        val screen = launch(AdditionalSupportActivity::class.java)
        assertEquals(screen.getString(R.string.pcc), screen.findViewById<TextView>(R.id.actTitle).text.toString())
        check(screen, { screen.payed to screen.allowed }, "8011", "8022")
    }
}
