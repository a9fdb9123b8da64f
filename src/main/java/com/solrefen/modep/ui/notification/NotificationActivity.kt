/*
 * Shows the user's notifications in three tabs backed by a view pager, with the unseen count and
 * the profile image in the header. onCreate runs getExtras first because it loads the cached
 * count, the tab requested by the intent and the notification map taken from SignInActivity's
 * signed-in adherent, and all of these are used by the later steps. initTabLayout builds custom
 * tab views and records them in tabItem, which onResume then indexes to recolour the titles.
 * initListNotification links the pager and the tabs in both directions and preselects a tab from
 * the intent's type.
 */
package com.solrefen.modep.ui.notification

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.solrefen.modep.R
import com.solrefen.modep.model.NotificationObj
import com.solrefen.modep.ui.home.HomeActivity
import com.solrefen.modep.ui.profile.ProfileActivity
import com.solrefen.modep.ui.signin_signup.SignInActivity
import com.solrefen.modep.util.ModepCache
import com.solrefen.modep.widget.TextViewWithCustomFont
import kotlinx.android.synthetic.main.activity_notification.*
import java.util.ArrayList
import java.util.HashMap

class NotificationActivity : AppCompatActivity(), NotificationView {
    /**
     * Holds the tab requested by the intent. Only "PC" and "GENERAL" select a tab, and any other
     * value leaves the first tab showing.
     */
    var type = "";
    var unseens = "";
    /**
     * Filled in call order by getTabItem, so index 0, 1 and 2 match tabs 0, 1 and 2, and onResume
     * relies on that order.
     */
    var tabItem = ArrayList<View>()
    /**
     * Keyed by folder type ("SA_FOLDER", "TP_FOLDER", "GENERAL"). It becomes null when no adherent
     * or mobile user is set, and each fragment then receives null.
     */
    var notifications: HashMap<String, NotificationObj>? = HashMap()
    lateinit var cache: ModepCache

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        // This must run before getExtras, which reads the cache; reading a lateinit property
        // before it is set throws.
        cache = ModepCache(this)
        getExtras()
        initTabLayout()
        initHeader()
        initListener()
        initListNotification()
        profileImg.setOnClickListener {
            val intent = Intent(this@NotificationActivity, ProfileActivity::class.java)
            startActivity(intent)
        }

    }


    fun getExtras() {
        unseens = cache.getString("unseens")
        if (unseens == "") {
            unseens = "0"
        }
        generalNotif.text = "" + unseens
        type = intent.getStringExtra("type") ?: ""
        // The ?. chain yields null when adherent or mobile_user is null.
        notifications = SignInActivity.adherent?.mobile_user?.notifications
    }

    fun initListener() {
        back.setOnClickListener {
            onBackPressed()
        }
    }

    fun initHeader() {
        actTitle.setText(R.string.notification)
        if (HomeActivity.profileImage != null) {
            profileImg.setImageBitmap(HomeActivity.profileImage)
        }

        // This writes the same count that getExtras already set.
        generalNotif.text = "" + unseens
    }


    /**
     * getTabAt returns null for an index the layout does not have, and the ?. then skips that
     * assignment.
     */
    fun initTabLayout() {
        tablayout.getTabAt(0)?.customView = getTabItem(
            R.string.remboursements_fr,
            R.color.color_8b768a,
            R.drawable.refund_h_icon
        )
        tablayout.getTabAt(1)?.customView = getTabItem(
            R.string.prise_en_charge_fr,
            R.color.color_f48e3a,
            R.drawable.pc_h_icon
        )
        tablayout.getTabAt(2)?.customView = getTabItem(
            R.string.notifications_fr,
            R.color.color_8dd0bf,
            R.drawable.notif_h_icon
        )

    }

    fun getTabItem(title: Int, color: Int, icon: Int): View {
        // Inflating with a null parent means the root's layout params from tab_item are not
        // applied.
        val v = LayoutInflater.from(this).inflate(R.layout.tab_item, null)
        v.findViewById<ImageView>(R.id.imgItem).setImageResource(icon)
        v.findViewById<TextViewWithCustomFont>(R.id.title).setText(title)
        v.findViewById<TextViewWithCustomFont>(R.id.title).setTextColor(color)
        // Each call appends to tabItem, so calling this more than three times shifts nothing but
        // grows the list.
        tabItem.add(v)
        return v;
    }

    override fun onResume() {
        super.onResume()
        // onResume always runs after onCreate, so tabItem already holds the three views here. Each
        // colour resource is resolved through ContextCompat.getColor.
        tabItem[0].findViewById<TextViewWithCustomFont>(R.id.title).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.color_8b768a
            )
        )
        tabItem[1].findViewById<TextViewWithCustomFont>(R.id.title).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.color_f48e3a
            )
        )
        tabItem[2].findViewById<TextViewWithCustomFont>(R.id.title).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.color_8dd0bf
            )
        )

        var bundle: Bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "NOTIFICATION")
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

    }

    fun initListNotification() {
        assistanatVpContainer.adapter = NotificationPagerAdapter(supportFragmentManager, notifications)
        // The two listeners keep swiping and tab taps in sync: a page change moves the tab
        // indicator, and a tab tap moves the pager.
        assistanatVpContainer.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tablayout))
        tablayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(assistanatVpContainer))
        // This runs after the pager is attached, so selecting a tab also moves the pager to that
        // page.
        when (type) {
            "PC" -> tablayout.getTabAt(1)?.select()
            "GENERAL" -> tablayout.getTabAt(2)?.select()
        }
    }

    inner class NotificationPagerAdapter(
        manager: FragmentManager,
        val notifications: HashMap<String, NotificationObj>?
    ) : FragmentPagerAdapter(manager) {
        override fun getItem(position: Int): Fragment {
            // The default covers any position outside 0..2, although getCount limits positions to
            // three.
            var type = "SA_FOLDER"
            when (position) {
                0 -> type = "SA_FOLDER"
                1 -> type = "TP_FOLDER"
                2 -> type = "GENERAL"
            }
            // For example, position 1 looks up "TP_FOLDER". A missing key or a null map passes
            // null to the fragment.
            return NotificationFragment.newInstance(
                notifications?.get(type)?.notifications,
                this@NotificationActivity
            )
        }

        override fun getCount(): Int {

            return 3
        }
    }
}
