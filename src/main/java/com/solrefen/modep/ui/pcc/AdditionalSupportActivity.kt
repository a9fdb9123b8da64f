/*
 * Shows the support refund list as two swipeable RefundFragment pages and lets the user filter the
 * visible page by number, beneficiary type, date range and amount range. onCreate reads cached
 * values, asks ASupportService for refund data and wires the header and filter controls.
 * initListRefund, an AdditionalSupportView method, builds the pager from the RefundData it
 * receives and attaches the refresh and search buttons. The listeners write the filter state into
 * activity fields, and the two buttons read it. The pager adapter writes the two fragments back
 * into payed and allowed so the buttons can reach each page's adapter.
 */
package com.solrefen.modep.ui.pcc

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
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
import com.solrefen.modep.service.ASupportService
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

class AdditionalSupportActivity : AppCompatActivity(), AdditionalSupportView {
    lateinit var asupportService : ASupportService
    lateinit var cache : ModepCache
    /**
     * Assigned only by RefundPagerAdapter; reading payed or allowed before the pager has produced
     * that page throws UninitializedPropertyAccessException.
     */
    lateinit var payed  : RefundFragment
    lateinit var allowed: RefundFragment
    var unseens = "0"
    /**
     * Both date pickers share this calendar, so each picker opens at, and overwrites, the date
     * last chosen in either one.
     */
    val myCalendar = Calendar.getInstance()
    /**
     * Null means no bound on that side; the refresh button sets both back to null.
     */
    var startDate : Date? = null
    var endDate : Date? = null
    /**
     * Index into radios of the chosen beneficiary filter, or -1 when none is chosen.
     */
    var selectedRadio : Int = -1
    var minVal : Int = 0
    /**
     * Amount that stands for the seek bar's right end; the search treats reaching it as no upper
     * limit.
     */
    val MAX_MNT = 5000
    var maxVal : Int = MAX_MNT
    /**
     * Positions 0, 1 and 2 must match the selectedRadio values and the beneficiary strings mapped
     * in the search handler, so the add order in initFiltreBloc matters.
     */
    var radios : ArrayList<RefundActivity.CustomRadio> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_additional_support)

        asupportService = ASupportService(this)
        // The filter block starts hidden.
        findViewById<LinearLayout>(R.id.filtreBloc).visibility = View.GONE

        // cache must be set before initNotifications runs below, because it reads this field.
        cache = ModepCache(this)
        val nax =  cache.getString("nax")
        asupportService.getRefundData(nax)

        findViewById<RelativeLayout>(R.id.back).setOnClickListener {
            finish()
        }
        findViewById<TextViewWithCustomFont>(R.id.actTitle).setText(R.string.pcc)

        // Shared bitmap from HomeActivity; when it is null the layout's default image stays.
        if(HomeActivity.profileImage != null){
            findViewById<CircleImageView>(R.id.profileImg).setImageBitmap(HomeActivity.profileImage)
        }

        initFiltreBloc()
        initNotifications()

        findViewById<RelativeLayout>(R.id.notifGlobal).setOnClickListener {
            val notificationIntent = Intent(this, NotificationActivity::class.java)
            startActivity(notificationIntent)
        }

        findViewById<CircleImageView>(R.id.profileImg).setOnClickListener {
            val profilIntent = Intent(this, ProfileActivity::class.java)
            startActivity(profilIntent)
        }
    }

    fun initFiltreBloc(){

        radios.add(RefundActivity.CustomRadio(
            findViewById(R.id.radioBorder1),
            findViewById(R.id.radioThumb1),
            findViewById(R.id.radioIcon1),
            findViewById(R.id.radioLabel1),
            this
        )
        )
        radios.add(RefundActivity.CustomRadio(
            findViewById(R.id.radioBorder2),
            findViewById(R.id.radioThumb2),
            findViewById(R.id.radioIcon2),
            findViewById(R.id.radioLabel2),
            this
        )
        )
        radios.add(RefundActivity.CustomRadio(
            findViewById(R.id.radioBorder3),
            findViewById(R.id.radioThumb3),
            findViewById(R.id.radioIcon3),
            findViewById(R.id.radioLabel3),
            this
        )
        )

        // The start and end listeners are identical except for the field they fill and the text
        // box they write to.
        val dateListener =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                myCalendar.set(Calendar.YEAR, year)
                // monthOfYear is zero-based, as Calendar.MONTH expects, so it is stored unchanged;
                // the formatter prints it one-based.
                myCalendar.set(Calendar.MONTH, monthOfYear)
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                val myFormat = "dd/MM/yy" // mention the format you need
                // For day 5 and monthOfYear 2 the text starts "05/03/", followed by the two-digit
                // year.
                val sdf = SimpleDateFormat(myFormat, Locale.US)
                findViewById<EditTextWithCustomFont>(R.id.txtStartDate).setText(sdf.format(myCalendar.time))
                // getTime returns a new Date, so startDate keeps this value even when the other
                // picker later changes myCalendar; the time of day is whatever myCalendar already
                // held.
                startDate = myCalendar.time
            }
        val dateEndListener =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                myCalendar.set(Calendar.YEAR, year)
                myCalendar.set(Calendar.MONTH, monthOfYear)
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                val myFormat = "dd/MM/yy" // mention the format you need
                val sdf = SimpleDateFormat(myFormat, Locale.US)
                findViewById<EditTextWithCustomFont>(R.id.txtEndDate).setText(sdf.format(myCalendar.time))
                endDate = myCalendar.time
            }

        // Opens the picker at myCalendar's current date, which is today until a date has been
        // picked.
        findViewById<RelativeLayout>(R.id.startDateBloc).setOnClickListener {
            DatePickerDialog(
                this, dateListener, myCalendar.get(Calendar.YEAR), myCalendar
                    .get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }
        findViewById<RelativeLayout>(R.id.endDateBloc).setOnClickListener {
            DatePickerDialog(
                this, dateEndListener, myCalendar.get(Calendar.YEAR), myCalendar
                    .get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }

        // Tapping the selected radio clears it and sets selectedRadio to -1, and any other tap
        // selects it; the other two are always unchecked, so at most one stays checked.
        findViewById<RelativeLayout>(R.id.radioBorder1).setOnClickListener {
            if(selectedRadio==0){
                radios[0].uncheck()
                selectedRadio = -1
            }else{
                radios[0].check()
                selectedRadio = 0
            }
            radios[1].uncheck()
            radios[2].uncheck()
        }

        findViewById<RelativeLayout>(R.id.radioBorder2).setOnClickListener {
            radios[0].uncheck()
            if(selectedRadio==1){
                radios[1].uncheck()
                selectedRadio = -1
            }else{
                radios[1].check()
                selectedRadio = 1
            }
            radios[2].uncheck()
        }

        findViewById<RelativeLayout>(R.id.radioBorder3).setOnClickListener {
            radios[0].uncheck()
            radios[1].uncheck()
            if(selectedRadio==2){
                radios[2].uncheck()
                selectedRadio = -1
            }else{
                radios[2].check()
                selectedRadio = 2
            }
        }

        // Seek bar values run from 0 to 100 and are scaled to 0..MAX_MNT in onRangeChanged; the
        // first label reads "0 - 5000+ DH".
        findViewById<RangeSeekBar>(R.id.mntSeekBar).setValue(0F,100F)
        findViewById<TextViewWithCustomFont>(R.id.labelRange).setText(minVal.toString()+" - "+maxVal.toString()+"+ DH")

        findViewById<RangeSeekBar>(R.id.mntSeekBar).setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                // Float maths truncated to Int: a left value of 33.3 gives 5000 * 33.3 / 100 =
                // 1665.0, so minVal is 1665.
                minVal = (MAX_MNT * leftValue/100).toInt()
                maxVal = (MAX_MNT * rightValue/100).toInt()
                // Only the right thumb at its end gets the "+" suffix, which marks the range as
                // open-ended.
                if(rightValue==100F){
                    findViewById<TextViewWithCustomFont>(R.id.labelRange).setText(minVal.toString()+" - "+maxVal.toString()+"+ DH")
                }else{
                    findViewById<TextViewWithCustomFont>(R.id.labelRange).setText(minVal.toString()+" - "+maxVal.toString()+" DH")
                }
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
            }
        })

    }

    /**
     * Builds the two pages from refundData; the refresh and search handlers set here rely on payed
     * and allowed, which the adapter fills in.
     */
    override fun initListRefund(refundData : RefundData) {

        findViewById<ViewPager>(R.id.refundVpContainer).adapter = RefundPagerAdapter(
            refundData,
            supportFragmentManager,
            this
        )
        // The two listeners keep tabs and pages in step both ways: a swipe selects the tab and a
        // tab tap moves the pager.
        findViewById<ViewPager>(R.id.refundVpContainer).addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                findViewById(
                    R.id.commitmentTabLayout
                )
            )
        )
        findViewById<TabLayout>(R.id.commitmentTabLayout).addOnTabSelectedListener(
            TabLayout.ViewPagerOnTabSelectedListener(findViewById(R.id.refundVpContainer))
        )

        // Clears every filter field, resets the seek bar and amount bounds, then reloads the list
        // shown on the current page.
        findViewById<TextViewWithCustomFont>(R.id.rafraichir).setOnClickListener {
             findViewById<EditTextWithCustomFont>(R.id.filtreNum).setText("")

             radios[0].uncheck()
             radios[1].uncheck()
             radios[2].uncheck()
             selectedRadio = -1
             findViewById<EditTextWithCustomFont>(R.id.txtStartDate).setText(R.string.date_format)
             findViewById<EditTextWithCustomFont>(R.id.txtEndDate).setText(R.string.date_format)
             startDate = null
             endDate = null
             findViewById<RangeSeekBar>(R.id.mntSeekBar).setValue(0F,100F)
             findViewById<TextViewWithCustomFont>(R.id.labelRange).setText(minVal.toString()+" - "+maxVal.toString()+"+ DH")
             minVal = 0
             maxVal = MAX_MNT

           // Only the visible page is refreshed; the other page keeps any earlier search.
           when (findViewById<ViewPager>(R.id.refundVpContainer).currentItem) {
                0 -> {
                    payed.adapter.rafraichir()
                }
                1 -> {
                    allowed.adapter.rafraichir()
                }
            }

        }

        // Gathers the filter fields, hides the filter block and runs the search on the current
        // page only; no beneficiary selected sends an empty string.
        findViewById<LinearLayout>(R.id.valideSearch).setOnClickListener {
            var resid = ""
            when (selectedRadio) {
                0 -> {
                    resid = "Adhérent"
                }
                1 -> {
                    resid = "Enfant"
                }
                2 -> {
                    resid = "Conjoint"
                }
            }
            // -1 means no upper bound on the amount
            val maxValDt : Int
            // Only exactly 5000, meaning the right thumb at 100, becomes -1; a right value of 99
            // gives 4950, which is passed as is.
            if(maxVal == MAX_MNT){
                maxValDt = -1
            }else{
                maxValDt = maxVal
            }
            findViewById<LinearLayout>(R.id.filtreBloc).visibility = View.GONE

            when (findViewById<ViewPager>(R.id.refundVpContainer).currentItem) {
                0 -> {
                    payed.adapter.search(findViewById<EditTextWithCustomFont>(R.id.filtreNum).text.toString(),resid,startDate,endDate,minVal,maxValDt)
                }
                1 -> {
                    allowed.adapter.search(findViewById<EditTextWithCustomFont>(R.id.filtreNum).text.toString(),resid,startDate,endDate,minVal,maxValDt)
                }
            }
        }
    }

    /**
     * Two-page adapter whose getItem and instantiateItem also fill the activity's payed and
     * allowed fields.
     */
    class RefundPagerAdapter(private val refundData : RefundData?, manager: FragmentManager,context : AdditionalSupportActivity) : FragmentPagerAdapter(manager) {
        val context:AdditionalSupportActivity = context

        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    // payed and allowed are assigned here, when the pager asks for a fragment, and
                    // in instantiateItem, so the refresh and search handlers must not run before
                    // the adapter has created or restored the page they use.
                    context.payed = RefundFragment.newInstance(
                        refundData?.documents?.PAYED,
                        context,
                        WindowIndex.PAYED,
                        EcranIndex.SUPPORT
                    )
                    return context.payed
                }
                1 -> {
                    context.allowed = RefundFragment.newInstance(
                        refundData?.documents?.ALLOWED,
                        context,
                        WindowIndex.VALIDATED,
                        EcranIndex.SUPPORT
                    )
                    return context.allowed
                }
            }
            // getCount returns 2, so this page with null data is never reached for positions 0 or
            // 1.
            return RefundFragment.newInstance(null, context,0,0)
        }

        // A page the system restored is reused without getItem, so it is stored in its field here.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // getItem only builds RefundFragment pages, so the cast holds for pages created by
            // this adapter.
            val fragment = super.instantiateItem(container, position) as RefundFragment
            when (position) {
                0 -> context.payed = fragment
                1 -> context.allowed = fragment
            }
            return fragment
        }

        override fun getCount(): Int {
            return 2
        }
    }
    /**
     * showLoader and hideLoader only toggle the full-screen loader's visibility.
     */
    override fun showLoader() {
        findViewById<RelativeLayout>(R.id.loader).visibility = View.VISIBLE
    }

    override fun hideLoader() {
        findViewById<RelativeLayout>(R.id.loader).visibility = View.GONE
    }

    override fun showMessage(msg: String) {
    }

    override fun showMessage(index: Int) {
    }

    /**
     * Logs a screen view each time the activity resumes, including when the user returns from the
     * notification or profile screens.
     */
    override fun onResume() {
        super.onResume()
        val screenName = "DOSSIER_PCC"
        val bundleScreen = Bundle()
        bundleScreen.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        FirebaseAnalytics.getInstance(this)
            .logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundleScreen)
    }

    /**
     * Shows the cached unseen-notification count on the badge, falling back to "0" when the cached
     * value is empty.
     */
    fun initNotifications(){
        unseens = cache.getString("unseens")
        if(unseens == ""){
            unseens = "0"
        }
        findViewById<TextViewWithCustomFont>(R.id.generalNotif).setText(unseens)
    }
}
