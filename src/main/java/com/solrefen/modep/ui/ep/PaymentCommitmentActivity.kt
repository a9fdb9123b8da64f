/*
 * Shows refund files in a two-tab pager (paid and validated) with a filter panel for role, date
 * range and amount range. onCreate reads a stored code and passes it to
 * PCommitmentService.getRefundData, then builds the filter controls and the notification badge.
 * initListRefund receives the RefundData, builds the pager and links it to the tabs, and only then
 * wires the refresh and search buttons. The filter fields are shared state that the buttons read
 * at click time. Both buttons act on whichever fragment the pager adapter has stored in payed or
 * allowed for the current page.
 */
package com.solrefen.modep.ui.ep

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.solrefen.modep.R
import com.solrefen.modep.model.EcranIndex
import com.solrefen.modep.model.RefundData
import com.solrefen.modep.model.WindowIndex
import com.solrefen.modep.service.PCommitmentService
import com.solrefen.modep.ui.home.HomeActivity
import com.solrefen.modep.ui.notification.NotificationActivity
import com.solrefen.modep.ui.profile.ProfileActivity
import com.solrefen.modep.ui.refund.RefundActivity
import com.solrefen.modep.ui.refund.RefundFragment
import com.solrefen.modep.util.ModepCache
import com.solrefen.modep.widget.EditTextWithCustomFont
import com.solrefen.modep.widget.TextViewWithCustomFont

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Implements PaymentCommitmentView; showLoader, hideLoader, showMessage and initListRefund below
 * are its overrides.
 */
class PaymentCommitmentActivity : AppCompatActivity(), PaymentCommitmentView {

    /**
     * Assigned in onCreate before initNotifications reads from it; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cache: ModepCache

    lateinit var pcommitmentService: PCommitmentService
    /**
     * One Calendar serves both date pickers, and each pick moves it, so the next dialog, start or
     * end, opens on the last chosen day rather than today.
     */
    val myCalendar: Calendar = Calendar.getInstance()

    /**
     * null means no bound. The pickers set these, the refresh action clears them, and search
     * passes them on unchanged.
     */
    var startDate:Date? = null
    var endDate:Date? = null

    /**
     * -1 means no role radio is checked; 0, 1 and 2 index radios and map to role strings in the
     * search handler.
     */
    var selectedRadio = -1
    var minVal: Int = 0
    /**
     * Amount in DH at the slider's right end; slider positions from 0 to 100 are scaled to this.
     */
    val MAX_MNT = 5000
    var maxVal:Int = MAX_MNT
    var unseens: String = "0"


    /**
     * Holds a fragment with an empty list until the pager adapter replaces it; refresh and search
     * call the adapter of whatever fragment this field holds at click time.
     */
    var payed: RefundFragment =
        RefundFragment.newInstance(ArrayList(), this,
            WindowIndex.PAYED, EcranIndex.PAYMENT_COMMITMENT)

    var allowed: RefundFragment =
        RefundFragment.newInstance(ArrayList(), this,
            WindowIndex.VALIDATED, EcranIndex.PAYMENT_COMMITMENT)

