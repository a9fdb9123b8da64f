/*
 * Shows the user's refunds on three tabs and lets them filter the tab on screen. onCreate asks
 * RefundService for data using the value cached under "nax". The service answers through the
 * RefundView overrides: initListRefund, showLoader, hideLoader and showMessage. Only
 * initListRefund installs the pager adapter and wires the refresh and search buttons. One
 * RefundFragment per tab is kept in activity fields that the pager adapter replaces as it creates
 * or restores pages. The filter choices (radio index, dates, amount bounds) also live in activity
 * fields, which the search button reads and passes to the current tab's adapter.
 */
package com.solrefen.modep.ui.refund

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.solrefen.modep.R
import com.solrefen.modep.model.EcranIndex
import com.solrefen.modep.model.RefundData
import com.solrefen.modep.model.WindowIndex
import com.solrefen.modep.service.RefundService
import com.solrefen.modep.ui.home.HomeActivity
import com.solrefen.modep.ui.notification.NotificationActivity
import com.solrefen.modep.ui.profile.ProfileActivity
import com.solrefen.modep.util.ModepCache
import com.solrefen.modep.widget.TextViewWithCustomFont
import com.solrefen.modep.widget.ToastWithCustomStyle
import kotlinx.android.synthetic.main.activity_refund.*
import kotlinx.android.synthetic.main.tab_item.view.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class RefundActivity : AppCompatActivity(), RefundView {
    /**
     * Created in onCreate with this activity as its view, so results come back through the
     * RefundView overrides below.
     */
    lateinit var refundService: RefundService
    lateinit var cache: ModepCache
    /**
     * Bounds chosen in the date pickers; null means no bound, and the refresh button sets both
     * back to null.
     */
    var startDate : Date? = null
    var endDate : Date? = null

    /**
     * Both date pickers share this calendar. Each picker opens on its current date and writes the
     * chosen day into it, so the end picker starts on whichever date was picked last in either
     * picker.
     */
    val myCalendar: Calendar = Calendar.getInstance()
    // -1: no radio selected, otherwise index of the selected radio
    var selectedRadio = -1

    /**
     * Slider positions from 0 to 100 are scaled onto 0..MAX_MNT. For example, left 20 and right 60
     * give minVal 1000 and maxVal 3000.
     */
    var minVal: Int = 0
    val MAX_MNT=5000
    var maxVal=MAX_MNT

    /**
     * Unseen-notification count kept as text, filled by initNotifications.
     */
    var unseens = "0"

    /**
     * Each tab field starts as a fragment with an empty list. RefundPagerAdapter replaces it with
     * the page it creates or restores, so the search and refresh handlers call the fragment the
     * pager actually shows.
     */
    var payed = RefundFragment.newInstance(ArrayList(), this, WindowIndex.PAYED,EcranIndex.REFUND)

    var in_progress = RefundFragment.newInstance(ArrayList(), this, WindowIndex.IN_PROGRESS,EcranIndex.REFUND)

    var rejected = RefundFragment.newInstance(ArrayList(), this, WindowIndex.REJECTED,EcranIndex.REFUND)


    /**
     * Filled in order by initFiltreBloc, so indices 0..2 match radioBorder1..3 and the values of
     * selectedRadio.
     */
    var radios = ArrayList<CustomRadio>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund)
        refundService = RefundService(this)
        cache = ModepCache(this)
        val naxId = cache.getString("nax")
        // The request is sent before the tabs and filter panel are built; the pager and its
        // buttons are wired only when initListRefund receives the result.
        refundService.getRefundData(naxId)
        back.setOnClickListener {
            this@RefundActivity.finish()
        }
        actTitle.setText(R.string.refund)

        // The bitmap is a static held by HomeActivity; when it is null the layout's own image
        // stays.
        if (HomeActivity.profileImage != null) {
            profileImg.setImageBitmap(HomeActivity.profileImage)
        }

        initTabLayout()
        initFiltreBloc()

        initNotifications()

        notifGlobal.setOnClickListener {
            val intent = Intent(this@RefundActivity, NotificationActivity::class.java)
            this@RefundActivity.startActivity(intent)
        }

        profileImg.setOnClickListener {
            val intent = Intent(this@RefundActivity, ProfileActivity::class.java)
            this@RefundActivity.startActivity(intent)
        }
    }

    /**
     * Builds the filter panel: a header that shows or hides the body, two date pickers, three
     * radios of which at most one is checked, and the amount slider.
     */
    fun initFiltreBloc() {
        radios.add(CustomRadio(radioBorder1, radioThumb1, radioIcon1, radioLabel1, this))
        radios.add(CustomRadio(radioBorder2, radioThumb2, radioIcon2, radioLabel2, this))
        radios.add(CustomRadio(radioBorder3, radioThumb3, radioIcon3, radioLabel3, this))
        filtreHeaderBloc.setOnClickListener {
            // Only VISIBLE and GONE are handled, so a body in any other visibility state is left
            // as it is by a tap.
            when (filterBody.visibility) {
                View.VISIBLE -> {
                    this@RefundActivity.showFilterIcon.setImageResource(R.drawable.showfiltrebloc);
                    this@RefundActivity.filterBody.visibility = View.GONE
                }
                View.GONE -> {
                    this@RefundActivity.showFilterIcon.setImageResource(R.drawable.hidefiltrebloc);
                    this@RefundActivity.filterBody.visibility = View.VISIBLE
                }
            }
        }

        // Only year, month and day are set on the shared calendar, so its time of day stays as it
        // was when the activity was created. The field shows day/month/two-digit year.
        val dateListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, monthOfYear)
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val myFormat = "dd/MM/yy"
            val sdf = SimpleDateFormat(myFormat, Locale.US)
            this@RefundActivity.txtStartDate.setText(sdf.format(myCalendar.time))
            this@RefundActivity.startDate=myCalendar.time
        }

        val dateEndListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, monthOfYear)
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val myFormat = "dd/MM/yy"
            val sdf = SimpleDateFormat(myFormat, Locale.US)
            this@RefundActivity.txtEndDate.setText(sdf.format(myCalendar.time))
            this@RefundActivity.endDate=myCalendar.time
        }

        startDateBloc.setOnClickListener {
            DatePickerDialog(this@RefundActivity, dateListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show()
        }

        endDateBloc.setOnClickListener {
            DatePickerDialog(this@RefundActivity, dateEndListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show()
        }

        // Tapping the checked radio clears it and sets selectedRadio to -1. Tapping another radio
        // checks it, and the other two are always unchecked.
        radioBorder1.setOnClickListener {
            if(selectedRadio==0){
                radios[0].uncheck()
                selectedRadio= -1
            }else{
                radios[0].check()
                selectedRadio= 0
            }
            radios[1].uncheck()
            radios[2].uncheck()
        }
        radioBorder2.setOnClickListener {
            radios[0].uncheck()
            if(selectedRadio==1){
                radios[1].uncheck()
                selectedRadio= -1
            }else{
                radios[1].check()
                selectedRadio= 1
            }
            radios[2].uncheck()
        }

        radioBorder3.setOnClickListener {
            radios[0].uncheck()
            radios[1].uncheck()
            if(selectedRadio==2){
                radios[2].uncheck()
                selectedRadio= -1
            }else{
                radios[2].check()
                selectedRadio= 2
            }
        }

        // The slider range is a percentage of MAX_MNT, so the first label reads "0 - 5000+ DH".
        mntSeekBar.setValue(0f, 100f)
        findViewById<TextViewWithCustomFont>(R.id.labelRange).setText("${minVal} - ${maxVal}+ DH")
        findViewById<RangeSeekBar>(R.id.mntSeekBar).setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                // toInt truncates, so a left value of 12.3 gives 5000*12.3/100 = 615.
                minVal=(MAX_MNT*leftValue/100).toInt()
                maxVal=(MAX_MNT*rightValue/100).toInt()
                // The "+" appears only with the right thumb at 100, where maxVal equals MAX_MNT;
                // search then sends -1 for it.
                if(rightValue==100f){
                    findViewById<TextViewWithCustomFont>(R.id.labelRange).setText("${minVal} - ${maxVal}+ DH")
                }else{
                    findViewById<TextViewWithCustomFont>(R.id.labelRange).setText("${minVal} - ${maxVal} DH")
                }
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {

            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {

            }

        })
    }

    /**
     * Called by the service with the loaded data. The pager and tabs are linked both ways: swiping
     * moves the tab indicator, and tapping a tab moves the page.
     */
    override fun initListRefund(refundData: RefundData) {
        refundVpContainer.adapter = RefundPagerAdapter(refundData, supportFragmentManager,this)
        refundVpContainer.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(refundTabLayout))
        refundTabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(refundVpContainer));

        // Resets every filter field to its starting value, then asks only the adapter of the tab
        // on screen to rafraichir; the other tabs are not touched.
        rafraichir.setOnClickListener {
            filtreNum.setText("")
            radios[0].uncheck()
            radios[1].uncheck()
            radios[2].uncheck()
            selectedRadio= -1
            this@RefundActivity.txtStartDate.setText(R.string.date_format)
            this@RefundActivity.txtEndDate.setText(R.string.date_format)
            this@RefundActivity.startDate=null
            this@RefundActivity.endDate=null
            mntSeekBar.setValue(0f, 100f)
            findViewById<TextViewWithCustomFont>(R.id.labelRange).setText("${minVal} - ${maxVal}+ DH")
            minVal = 0
            maxVal = MAX_MNT
            // Page positions 0, 1 and 2 follow the order in RefundPagerAdapter.getItem.
            when(refundVpContainer.currentItem){
                0 -> payed.adapter.rafraichir()
                1 -> in_progress.adapter.rafraichir()
                2 -> rejected.adapter.rafraichir()
            }
        }

        valideSearch.setOnClickListener {
            // Maps the radio index to the type string passed to search; with no radio selected an
            // empty string is sent.
            val type=when(selectedRadio){
                0 -> "Adhérent"
                1 -> "Enfant"
                2 -> "Conjoint"
                else -> ""
            }
            // Slider at its top value is passed as -1 (no upper bound)
            val actualMax = if(maxVal==MAX_MNT) -1 else maxVal

            // A search also collapses the filter panel and resets its header icon.
            this@RefundActivity.filterBody.visibility = View.GONE
            this@RefundActivity.showFilterIcon.setImageResource(R.drawable.showfiltrebloc);
            when(refundVpContainer.currentItem){
                // The dates may be null, and actualMax is -1 when the slider is at its top.
                0 -> payed.adapter.search(filtreNum.text.toString(), type, startDate, endDate, minVal, actualMax)
                1 -> in_progress.adapter.search(filtreNum.text.toString(), type, startDate, endDate, minVal, actualMax)
                2 -> rejected.adapter.search(filtreNum.text.toString(), type, startDate, endDate, minVal, actualMax)
            }
        }
    }

    override fun showLoader() {
        refundLoader.visibility = View.VISIBLE
    }

    override fun hideLoader() {
        refundLoader.visibility = View.GONE
    }

    /**
     * Builds the three pages from the lists in refundData.documents and stores each new fragment
     * in its activity field. When refundData is null, each page receives a null list.
     */
    class RefundPagerAdapter
    (private val refundData: RefundData?,
     manager: FragmentManager,
     val context: RefundActivity) : FragmentPagerAdapter(manager) {

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> {
                    context.payed = RefundFragment.newInstance(refundData?.documents?.PAYED,context,
                        WindowIndex.PAYED,EcranIndex.REFUND)
                    context.payed
                }
                1 -> {
                    context.in_progress = RefundFragment.newInstance(refundData?.documents?.IN_PROGRESS,context,
                        WindowIndex.IN_PROGRESS,EcranIndex.REFUND)
                    context.in_progress
                }
                2 -> {
                    context.rejected = RefundFragment.newInstance(refundData?.documents?.REJECTED,
                        context, WindowIndex.REJECTED,EcranIndex.REFUND)
                    context.rejected
                }
                else -> {
                    // getCount limits positions to 0..2, so the pager does not ask for this
                    // branch.
                    RefundFragment.newInstance(null,context,0,0)
                }
            }
        }

        // A page the system restored is reused without getItem, so it is stored in its field here.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The fragment returned by super may be one restored by the FragmentManager rather
            // than one built by getItem.
            val fragment = super.instantiateItem(container, position) as RefundFragment
            when (position) {
                0 -> context.payed = fragment
                1 -> context.in_progress = fragment
                2 -> context.rejected = fragment
            }
            return fragment
        }

        override fun getCount(): Int {
            return 3
        }
    }

    /**
     * Draws a custom radio. check and uncheck only change the backgrounds, icon visibility and
     * label colour; which radio is selected is tracked in selectedRadio, not here.
     */
    class CustomRadio(var border: RelativeLayout, var thumb: RelativeLayout,
                      var icon: ImageView, var label: TextViewWithCustomFont,
                      var context: Activity){
        fun uncheck(){
            border.setBackgroundResource(R.drawable.raduis_transparent_greyborder)
            thumb.setBackgroundResource(R.drawable.raduis_transparent_greyborder)
            icon.visibility=View.GONE
            label.setTextColor(ContextCompat.getColor(context, R.color.titles_color))
        }

        fun check(){
            border.setBackgroundResource(R.drawable.radio_bloc)
            thumb.setBackgroundResource(R.drawable.radio_bloc)
            icon.visibility=View.VISIBLE
            label.setTextColor(ContextCompat.getColor(context, R.color.custom_orange_4))
        }
    }

    override fun showMessage(index: Int) {
        ToastWithCustomStyle(this, getString(index)).show()
    }

    override fun showMessage(msg: String) {
        ToastWithCustomStyle(this, msg).show()
    }

    /**
     * The ?. calls skip a tab index the layout lacks. The title order matches the page order of
     * RefundPagerAdapter.
     */
    fun initTabLayout() {
        refundTabLayout.getTabAt(0)?.customView = getTabItem("PAYÉS")

        refundTabLayout.getTabAt(1)?.customView = getTabItem("EN COURS")

        refundTabLayout.getTabAt(2)?.customView = getTabItem("REJETÉS")
    }

    fun getTabItem(title: String) : View{
        val inflater = LayoutInflater.from(this)
        // Inflated without a parent, so layout parameters on the root of tab_item are not applied
        // here.
        val view: View = inflater.inflate(R.layout.tab_item, null)
        view.title.setText(title)
        return view
    }

    fun initNotifications(){
        unseens = cache.getString("unseens")
        // An empty cached value is shown as "0".
        if(unseens == "") unseens = "0"
        generalNotif.setText(unseens)
    }

    override fun onResume() {
        // Runs each time the activity returns to the foreground, so a screen view is logged on
        // every resume, not only on creation.
        super.onResume()
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "DOSSIER_SA")
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }
}
