/*
 * Hosts one contact list for the activity and rebuilds an AssistanatAdapter over it on each
 * resume. newInstance sets both the fields and the arguments, and onCreateView reads the arguments
 * back into the fields. The view must exist before initListAssistanat runs, and the lifecycle
 * brings onCreateView before onResume.
 */
package com.solrefen.modep.ui.assistanat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.solrefen.modep.R
import com.solrefen.modep.model.AssistanatContactData

import java.util.ArrayList

import kotlinx.android.synthetic.main.item_vp_refund.view.*

class AssistanatFragment : Fragment() {
    // Starts empty, so a null list given to newInstance is passed on as an empty list.
    var listData: List<AssistanatContactData> = ArrayList()
    lateinit var v: View
    lateinit var assistanatActivity: AssistanatActivity
    lateinit var assistanatIndex: String
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment


        v = inflater.inflate(R.layout.item_vp_refund, container, false)
        // requireArguments throws if there are no arguments, and the !! throws if the index is
        // missing. The cast fails unless the host is an AssistanatActivity.
        @Suppress("UNCHECKED_CAST")
        listData = requireArguments().getSerializable("listData") as List<AssistanatContactData>
        assistanatActivity = activity as AssistanatActivity
        assistanatIndex = requireArguments().getString("assistanatIndex")!!

        return v
    }


    companion object {

        fun newInstance(assistanatContactData: List<AssistanatContactData>?, assistanatActivity: AssistanatActivity, assistanatIndex: String): AssistanatFragment {
            val args = Bundle()
            val fragment = AssistanatFragment()
            if (assistanatContactData != null) {
                fragment.listData = assistanatContactData
            }
            // The list and index go into the arguments too, so a fragment the system recreates
            // reads them back in onCreateView.
            fragment.assistanatActivity = assistanatActivity
            fragment.assistanatIndex = assistanatIndex
            // Copied into an ArrayList so the Bundle holds a Serializable list.
            args.putSerializable("listData", ArrayList(fragment.listData))
            args.putString("assistanatIndex", assistanatIndex)
            fragment.arguments = args
            return fragment

        }
    }

    // Each resume attaches a fresh layout manager and adapter built from the current fields.
    override fun onResume() {
        super.onResume()
        initListAssistanat()
    }

    /**
     * Construct and attach the contacts adapter
     */
    fun initListAssistanat(){

        v.refundRv.layoutManager = LinearLayoutManager(v.context, LinearLayoutManager.VERTICAL,false)

        val listAdapter =  AssistanatAdapter(listData, assistanatActivity, assistanatIndex)

        v.refundRv.adapter = listAdapter
    }



}
