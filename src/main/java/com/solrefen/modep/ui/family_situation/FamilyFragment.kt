/*
 * Shows one category of family members in a vertical RecyclerView backed by FamilyAdapter.
 * newInstance puts the list and the type into the argument Bundle. onCreateView reads them back
 * and takes the host activity, and onResume builds a fresh adapter from those fields.
 */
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
     * The host activity, taken again in onCreateView when the system recreates the fragment.
     */
    lateinit var context: FamilySituationActivity
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        v = inflater.inflate(R.layout.item_vp_sf, container, false)
        // The list and type are read from the arguments instead of relying on the fields set by
        // newInstance, so a fragment recreated by the system gets its data back.
        @Suppress("UNCHECKED_CAST")
        familyData = requireArguments().getSerializable("familyData") as List<FamilyData>?
        type = requireArguments().getInt("type")
        // A ClassCastException is thrown if the fragment is hosted by any other activity.
        context = activity as FamilySituationActivity
        return v
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the adapter is recreated each time the fragment returns to
        // the foreground.
        initFamilyList()
    }

    /**
     * This must run after onCreateView, because v and context are lateinit.
     */
    fun initFamilyList(){
        v.findViewById<RecyclerView>(R.id.familyRv)
            .layoutManager = LinearLayoutManager(v.context, LinearLayoutManager.VERTICAL, false)
        val adapter = FamilyAdapter(familyData, context, type)
        v.findViewById<RecyclerView>(R.id.familyRv)
            .adapter = adapter
    }

    companion object {
        /**
         * The values are stored in fields, and the list and type in the argument Bundle too.
         */
        fun newInstance(familyData: List<FamilyData>?, type:Int, familySituationActivity: FamilySituationActivity): FamilyFragment {
            val args = Bundle()
            val instance = FamilyFragment()
            instance.familyData = familyData
            instance.type = type
            instance.context = familySituationActivity
            // The list is copied into an ArrayList because putSerializable needs a Serializable,
            // and List is not declared as one. A null list stays null.
            args.putSerializable("familyData", familyData?.let { ArrayList(it) })
            args.putInt("type", type)
            instance.arguments = args
            return instance
        }
    }
}
