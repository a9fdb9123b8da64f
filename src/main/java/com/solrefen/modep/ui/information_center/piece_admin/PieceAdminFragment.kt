/*
 * Shows pieces grouped by label, with one tab and one ViewPager page per key of a label-to-list
 * map, each page a PieceAdminItemFragment holding that key's list. The map comes back from the
 * arguments Bundle in onCreateView. It then drives tab creation, the page count and the per-page
 * lookup, and that lookup goes through each tab's text.
 */
package com.solrefen.modep.ui.information_center.piece_admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.solrefen.modep.R
import com.solrefen.modep.model.PieceAdminData
import com.solrefen.modep.ui.information_center.InformationCenterActivity

class PieceAdminFragment : Fragment() {

    lateinit var context: InformationCenterActivity
    lateinit var v: View


    /**
     * Starts empty and is replaced from the arguments in onCreateView, so once the view exists the
     * Bundle, not newInstance's assignment, supplies the data.
     */
    var listData: Map<String, List<PieceAdminData>> = HashMap()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        v = inflater.inflate(R.layout.item_vp_piece_admin, container, false)
        @Suppress("UNCHECKED_CAST")
        listData = requireArguments().getSerializable("listData") as Map<String, List<PieceAdminData>>
        // Throws ClassCastException if the host activity is not an InformationCenterActivity.
        context = activity as InformationCenterActivity

        initViewPager()

        return v
    }


    fun initViewPager() {
        // set up the ViewPager with the sections adapter.
        val viewPager: ViewPager = v.findViewById(R.id.pieceAdminVPContainer)
        // The pages are child fragments, so they go and come back with this fragment's view.
        viewPager.adapter = PieceAdminPagerAdapter(childFragmentManager)


        val tabs: TabLayout = v.findViewById(R.id.pieceAdminTabLayout)
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabs))


        // This is the same TabLayout as tabs; the listener above moves the tab indicator on
        // swipes, and this one moves the pager on tab taps.
        val tabLayout2: TabLayout = v.findViewById(R.id.pieceAdminTabLayout)
        tabLayout2.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))


        // Tabs follow the map's iteration order, which is what getItem relies on when it maps a
        // position back to a key.
        listData.forEach { (libelle, _) ->
            tabLayout2.addTab(tabLayout2.newTab().setText(libelle))
        }

    }


    inner class PieceAdminPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {

            val tabLayout2: TabLayout = v.findViewById(R.id.pieceAdminTabLayout)

            val libelle = tabLayout2.getTabAt(position)?.text

            // If there is no tab at this position, or its text is not a key, the page gets an
            // empty list instead of failing.
            if (listData[libelle] != null) {
                return PieceAdminItemFragment.newInstance(listData[libelle]!!)
            }


            return PieceAdminItemFragment.newInstance(mutableListOf())

        }

        override fun getCount(): Int {
            return listData.size
        }

    }

    override fun onResume() {
        super.onResume()
    }


    companion object {
        /**
         * Data and activity are set on fields; the data goes into the arguments Bundle too.
         */
        fun newInstance(pieceAdminData: Map<String, List<PieceAdminData>>, context: InformationCenterActivity) =
            PieceAdminFragment().apply {

                // The LinkedHashMap copy keeps the source map's iteration order and is
                // Serializable, as putSerializable needs.
                arguments = Bundle().apply { putSerializable("listData", LinkedHashMap(pieceAdminData)) }
                this.context = context
                listData = pieceAdminData

            }
    }

}