    var radios = ArrayList<RefundActivity.CustomRadio>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_commitment)

        pcommitmentService = PCommitmentService(this@PaymentCommitmentActivity)

        val filtreBloc:LinearLayout = findViewById(R.id.filtreBloc)
        // The filter panel starts hidden, and a search hides it again.
        filtreBloc.visibility = View.GONE

        cache = ModepCache(this@PaymentCommitmentActivity)
        // The code stored under "nax" is what getRefundData is asked to load data for.
        val code = cache.getString("nax")

        pcommitmentService.getRefundData(code)

        findViewById<RelativeLayout>(R.id.back).setOnClickListener() {
            finish()
        }

        findViewById<TextViewWithCustomFont>(R.id.actTitle).setText(R.string.ep)

        // The bitmap is held statically on HomeActivity; when it is null the layout's default
        // image stays.
        if (HomeActivity.profileImage != null)
            findViewById<CircleImageView>(R.id.profileImg).setImageBitmap(HomeActivity.profileImage)

        initFiltreBloc()
        initNotifications()

        findViewById<RelativeLayout>(R.id.notifGlobal).setOnClickListener {
            val intent = Intent(this@PaymentCommitmentActivity, NotificationActivity::class.java)
            startActivity(intent)
        }

        findViewById<CircleImageView>(R.id.profileImg).setOnClickListener {
            val intent = Intent(this@PaymentCommitmentActivity, ProfileActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Radios are added in order 1, 2, 3, so each list index equals the selectedRadio value its
     * click handler sets. The refresh handler indexes all three, so this list must be filled
     * before any refresh click.
     */
    fun initFiltreBloc() {
        radios.add(RefundActivity.CustomRadio(
                findViewById(R.id.radioBorder1),
                findViewById(R.id.radioThumb1),
                findViewById(R.id.radioIcon1),
                findViewById(R.id.radioLabel1),
                this
        ))

        radios.add(RefundActivity.CustomRadio(
                findViewById(R.id.radioBorder2),
                findViewById(R.id.radioThumb2),
                findViewById(R.id.radioIcon2),
                findViewById(R.id.radioLabel2),
                this
        ))

        radios.add(RefundActivity.CustomRadio(
                findViewById(R.id.radioBorder3),
                findViewById(R.id.radioThumb3),
                findViewById(R.id.radioIcon3),
                findViewById(R.id.radioLabel3),
                this
        ))

        // Writes the picked day into the shared calendar, shows it as day/month/two-digit year,
        // and keeps the Date. The time of day is whatever the calendar already held.
        var date: DatePickerDialog.OnDateSetListener = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                myCalendar.set(Calendar.YEAR, year)
                myCalendar.set(Calendar.MONTH, monthOfYear)
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                val sdf = SimpleDateFormat("dd/MM/yy", Locale.US)
                findViewById<EditTextWithCustomFont>(R.id.txtStartDate).setText(sdf.format(myCalendar.time))
                startDate = myCalendar.time
            }

        }

        // Same as the start listener but for the end field; because it moves the same calendar,
        // picking an end date also changes where the start picker next opens.
        var dateEnd: DatePickerDialog.OnDateSetListener = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                myCalendar.set(Calendar.YEAR, year)
                myCalendar.set(Calendar.MONTH, monthOfYear)
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                val sdf = SimpleDateFormat("dd/MM/yy", Locale.US)
                findViewById<EditTextWithCustomFont>(R.id.txtEndDate).setText(sdf.format(myCalendar.time))
                endDate = myCalendar.time
            }
        }

        findViewById<RelativeLayout>(R.id.startDateBloc)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // A new dialog is built on every tap, opening on the shared calendar's
                        // current day.
                        DatePickerDialog(this@PaymentCommitmentActivity, date, myCalendar.get(Calendar.YEAR),
                                myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show()
                    }
                })

        findViewById<RelativeLayout>(R.id.endDateBloc)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        DatePickerDialog(this@PaymentCommitmentActivity, dateEnd, myCalendar.get(Calendar.YEAR),
                                myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show()
                    }
                })


        // Each radio toggles: tapping the checked one resets selectedRadio to -1, and tapping
        // another checks it. The other two are unchecked in either case, so at most one role is
        // ever selected.
        findViewById<RelativeLayout>(R.id.radioBorder1).setOnClickListener {
            if (selectedRadio == 0) {
                radios[0].uncheck()
                selectedRadio = -1
            } else {
                radios[0].check()
                selectedRadio = 0
            }
            radios[1].uncheck();
            radios[2].uncheck();

        }

        findViewById<RelativeLayout>(R.id.radioBorder2).setOnClickListener {
            radios[0].uncheck();
            if (selectedRadio == 1) {
                radios[1].uncheck()
                selectedRadio = -1
            } else {
                radios[1].check()
                selectedRadio = 1
            }
            radios[2].uncheck()
        }

        findViewById<RelativeLayout>(R.id.radioBorder3).setOnClickListener {
            radios[0].uncheck()
            radios[1].uncheck()
            if (selectedRadio == 2) {
                radios[2].uncheck()
                selectedRadio = -1
            } else {
                radios[2].check()
                selectedRadio = 2
            }
        }

        // The slider works from 0 to 100; the full range here makes the first label read "0 -
        // 5000+ DH".
        findViewById<RangeSeekBar>(R.id.mntSeekBar).setValue(0F, 100F)
        findViewById<TextViewWithCustomFont>(R.id.labelRange).setText("$minVal - $maxVal+ DH")
        findViewById<RangeSeekBar>(R.id.mntSeekBar)
            .setOnRangeChangedListener(object : OnRangeChangedListener {
                override fun onRangeChanged(
                    view: RangeSeekBar?,
                    leftValue: Float,
                    rightValue: Float,
                    isFromUser: Boolean
                ) {
                    // Positions are scaled to DH with Float math, then truncated by toInt. For
                    // example, left 10 and right 50 give 10*5000/100 = 500 and 50*5000/100 = 2500,
                    // labelled "500 - 2500 DH".
                    minVal = (leftValue * MAX_MNT / 100).toInt()
                    maxVal = (rightValue * MAX_MNT / 100).toInt()

                    // Only the rightmost position adds "+", matching the search handler, which
                    // sends MAX_MNT as no upper bound.
                    if (rightValue == 100f) {
                        findViewById<TextViewWithCustomFont>(R.id.labelRange)
                            .setText("$minVal - $maxVal+ DH")
                    } else {
                        findViewById<TextViewWithCustomFont>(R.id.labelRange).setText("$minVal - $maxVal DH")
                    }
                }

                override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

                }

                override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

                }

            })

    }

    /**
     * Builds the two pages from the loaded data and links pager and tabs both ways: swiping
     * selects the tab, and tapping a tab moves the page. Refresh and search are wired here, so
     * those buttons do nothing until this runs.
     */
    override fun initListRefund(refundData: RefundData) {
        findViewById<ViewPager>(R.id.refundVpContainer).setAdapter(
            RefundPagerAdapter(
                refundData,
                supportFragmentManager,
                this
            )
        )

        findViewById<ViewPager>(R.id.refundVpContainer).addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                findViewById(R.id.commitmentTabLayout)
            )
        )

        findViewById<TabLayout>(R.id.commitmentTabLayout).addOnTabSelectedListener(
            TabLayout.ViewPagerOnTabSelectedListener(
                findViewById<ViewPager>(R.id.refundVpContainer)
            )
        )

        // Refresh puts every filter back to its default (empty number, no role, placeholder dates,
        // full amount range), then reloads the current page's list through rafraichir.
        findViewById<TextViewWithCustomFont>(R.id.rafraichir).setOnClickListener(object  : View.OnClickListener {
            override fun onClick(p0: View?) {
                findViewById<EditTextWithCustomFont>(R.id.filtreNum).setText("")

                radios[0].uncheck()
                radios[1].uncheck()
                radios[2].uncheck()
                selectedRadio = -1;

                findViewById<EditTextWithCustomFont>(R.id.txtStartDate)
                        .setText(R.string.date_format)
                findViewById<EditTextWithCustomFont>(R.id.txtEndDate)
                        .setText(R.string.date_format)

                startDate = null
                endDate = null

                findViewById<RangeSeekBar>(R.id.mntSeekBar).setValue(0F, 100F)
                findViewById<TextViewWithCustomFont>(R.id.labelRange).text = "$minVal - $maxVal+ DH"
                minVal = 0;
                maxVal = MAX_MNT

                // Page 0 is the paid list and page 1 the validated one, matching getItem's order.
                var index = findViewById<ViewPager>(R.id.refundVpContainer).currentItem
                when (index) {
                    0 -> payed.adapter.rafraichir()
                    1 -> allowed.adapter.rafraichir()
                }
            }
        })


        // Reads the filter state at click time, hides the panel and hands the filters to the
        // adapter of the fragment on the current page.
        findViewById<LinearLayout>(R.id.valideSearch).setOnClickListener() {
            var role = ""

            // With no radio checked (-1), role stays the empty string.
            when (selectedRadio) {
                0 -> role = "Adhérent"
                1 -> role = "Enfant"
                2 -> role = "Conjoint"
            }

            // With the slider at its right end, maxVal is 5000 and is sent as -1; at position 50
            // it is 2500 and is sent as is. minVal is always sent unchanged.
            var finalmaxVal = maxVal

            // the maximum of the slider means no upper bound
            if (finalmaxVal == MAX_MNT) {
                finalmaxVal = -1
            }

            findViewById<LinearLayout>(R.id.filtreBloc).visibility = View.GONE

            var index = findViewById<ViewPager>(R.id.refundVpContainer).currentItem
            when (index) {
                0 -> payed.adapter.search(
                    findViewById<EditTextWithCustomFont>(R.id.filtreNum).text.toString(),
                    role, startDate, endDate, minVal, finalmaxVal
                )
                1 -> allowed.adapter.search(
                    findViewById<EditTextWithCustomFont>(R.id.filtreNum).text.toString(),
                    role, startDate, endDate, minVal, finalmaxVal
                )
            }
        }
    }


    /**
     * Keeps a reference to the activity so that every page it creates or restores is stored in
     * payed or allowed.
     */
    class RefundPagerAdapter(private val refundData: RefundData?, manager: FragmentManager, val context:PaymentCommitmentActivity) : FragmentPagerAdapter(manager) {

        override fun getCount(): Int {
            return 2
        }

        /**
         * Page 0 gets documents.PAYED and page 1 gets documents.ALLOWED; if refundData or
         * documents is null, the fragment receives null. The else branch is not reached while
         * getCount returns 2.
         */
        override fun getItem(i: Int): Fragment {
            return when (i) {
                0 -> {
                    context.payed = RefundFragment.newInstance(refundData?.documents?.PAYED, context,
                        WindowIndex.PAYED, EcranIndex.PAYMENT_COMMITMENT)
                    context.payed
                }
                1 -> {
                    context.allowed = RefundFragment.newInstance(refundData?.documents?.ALLOWED, context,
                        WindowIndex.VALIDATED, EcranIndex.PAYMENT_COMMITMENT)
                    context.allowed
                }
                else -> RefundFragment.newInstance(null, context, 0, 0)
            }
        }

        // A page the system restored is reused without getItem, so it is stored in its field here.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The cast holds because getItem returns only RefundFragment instances.
            val fragment = super.instantiateItem(container, position) as RefundFragment
            when (position) {
                0 -> context.payed = fragment
                1 -> context.allowed = fragment
            }
            return fragment
        }

    }

    /**
     * The loader overlay is toggled by visibility alone; showLoader and hideLoader make no other
     * change.
     */
    override fun showLoader() {
        findViewById<RelativeLayout>(R.id.refundLoader).visibility = View.VISIBLE
    }

    override fun hideLoader() {
        findViewById<RelativeLayout>(R.id.refundLoader).visibility = View.GONE
    }

    override fun showMessage(index: Int) {

    }

    override fun showMessage(msg: String) {

    }



    /**
     * The unread count is read from the cache as a string; an empty stored value is shown as "0"
     * on the badge.
     */
    fun initNotifications() {
        unseens = cache.getString("unseens")
        if (unseens == "") unseens = "0"

        findViewById<TextViewWithCustomFont>(R.id.generalNotif).text = unseens
    }

    /**
     * Logs a screen_view analytics event named "DOSSIER_EP" on every resume, including returns
     * from the notification and profile screens opened here.
     */
    override fun onResume() {
        super.onResume()

        val bundle = Bundle()

        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "DOSSIER_EP")

        FirebaseAnalytics.getInstance(this@PaymentCommitmentActivity).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }
}
