/*
 * Shows the assistance screen: three custom tabs over a ViewPager of AssistanatFragment pages,
 * plus a header with back, notification and profile actions. onCreate builds the tabs first and
 * then asks AssistanatService for data. The pager is created only when initListAssistanat receives
 * AssistanatData, and it is then linked to the TabLayout in both directions. tabItem keeps the tab
 * views in creation order, and onResume relies on that order to recolor titles by index. The
 * unread notification count is read from ModepCache.
 */
package com.solrefen.modep.ui.assistanat

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.solrefen.modep.R
import com.solrefen.modep.model.AssistanatData
import com.solrefen.modep.model.IndexAssistanat
import com.solrefen.modep.service.AssistanatService
import com.solrefen.modep.ui.home.HomeActivity
import com.solrefen.modep.ui.notification.NotificationActivity
import com.solrefen.modep.ui.profile.ProfileActivity
import com.solrefen.modep.util.ModepCache
import com.solrefen.modep.widget.TextViewWithCustomFont
import com.solrefen.modep.widget.ToastWithCustomStyle

import de.hdodenhof.circleimageview.CircleImageView

class AssistanatActivity : AppCompatActivity(), AssistanatView {
    lateinit var assistanatService: AssistanatService
    lateinit var cache: ModepCache
    /**
     * Filled by getTabItem in the order 0, 1, 2 that onResume indexes, so it needs all three
     * entries.
     */
    var tabItem: ArrayList<View> =ArrayList()
    /**
     * Unread notification count kept as text, defaulting to "0".
     */
    var unseens: String = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assistanat)
        cache = ModepCache(this)
        assistanatService = AssistanatService(this)
        // Must run here in onCreate, before onResume indexes tabItem.
        initTabLayout()
        assistanatService.getAssistanatData()
        findViewById<RelativeLayout>(R.id.back).setOnClickListener { finish() }
        findViewById<TextViewWithCustomFont>(R.id.actTitle).setText(R.string.ASSISTANT)
        // Reuses the bitmap held in HomeActivity.profileImage when one is set; otherwise the
        // layout's own image stays.
        if (HomeActivity.profileImage != null)
            findViewById<CircleImageView>(R.id.profileImg).setImageBitmap(HomeActivity.profileImage)
        initNotifications()

        findViewById<RelativeLayout>(R.id.notifGlobal).setOnClickListener {
            var intent = Intent(this, NotificationActivity::class.java)
            startActivity(intent)
        }
        findViewById<CircleImageView>(R.id.profileImg).setOnClickListener {
            var intent = Intent(this, ProfileActivity::class.java)
            startActivity(intent)
        }

    }


    /**
     * Relies on the layout's TabLayout already holding three tabs. When getTabAt returns null,
     * Kotlin skips the safe-call assignment without evaluating getTabItem, so that view never
     * reaches tabItem.
     */
    fun initTabLayout() {
        findViewById<TabLayout>(R.id.tablayout).getTabAt(0)?.customView =
            getTabItem(R.string.assistanat_modep, R.color.color_ff9d89, R.drawable.assistanatmodep)
        findViewById<TabLayout>(R.id.tablayout).getTabAt(1)?.customView =
            getTabItem(R.string.allo_modep, R.color.color_f9be8f, R.drawable.allomodep)
        findViewById<TabLayout>(R.id.tablayout).getTabAt(2)?.customView =
            getTabItem(R.string.saham_assistance, R.color.color_f2de9e, R.drawable.sahammodep)
    }

    /**
     * Inflates a tab_item view, sets its icon and title, and records it in tabItem before
     * returning it for use as a tab's custom view.
     */
    fun getTabItem(title: Int, color: Int, icon: Int): View {
        var view = LayoutInflater.from(this).inflate(R.layout.tab_item, null)
        view.findViewById<ImageView>(R.id.imgItem).setImageResource(icon)
        view.findViewById<TextViewWithCustomFont>(R.id.title).setText(title)
        view.findViewById<TextViewWithCustomFont>(R.id.title).setTextColor(color)
        tabItem.add(view)
        return view
    }

    override fun onResume() {
        super.onResume()

        // Re-applies each title color from its color resource, resolved through
        // ContextCompat.getColor, in the index order set by initTabLayout.
        tabItem[0].findViewById<TextViewWithCustomFont>(R.id.title).setTextColor(
            ContextCompat.getColor(this, R.color.color_ff9d89))
        tabItem[1].findViewById<TextViewWithCustomFont>(R.id.title).setTextColor(
            ContextCompat.getColor(this, R.color.color_f9be8f))
        tabItem[2].findViewById<TextViewWithCustomFont>(R.id.title).setTextColor(
            ContextCompat.getColor(this, R.color.color_f2de9e))

        // Logs a Firebase Analytics screen view named ASSISTANAT on every resume.
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "ASSISTANAT")
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    /**
     * Page changes update the selected tab and tab selection moves the pager, so the two stay in
     * step both ways.
     */
    override fun initListAssistanat(assistanatData: AssistanatData) {
        findViewById<ViewPager>(R.id.assistanatVpContainer).adapter =
            InformationCenterPagerAdapter(supportFragmentManager, assistanatData)
        findViewById<ViewPager>(R.id.assistanatVpContainer).addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(findViewById(R.id.tablayout))
        )
        findViewById<TabLayout>(R.id.tablayout).addOnTabSelectedListener(
            TabLayout.ViewPagerOnTabSelectedListener(findViewById<ViewPager>(R.id.assistanatVpContainer))
        )
    }

    override fun showLoader() {
        findViewById<RelativeLayout>(R.id.sfLoader).visibility = View.VISIBLE
    }

    override fun hideLoader() {
        findViewById<RelativeLayout>(R.id.sfLoader).visibility = View.GONE
    }

    override fun showMessage(index: Int) {
        // Resolves the string resource id and builds the same styled toast as the String overload.
        var toastWithCustomStyle = ToastWithCustomStyle(this, getString(index))
        toastWithCustomStyle.message
    }

    override fun showMessage(msg: String) {
        var toastWithCustomStyle = ToastWithCustomStyle(this, msg)
        toastWithCustomStyle.message
    }

    /**
     * Positions 0, 1 and 2 map to ASSISTANAT_MODEP, ALLO_MODEP and SAHAM_ASSURANCE. Each page
     * takes its entry from assistanatData.assistance, which must be non-null or the !! throws.
     */
    inner class InformationCenterPagerAdapter(
        manager: FragmentManager,
        val assistanatData: AssistanatData
    ) :
        FragmentPagerAdapter(manager) {
        override fun getCount(): Int {
            return 3
        }

        override fun getItem(position: Int): Fragment {
            // Any position outside 0 to 2 falls back to the ASSISTANAT_MODEP page. With getCount
            // fixed at 3, the pager does not request such positions.
            return when (position) {
                0 -> AssistanatFragment.newInstance(
                    assistanatData.assistance!!.get(IndexAssistanat.ASSISTANAT_MODEP),
                    this@AssistanatActivity,
                    IndexAssistanat.ASSISTANAT_MODEP
                )

                1 -> AssistanatFragment.newInstance(
                    assistanatData.assistance!!.get(IndexAssistanat.ALLO_MODEP),
                    this@AssistanatActivity,
                    IndexAssistanat.ALLO_MODEP
                )

                2 -> AssistanatFragment.newInstance(
                    assistanatData.assistance!!.get(IndexAssistanat.SAHAM_ASSURANCE),
                    this@AssistanatActivity,
                    IndexAssistanat.SAHAM_ASSURANCE
                )

                else -> AssistanatFragment.newInstance(
                    assistanatData.assistance!!
                        .get(IndexAssistanat.ASSISTANAT_MODEP), this@AssistanatActivity,
                    IndexAssistanat.ASSISTANAT_MODEP
                )
            }
        }
    }

    //initialize notifications number
    fun initNotifications() {
        // An empty cached value is shown as "0". For example, a stored "4" shows 4, and an empty
        // entry shows 0.
        unseens = cache.getString("unseens")
        if (unseens == "")
            unseens = "0"
        findViewById<TextViewWithCustomFont>(R.id.generalNotif).setText(unseens)

    }

}
