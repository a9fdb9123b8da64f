package com.solrefen.modep.ui.family_situation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solrefen.modep.R
import com.solrefen.modep.model.FamilyData

import java.util.ArrayList

class FamilyFragment: Fragment(){

    lateinit var v: View
    var familyData: List<FamilyData>? = ArrayList()
    var type: Int = 1
    /**
     * Must be set through newInstance before onResume, or reading it throws.
     */
    lateinit var context: FamilySituationActivity
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        v = inflater.inflate(R.layout.item_vp_sf, container, false)
        return v
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list is rebuilt with a new adapter over the current
        // familyData.
        initFamilyList()
    }

    fun initFamilyList(){
        v.findViewById<RecyclerView>(R.id.familyRv)
            .layoutManager = LinearLayoutManager(v.context, LinearLayoutManager.VERTICAL, false)
        val adapter = FamilyAdapter(familyData, context, type)
        v.findViewById<RecyclerView>(R.id.familyRv)
            .adapter = adapter
    }

    companion object {
        /**
         * The values are stored in fields, and the argument Bundle stays empty.
         */
        fun newInstance(familyData: List<FamilyData>?, type:Int, familySituationActivity: FamilySituationActivity): FamilyFragment {
            val args = Bundle()
            val instance = FamilyFragment()
            instance.familyData = familyData
            instance.type = type
            instance.context = familySituationActivity
            instance.arguments = args
            return instance
        }
    }
}
