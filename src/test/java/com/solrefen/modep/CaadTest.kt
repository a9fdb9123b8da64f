/*
 * Tests the CAAD dossier list. For the signed-in stub member, it checks each row's five texts and
 * that the empty message is hidden. With nax set to other members, it checks the empty message and
 * the return to sign-in.
 */
package com.solrefen.modep

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrefen.modep.ui.caad.CaadActivity
import com.solrefen.modep.ui.signin_signup.SignInActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CaadTest {
    @Before
    fun setUp() {
        Stub.reset()
    }

    @Test
    fun caadFilesShowAmountBeneficiaryTypeAndDate() {
        signIn()
        val screen = launch(CaadActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.caadVpContainer)
        idleUntil { list.adapter != null }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.emptyMsg).visibility)
        val rows = (0 until list.adapter!!.itemCount).map { i ->
            listOf(R.id.dossierNum, R.id.beneficiaire, R.id.typeAllocation, R.id.mnt, R.id.dateCheckout)
                .map { row(list, i).findViewById<TextView>(it).text.toString() }
        }
        // Amounts show as plain Float text (5000.0, 7500.5), and dates show as dd/MM/yyyy.
        assertEquals(listOf(listOf("C-501", "ALAOUI Karim", "AVANCE_CAAD", "5000.0", "20/06/2023"),
            listOf("C-502", "ALAOUI Ahmed", "FRAIS_FUNERAILLES", "7500.5", "28/10/2023"),
            listOf("C-503", "ALAOUI Ilyas", "DECES_ENFANT", "3000.0", "26/02/2024")), rows)
    }

    @Test
    fun noFileShowsTheEmptyMessageAndAnUnknownMemberGoesBackToSignIn() {
        cache().putString("nax", "300400")
        val empty = launch(CaadActivity::class.java)
        idleUntil { empty.findViewById<RecyclerView>(R.id.caadVpContainer).adapter != null }
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.emptyMsg).visibility)

        // 999999 is a member unknown to the stub. The screen finishes and starts SignInActivity,
        // so the test waits for isFinishing before reading the started class.
        cache().putString("nax", "999999")
        val expired = launch(CaadActivity::class.java)
        idleUntil { expired.isFinishing }
        assertEquals(SignInActivity::class.java.name, expired.startedClass())
    }
}
