/*
 * Shows a three-tab screen whose pages are built from data fetched through
 * InformationCenterService, with this activity acting as the service's view. onCreate wires up the
 * header, the custom tab views and the notification badge, then requests data using a cached "nax"
 * value. initListData later receives the result, attaches the pager adapter, links pager and tabs
 * both ways, and may jump to a tab named by the "tabIndex" intent extra. The tabItem list is
 * filled while the tabs are built and is read again in onResume, so the tabs must be built in
 * onCreate first.
 */
package com.solrefen.modep.ui.information_center

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.solrefen.modep.R
import com.solrefen.modep.model.ICIndexTab
import com.solrefen.modep.model.InformationCenterData
import com.solrefen.modep.service.InformationCenterService
import com.solrefen.modep.ui.home.HomeActivity
import com.solrefen.modep.ui.information_center.downloadspace.DownloadSpaceFragment
import com.solrefen.modep.ui.information_center.piece_admin.PieceAdminFragment
import com.solrefen.modep.ui.information_center.prestataire_partenaire.PrestatairePartenaireFragment
import com.solrefen.modep.ui.notification.NotificationActivity
import com.solrefen.modep.ui.profile.ProfileActivity
import com.solrefen.modep.util.ModepCache
import com.solrefen.modep.widget.ToastWithCustomStyle

import kotlinx.android.synthetic.main.activity_information_center.*
import kotlinx.android.synthetic.main.tab_item.view.*

import okhttp3.ResponseBody

class InformationCenterActivity : AppCompatActivity(), InformationCenterView {


    /**
     * Created in onCreate; getData and initNotifications both read from it, so they must run after
     * that assignment.
     */
    lateinit var cache : ModepCache
    /**
     * Unseen-notification count kept as text for the header badge; it becomes "0" when the cache
     * holds an empty string.
     */
    var unseens: String = "0"

    override fun downloadFile(file: ResponseBody) {
    }

    override fun hideLoader() {
        ciLoader.visibility = View.GONE
    }

    /**
     * The two listeners keep pager and tab strip in sync: swiping changes the selected tab, and
     * tapping a tab changes the page.
     */
    override fun initListData(informationCenterData: InformationCenterData) {
        ciVpContainer.adapter = InformationCenterPagerAdapter(supportFragmentManager,informationCenterData)
        ciVpContainer.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tablayout))
        tablayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(ciVpContainer))

        val tabIndex = intent.getStringExtra("tabIndex")

        // Tab positions follow the adapter order, so RECIPIENT opens page 1 and ADMIN_PIECES opens
        // page 2; any other value, including a missing extra (null), leaves the pager on page 0.
        if(tabIndex == ICIndexTab.RECIPIENT){
            val tab = tablayout.getTabAt(1)
            tab?.select()
        }else if(tabIndex == ICIndexTab.ADMIN_PIECES){
            val tab = tablayout.getTabAt(2)
            tab?.select()
        }
    }

    override fun showLoader() {
        ciLoader.visibility = View.VISIBLE
    }

    override fun showMessage(index: Int) {
        // The Int is a string resource id, resolved here before the toast is built.
        ToastWithCustomStyle(this,getString(index)).message
    }

    override fun showMessage(msg: String) {
        ToastWithCustomStyle(this,msg).message
    }

    /**
     * Holds the custom tab views in the order initTabLayout creates them, so indexes 0 to 2 match
     * the tab positions read in onResume.
     */
    var tabItem = arrayListOf<View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_information_center)
        informationCenterService = InformationCenterService(this)
        cache = ModepCache(this)

        initTabLayout()
        initNotifications()

        back.setOnClickListener {
            finish()
        }

        actTitle.text = getString(R.string.info_center)

        // Reuses a bitmap held statically by HomeActivity; if there is none, the layout's default
        // image stays.
        if (HomeActivity.profileImage != null) {
            profileImg.setImageBitmap(HomeActivity.profileImage)
        }

        getData()

        notifGlobal.setOnClickListener {
            val intent = Intent(this,NotificationActivity::class.java)
            startActivity(intent)
        }

        profileImg.setOnClickListener {
            val intent = Intent(this,ProfileActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Passes the cached "nax" value to the service; the result comes back through this view's
     * callbacks.
     */
    fun getData(){
        val nax = cache.getString("nax")
        informationCenterService.getInformationCenterData(nax)
    }

    fun initTabLayout() {
        // With a safe-call assignment, the right side is not evaluated when the tab is missing, so
        // tabItem would then be shorter and onResume would fail on that index.
        tablayout.getTabAt(0)?.customView = getTabItem(R.string.download_space, R.color.color_ff9d89, R.drawable.download_space_selector)
        tablayout.getTabAt(1)?.customView = getTabItem(R.string.prestataire_partenaire, R.color.color_f9be8f, R.drawable.prestataire_partenaire_selector)
        tablayout.getTabAt(2)?.customView = getTabItem(R.string.piece_admin, R.color.color_f2de9e, R.drawable.piece_admin_selector)
    }

    fun getTabItem(title: Int, color: Int, icon: Int): View {
        // Inflated without a parent because TabLayout attaches it as the tab's custom view.
        val tab = LayoutInflater.from(this).inflate(R.layout.tab_item, null)

        tab.imgItem.setImageResource(icon)
        tab.title.setText(title)
        tab.title.setTextColor(color)

        tabItem.add(tab)

        return tab
    }

    override fun onResume() {
        super.onResume()

        // Colors are resolved through ContextCompat each time the screen resumes; this assumes
        // onCreate added exactly three entries.
        tabItem[0].title.setTextColor(ContextCompat.getColor(this,R.color.color_ff9d89))
        tabItem[1].title.setTextColor(ContextCompat.getColor(this,R.color.color_f9be8f))
        tabItem[2].title.setTextColor(ContextCompat.getColor(this,R.color.color_f2de9e))

        val bundle = Bundle()
        // Logs a screen view to Firebase Analytics under a fixed screen name on every resume.
        bundle.putString("screen_name", "CENTRE_INFORMATION")
        FirebaseAnalytics.getInstance(this).logEvent("screen_view", bundle)
    }

    fun initNotifications() {
        unseens = cache.getString("unseens")
        if(unseens == ""){
            unseens = "0"
        }
        generalNotif.text = unseens
    }


    /**
     * Builds each page from the matching slice of the fetched data and passes this activity to
     * every fragment.
     */
    inner class InformationCenterPagerAdapter(manager: FragmentManager, val informationCenterData: InformationCenterData) : FragmentPagerAdapter(manager) {

        override fun getItem(position: Int): Fragment {
            // Position 0 gets downloads, 1 gets recipients, and any other position gets pieces;
            // because getCount is fixed at 3, that last branch only serves position 2.
            when (position) {
                0 -> return DownloadSpaceFragment.newInstance(informationCenterData.data.downloads,this@InformationCenterActivity)
                1 -> return PrestatairePartenaireFragment.newInstance(informationCenterData.data.recipients,this@InformationCenterActivity)
                else -> return PieceAdminFragment.newInstance(informationCenterData.data.pieces,this@InformationCenterActivity)
            }
        }

        override fun getCount(): Int {
            return 3
        }

    }

    /**
     * Declared last but assigned early in onCreate; reading it before that assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var informationCenterService : InformationCenterService
}
