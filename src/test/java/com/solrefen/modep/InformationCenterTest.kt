/*
 * Tests InformationCenterActivity, whose pager and tab layout hold the download space on page 0,
 * partner providers on page 1 and admin pieces on page 2, against the Stub server. open() launches
 * the screen with an optional tabIndex extra and waits for the pager adapter. fragment<T>() then
 * finds a page fragment by type so that its RecyclerView can be driven. Downloads pass a storage
 * permission check first. The test then runs DownloadService itself from the captured intent and
 * reads the written file back from external storage.
 */
package com.solrefen.modep

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.solrefen.modep.model.ICIndexTab
import com.solrefen.modep.ui.download_service.DownloadService
import com.solrefen.modep.ui.information_center.InformationCenterActivity
import com.solrefen.modep.ui.information_center.downloadspace.DownloadSpaceFragment
import com.solrefen.modep.ui.information_center.piece_admin.PieceAdminFragment
import com.solrefen.modep.ui.information_center.piece_admin.PieceAdminItemFragment
import com.solrefen.modep.ui.information_center.prestataire_partenaire.PrestatairePartenaireFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class InformationCenterTest {
    private lateinit var screen: InformationCenterActivity

    @Before
    fun setUp() {
        Stub.reset()
        // Signs in before each test; every open() below relies on the signed-in member.
        signIn()
    }

    private fun open(tabIndex: String?) {
        val intent = Intent(RuntimeEnvironment.getApplication(), InformationCenterActivity::class.java)
        // For null the extra is left out entirely, and the screen must fall back to the first tab.
        tabIndex?.let { intent.putExtra("tabIndex", it) }
        screen = launch(InformationCenterActivity::class.java, intent)
        // Waits for the pager adapter to be set; settle() then lets the page fragments attach
        // before any view inside them is looked up.
        idleUntil { screen.findViewById<ViewPager>(R.id.ciVpContainer).adapter != null }
        settle()
    }

    /**
     * Returns the selected tab and the pager page as a pair, so a single assertion checks that
     * both agree.
     */
    private fun selected() = screen.findViewById<TabLayout>(R.id.tablayout).selectedTabPosition to
        screen.findViewById<ViewPager>(R.id.ciVpContainer).currentItem

    /**
     * Takes the first attached fragment of type T. This works only once the pager has created that
     * page, which open() waits for.
     */
    private inline fun <reified T> fragment() = screen.supportFragmentManager.fragments.filterIsInstance<T>().first()

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun tabIndexPicksTheTab() {
        // RECIPIENT maps to page 1, ADMIN_PIECES to page 2, and no extra to page 0, whose custom
        // tab view shows download_space.
        open(ICIndexTab.RECIPIENT)
        assertEquals(1 to 1, selected())
        open(ICIndexTab.ADMIN_PIECES)
        assertEquals(2 to 2, selected())
        open(null)
        assertEquals(0 to 0, selected())
        assertEquals(screen.getString(R.string.download_space),
            screen.findViewById<TabLayout>(R.id.tablayout).getTabAt(0)!!.customView!!.findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun downloadRowSavesTheFile() {
        open(ICIndexTab.DOWNLOADS)
        val list = fragment<DownloadSpaceFragment>().v.findViewById<RecyclerView>(R.id.refundRv)
        val first = row(list, 0)
        assertEquals("Guide de l'adhérent", text(first, R.id.title))
        // The first tap only requests WRITE_EXTERNAL_STORAGE. Once the permission is granted, a
        // second tap starts DownloadService with the file name in the fileName extra.
        first.findViewById<View>(R.id.downloadBtn).performClick()
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).lastRequestedPermission.requestedPermissions[0])

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        row(list, 0).findViewById<View>(R.id.downloadBtn).performClick()
        val intent = shadowOf(screen).nextStartedService
        assertEquals("guide_adherent.pdf", intent.getStringExtra("fileName"))
        // Robolectric does not run started services by itself, so the test builds DownloadService
        // from the captured intent and delivers the start command.
        Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 1)
        val file = File(Environment.getExternalStorageDirectory(), "MODEP_DOSSIERS/guide_adherent.pdf")
        // Waits for both the hidden loader and the file written under MODEP_DOSSIERS, because
        // either may finish first.
        idleUntil { screen.findViewById<View>(R.id.ciLoader).visibility == View.GONE && file.exists() }
        // Reads the file as ISO-8859-1 so that any byte sequence in the PDF decodes without error.
        assertTrue(file.readText(Charsets.ISO_8859_1).contains("Guide de l'adherent MODEP"))
    }

    @Test
    fun partnersExpandToRowsThatCallAndShowTheMap() {
        open(ICIndexTab.RECIPIENT)
        val list = fragment<PrestatairePartenaireFragment>().v.findViewById<RecyclerView>(R.id.refundRv)
        // Partner category rows start collapsed; tapping showBtn reveals the row's nested detail
        // list.
        assertEquals(listOf("Médecins", "Pharmacies"), (0..1).map { text(row(list, it), R.id.ppLibelle) })
        row(list, 0).findViewById<View>(R.id.showBtn).performClick()
        val open = row(list, 0)
        assertEquals(View.VISIBLE, open.findViewById<View>(R.id.ppDetailsRV).visibility)
        val doctor = row(open.findViewById(R.id.ppDetailsRV), 0)
        assertEquals(listOf("Dr Amina Tazi", "Pédiatre", "RABAT"), listOf(R.id.title, R.id.speciality, R.id.ville).map { text(doctor, it) })
        val pharmacy = row(row(list, 1).findViewById(R.id.ppDetailsRV), 0)
        // Pharmacy detail rows have no speciality, so that field is hidden for them rather than
        // shown empty.
        assertEquals(View.GONE, pharmacy.findViewById<View>(R.id.speciality).visibility)

        doctor.findViewById<View>(R.id.locationBtn).performClick()
        // The location button opens a maps URL built from the address with spaces encoded as %20.
        // The call button must obtain the phone permission before dialling.
        assertEquals("http://maps.google.co.in/maps?q=5%20rue%20Patrice%20Lumumba%20Rabat%20Maroc", shadowOf(screen).nextStartedActivity.dataString)
        assertCallsAfterPermission(screen, doctor.findViewById(R.id.callBtn), "tel:0537223344")
    }

    @Test
    fun recreatedTabsKeepTheirLists() {
        val intent = Intent(RuntimeEnvironment.getApplication(), InformationCenterActivity::class.java).putExtra("tabIndex", ICIndexTab.RECIPIENT)
        // Recreates the screen on the RECIPIENT tab. The download page, although not the selected
        // one, must still show its first row afterwards.
        screen = recreated(InformationCenterActivity::class.java, intent) { it.findViewById<ViewPager>(R.id.ciVpContainer).adapter != null }
        assertEquals("Guide de l'adhérent", text(row(fragment<DownloadSpaceFragment>().v.findViewById(R.id.refundRv), 0), R.id.title))
    }

    @Test
    fun adminPiecesGetATabPerTypeAndExpandableCases() {
        open(ICIndexTab.ADMIN_PIECES)
        val tabs = fragment<PieceAdminFragment>().v.findViewById<TabLayout>(R.id.pieceAdminTabLayout)
        assertEquals(listOf("Affiliation", "Remboursement"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Each piece type gets its own PieceAdminItemFragment in the child fragment manager. The
        // test picks one by its first case's data rather than by page order.
        val cases = fragment<PieceAdminFragment>().childFragmentManager.fragments.filterIsInstance<PieceAdminItemFragment>()
            .first { it.listData.firstOrNull()?.case == "Déclaration conjoint" }.v.findViewById<RecyclerView>(R.id.refundRv)
        assertEquals(listOf("Déclaration conjoint", "Enfant scolarisé"), (0..1).map { text(row(cases, it), R.id.caseLibelle) })
        row(cases, 0).findViewById<View>(R.id.showBtn).performClick()
        val open = row(cases, 0)
        assertEquals(View.VISIBLE, open.findViewById<View>(R.id.paDetailsRV).visibility)
        // Row 1 of the expanded case's pieces holds the libelle and desc of that case's second
        // document.
        val piece = row(open.findViewById(R.id.paDetailsRV), 1)
        assertEquals(listOf("CIN du conjoint", "Copie recto verso"), listOf(R.id.libelle, R.id.desc).map { text(piece, it) })
    }
}
