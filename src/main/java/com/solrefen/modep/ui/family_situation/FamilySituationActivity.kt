/*
 * Family situation screen. On creation it wires the header buttons and asks FSituationService for
 * data, using the cached "nax" value. It also shows the unseen-notification count read from the
 * cache. The service is built with this activity, which implements the FSituationView callbacks
 * below: loader visibility, toast messages and initListFamily. initListFamily installs a two-page
 * pager of FamilyFragment instances and links it both ways with the tab bar.
 */
package com.solrefen.modep.ui.family_situation

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.solrefen.modep.R
import com.solrefen.modep.model.Beneficiaires
import com.solrefen.modep.model.FSConst
import com.solrefen.modep.model.ICIndexTab
import com.solrefen.modep.service.FSituationService
import com.solrefen.modep.ui.home.HomeActivity
import com.solrefen.modep.ui.information_center.InformationCenterActivity
import com.solrefen.modep.ui.notification.NotificationActivity
import com.solrefen.modep.ui.profile.ProfileActivity
import com.solrefen.modep.util.ModepCache
import com.solrefen.modep.widget.ToastWithCustomStyle
import kotlinx.android.synthetic.main.activity_family_situation.*

class FamilySituationActivity : AppCompatActivity(), FSituationView{

    // Created in onCreate before getFamilyData runs; calling getFamilyData earlier would throw
    // because the property is lateinit.
    lateinit var fSituationService: FSituationService
    // Holds the badge text; initNotifications overwrites it from the cache.
    var unseens:String = "0"
    lateinit var cache:ModepCache
    // Assigned only when initListFamily runs, so reading it before the data arrives throws
    // UninitializedPropertyAccessException.
    lateinit var beneficiaires:Beneficiaires

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_situation)

        fSituationService= FSituationService(this)
        cache= ModepCache(this)

        back.setOnClickListener {
            finish()
        }
        actTitle.setText(R.string.family_situation)

        // Reads a bitmap held on HomeActivity; when it is null the layout's default image stays.
        if (HomeActivity.profileImage !=null) {
            profileImg.setImageBitmap(HomeActivity.profileImage)
        }

        hidePieces.setOnClickListener {
            piecesBloc.visibility = View.GONE
        }

        getFamilyData()
        initNotifications()

        notifGlobal.setOnClickListener {
            val intentL = Intent(this, NotificationActivity::class.java)
            startActivity(intentL)
        }

        profileImg.setOnClickListener {
            val intentP = Intent(this, ProfileActivity::class.java)
            startActivity(intentP)
        }
    }

    fun getFamilyData() {
        // A missing "nax" entry sends an empty string to the service.
        fSituationService.getFSituation(cache.getString("nax")?:"")
    }

    override fun showLoader() {
        sfLoader.visibility=View.VISIBLE
    }

    override fun hideLoader() {
        sfLoader.visibility=View.GONE
    }

    override fun showMessage(index:Int) {
        ToastWithCustomStyle(this, getString(index)).message
    }

    override fun showMessage(msg:String) {
        ToastWithCustomStyle(this, msg).message
    }

    override fun initListFamily(beneficiaires: Beneficiaires) {
        familyVpContainer.adapter=FamilyPagerAdapter(supportFragmentManager, beneficiaires)
        // Swiping the pager moves the selected tab; the next line makes tapping a tab move the
        // pager, so both stay in sync.
        familyVpContainer.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tablayout))
        tablayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(familyVpContainer))
        this.beneficiaires=beneficiaires
    }

    fun showPieces(){
        val icAct = Intent(this, InformationCenterActivity::class.java)
        icAct.putExtra("tabIndex", ICIndexTab.ADMIN_PIECES)
        startActivity(icAct)
    }

    fun initNotifications(){
        unseens= cache.getString("unseens")
        // An empty cached value becomes "0" so the badge always shows a number.
        if (unseens==""){
            unseens="0"
        }
        generalNotif.setText(unseens)
    }

    // Inner class so getItem can pass the outer activity to each FamilyFragment.
    inner class FamilyPagerAdapter(manager: FragmentManager, val beneficiaires: Beneficiaires?):FragmentPagerAdapter(manager){
        override fun getCount(): Int {
            // Fixed at two pages: position 0 for spouses and position 1 for children.
            return 2
        }

        override fun getItem(position: Int):Fragment {
            return when(position){
                // A null beneficiaires hands null lists to the fragments.
                0 -> FamilyFragment.newInstance(beneficiaires?.Mariage, FSConst.CONJOINTS, this@FamilySituationActivity)
                1 -> FamilyFragment.newInstance(beneficiaires?.Enfant, FSConst.ENFANT, this@FamilySituationActivity)
                else -> FamilyFragment.newInstance(beneficiaires?.Enfant, FSConst.ENFANT, this@FamilySituationActivity)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view on every resume, including returns from the notification or profile
        // screens.
        val bundleFB = Bundle()
        bundleFB.putString(FirebaseAnalytics.Param.SCREEN_NAME, "SITUATION_FAMILIALE")
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundleFB)
    }
}
