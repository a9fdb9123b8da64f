/*
 * Hosts the partner-provider list in a vertical RecyclerView, with data grouped as a map from a
 * key to that key's providers. newInstance stores the map in the arguments Bundle, and
 * onCreateView reads it back together with the host activity before building the adapter. The
 * fragment must be hosted by InformationCenterActivity.
 */
package com.solrefen.modep.ui.information_center.prestataire_partenaire

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.solrefen.modep.R
import com.solrefen.modep.model.PrestatairePartenaireData
import com.solrefen.modep.ui.information_center.InformationCenterActivity

import kotlinx.android.synthetic.main.item_vp_refund.view.*

class PrestatairePartenaireFragment : Fragment() {

    lateinit var listData: Map<String, List<PrestatairePartenaireData>>
    lateinit var context: InformationCenterActivity

    lateinit var v: View
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is item_vp_refund, reused here only for its refundRv list, reached through
        // the synthetic view import.
        v = inflater.inflate(R.layout.item_vp_refund, container, false)
        @Suppress("UNCHECKED_CAST")
        listData = requireArguments().getSerializable("listData") as Map<String, List<PrestatairePartenaireData>>
        // The cast throws if the fragment is attached to any other activity.
        context = activity as InformationCenterActivity

        initListPP()
        return v
    }

    fun initListPP() {


        val mLayoutManager = LinearLayoutManager(v.context, LinearLayoutManager.VERTICAL, false)
        v.refundRv.layoutManager = mLayoutManager

        // `context` and `listData` are set in onCreateView, from the host activity and the
        // arguments Bundle, so a fragment restored by the system shows its list too.
        if (this::context.isInitialized) {
            val pharmaciesAdapter = PrestatairePartenaireAdapter(context, mLayoutManager, listData)
            v.refundRv.adapter = pharmaciesAdapter
        }

    }

    companion object {

        /**
         * Data is passed through fields and `args`, so it survives recreation.
         */
        fun newInstance(prestatairePartenaireData: Map<String, List<PrestatairePartenaireData>>, context: InformationCenterActivity): PrestatairePartenaireFragment {
            val args = Bundle()
            val fragment = PrestatairePartenaireFragment()

            fragment.listData = prestatairePartenaireData
            fragment.context = context

            // Copying into a LinkedHashMap gives putSerializable a Serializable map that keeps key
            // order. The inner lists and their PrestatairePartenaireData items must also be
            // serializable when the Bundle is saved.
            args.putSerializable("listData", LinkedHashMap(prestatairePartenaireData))
            fragment.arguments = args
            return fragment
        }
    }
}
