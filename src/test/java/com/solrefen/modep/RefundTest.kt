/*
 * Tests RefundActivity, whose pager holds paid, in-progress and rejected dossier tabs, exposed as
 * screen.payed, screen.in_progress and screen.rejected, plus a filter panel that searches the
 * shown tab. setUp signs in and waits for the pager adapter. tab() then moves the pager and
 * returns the matching fragment, and shown() reads the dossier number of every row. Filters are
 * driven through the real widgets: the dates through the latest DatePickerDialog and the amount
 * range through touch events on the RangeSeekBar. Downloads need the storage permission, after
 * which DownloadService runs from the captured intent and its PDF and notification are checked.
 */
package com.solrefen.modep

import android.Manifest
import android.app.DatePickerDialog
import android.app.NotificationManager
import android.content.Context
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jaygoo.widget.RangeSeekBar
import com.solrefen.modep.ui.download_service.DownloadService
import com.solrefen.modep.ui.refund.RefundActivity
import com.solrefen.modep.ui.refund.RefundFragment
import com.solrefen.modep.ui.signin_signup.SignInActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RefundTest {
    private lateinit var screen: RefundActivity

    @Before
    fun setUp() {
        Stub.reset()
        signIn()
        screen = launch(RefundActivity::class.java)
        // Waits for the pager adapter; settle() then attaches the tab fragments so that tab() can
        // read their views.
        idleUntil { screen.findViewById<ViewPager>(R.id.refundVpContainer).adapter != null }
        settle()
    }

    private fun tab(index: Int): RefundFragment {
        screen.findViewById<ViewPager>(R.id.refundVpContainer).currentItem = index
        settle()
        // The order of this list must match pager pages 0, 1 and 2.
        return listOf(screen.payed, screen.in_progress, screen.rejected)[index]
    }

    private fun list(fragment: RefundFragment) = fragment.requireView().findViewById<RecyclerView>(R.id.refundRv)

    /**
     * Binds every row through row(), so the numbers come from the shown views and not from the
     * data list.
     */
    private fun shown(fragment: RefundFragment) = fragment.adapter.itemCount.let { n ->
        (0 until n).map { row(list(fragment), it).findViewById<TextView>(R.id.dossierNum).text.toString() }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    private fun visible(row: View, id: Int) = row.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun tabsShowTheDossiersOfEachStatus() {
        val paid = row(list(tab(0)), 0)
        assertEquals(listOf("R-7001", "15/01/2024", "ALAOUI Karim", "850.0", "680.5", "VIREMENT", "01/02/2024"),
            listOf(R.id.dossierNum, R.id.dateDepos, R.id.beneficiaire, R.id.fraisEngage, R.id.refund, R.id.checkout, R.id.dateCheckout).map { text(paid, it) })
        // Paid rows hide the prestataire block. In-progress rows hide the refund and checkout
        // parts, and rejected rows show the rejection reason in the checkout fields and offer no
        // download.
        assertEquals(false, visible(paid, R.id.prestataireBloc))

        val inProgress = row(list(tab(1)), 0)
        assertEquals(false, visible(inProgress, R.id.refund) || visible(inProgress, R.id.refundLibelle) || visible(inProgress, R.id.checkoutBloc))

        val rejected = row(list(tab(2)), 0)
        assertEquals(listOf("MOTIF DE REJET : ", "Ordonnance manquante", "01/12/2023", "640.0"),
            listOf(R.id.checkoutLibelle, R.id.checkout, R.id.dateCheckout, R.id.fraisEngage).map { text(rejected, it) })
        assertEquals(false, visible(rejected, R.id.downloadBtn) || visible(rejected, R.id.refund))
        val tabs = screen.findViewById<TabLayout>(R.id.refundTabLayout)
        // Tab titles live in custom views, so each one is read from its tab's title TextView.
        assertEquals(listOf("PAYÉS", "EN COURS", "REJETÉS"), (0..2).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.title).text.toString() })
    }

    @Test
    fun memberWithoutARibIsPaidByMiseADisposition() {
        cache().putString("nax", "300400")
        cache().putBoolean("rememberme", true)
        launch(SignInActivity::class.java).awaitStarted()
        screen = launch(RefundActivity::class.java)
        idleUntil { screen.findViewById<ViewPager>(R.id.refundVpContainer).adapter != null }
        settle()
        // The second member has no RIB, so a paid dossier shows the mise à disposition mode
        // instead of a transfer.
        assertEquals("MISE \u00C0 DISPOSITION", text(row(list(tab(0)), 0), R.id.checkout))
    }

    @Test
    fun rowWithActesExpandsAndCollapses() {
        val fragment = tab(0)
        val rows = list(fragment)
        // Only rows with actes show the expand button; row 1 has none.
        assertEquals(false, visible(row(rows, 1), R.id.showBtn))
        row(rows, 0).findViewById<View>(R.id.showBtn).performClick()
        val open = row(rows, 0)
        assertEquals(true, visible(open, R.id.refundDetailsRV))
        val acte = row(open.findViewById(R.id.refundDetailsRV), 0)
        // Acte amounts are shown as plain doubles, for example 280.25.
        assertEquals(listOf("Consultation spécialiste", "350.0", "280.25"), listOf(R.id.acte, R.id.fraisEngage, R.id.refund).map { text(acte, it) })
        open.findViewById<View>(R.id.showBtn).performClick()
        assertEquals(false, visible(row(rows, 0), R.id.refundDetailsRV))
    }

    @Test
    fun recreatedTabsStillSearchAndRefresh() {
        // After recreation, the filter and refresh buttons must act on the new paid fragment.
        screen = recreated(RefundActivity::class.java) { it.findViewById<ViewPager>(R.id.refundVpContainer).adapter != null }
        val paid = tab(0)
        screen.findViewById<TextView>(R.id.filtreNum).text = "71"
        search()
        assertEquals(listOf("R-7102"), shown(paid))
        screen.findViewById<View>(R.id.rafraichir).performClick()
        assertEquals(listOf("R-7001", "R-7102"), shown(paid))
    }

    private fun search() {
        screen.findViewById<View>(R.id.valideSearch).performClick()
    }

    private fun pickDate(bloc: Int, year: Int, month: Int, day: Int) {
        screen.findViewById<View>(bloc).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based, so month 1 is February and the label then reads
        // 01/02/24.
        dialog.updateDate(year, month, day)
        dialog.onClick(dialog, DatePickerDialog.BUTTON_POSITIVE)
    }

    private fun drag(bar: RangeSeekBar, fromX: Float, toX: Float) {
        // All three events share one timestamp. y is the bar's vertical middle, so each touch
        // lands on the track.
        val time = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to fromX, MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, bar.height / 2f, 0))
        }
    }

    @Test
    fun filterNarrowsTheVisibleTabAndRefreshRestoresIt() {
        val paid = tab(0)
        screen.findViewById<View>(R.id.filtreHeaderBloc).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.filterBody).visibility)

        // Filtering on the dossier number "71" keeps only R-7102, and the search also closes the
        // filter body.
        screen.findViewById<TextView>(R.id.filtreNum).text = "71"
        search()
        assertEquals(listOf("R-7102"), shown(paid))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.filterBody).visibility)

        screen.findViewById<TextView>(R.id.filtreNum).text = ""
        // With radioBorder1 selected only R-7001 remains. A second click on it comes before the
        // date checks, which then let R-7102 through.
        screen.findViewById<View>(R.id.radioBorder1).performClick()
        search()
        assertEquals(listOf("R-7001"), shown(paid))
        screen.findViewById<View>(R.id.radioBorder1).performClick()

        // A start date of 1 February 2024 keeps only R-7102. Adding an end date of 10 February
        // leaves nothing and shows emptyMsg.
        pickDate(R.id.startDateBloc, 2024, 1, 1)
        assertEquals("01/02/24", screen.findViewById<TextView>(R.id.txtStartDate).text.toString())
        search()
        assertEquals(listOf("R-7102"), shown(paid))
        pickDate(R.id.endDateBloc, 2024, 1, 10)
        search()
        assertEquals(View.VISIBLE, paid.requireView().findViewById<View>(R.id.emptyMsg).visibility)

        // Refresh clears every filter: both rows return, emptyMsg is hidden and the start date
        // shows the date_format text again.
        screen.findViewById<View>(R.id.rafraichir).performClick()
        assertEquals(listOf("R-7001", "R-7102"), shown(paid))
        assertEquals(View.GONE, paid.requireView().findViewById<View>(R.id.emptyMsg).visibility)
        assertEquals(screen.getString(R.string.date_format), screen.findViewById<TextView>(R.id.txtStartDate).text.toString())

        screen.findViewById<View>(R.id.filtreHeaderBloc).performClick()
        settle()
        val bar = screen.findViewById<RangeSeekBar>(R.id.mntSeekBar)
        // Dragging the right thumb from the end to the middle makes the label read 0 - 2500 DH,
        // which implies a 5000 maximum, and only R-7001 at 850 falls inside.
        drag(bar, bar.width.toFloat(), bar.width * 0.5f)
        assertEquals("0 - 2500 DH", screen.findViewById<TextView>(R.id.labelRange).text.toString())
        search()
        assertEquals(listOf("R-7001"), shown(paid))
    }

    @Test
    fun downloadSavesTheDossierPdfWithANotification() {
        val app = RuntimeEnvironment.getApplication()
        row(list(tab(0)), 0).findViewById<View>(R.id.downloadBtn).performClick()
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).lastRequestedPermission.requestedPermissions[0])
        // Without the permission no service is started; only the permission request is made.
        assertEquals(null, shadowOf(screen).nextStartedService)

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        row(list(tab(0)), 0).findViewById<View>(R.id.downloadBtn).performClick()
        val intent = shadowOf(screen).nextStartedService
        assertEquals("7001", intent.getStringExtra("id"))
        // Delivers the start command by hand, because Robolectric does not run started services by
        // itself.
        Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 1)
        val file = File(Environment.getExternalStorageDirectory(), "MODEP_DOSSIERS/Dossier_SA_7001")
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The download ends with a notification. The file must then be a PDF whose text names
        // dossier 7001.
        idleUntil { notifications.allNotifications.isNotEmpty() }
        assertTrue(file.readText(Charsets.ISO_8859_1).startsWith("%PDF") && file.readText(Charsets.ISO_8859_1).contains("Dossier SA 7001"))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.refundLoader).visibility)

        // A second start with id 7405 must end in the unknown-error toast and leave no file for
        // that dossier.
        Robolectric.buildService(DownloadService::class.java, intent.putExtra("id", "7405")).create().startCommand(0, 2)
        idleUntil { lastToast() != null }
        assertEquals(screen.getString(R.string.ERROR_UNKNOWN), lastToast())
        assertEquals(false, File(file.parentFile, "Dossier_SA_7405").exists())
    }
}
