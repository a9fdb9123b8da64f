/*
 * Shows a vertical list of download entries in the refundRv list of the item_vp_refund layout.
 * newInstance puts a serializable ArrayList copy of the entries into the arguments. onCreateView
 * reads the list back from the arguments and takes the host activity, so both are restored when
 * the system recreates the fragment. Only then does it call initListFiles to attach a
 * DownloadSpaceAdapter.
 */
package com.solrefen.modep.ui.information_center.downloadspace

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.solrefen.modep.R
import com.solrefen.modep.model.DownloadSpaceData
import com.solrefen.modep.ui.information_center.InformationCenterActivity

import kotlinx.android.synthetic.main.item_vp_refund.view.*

class DownloadSpaceFragment : Fragment() {

    // These fields are set by newInstance, and onCreateView sets them again from the arguments
    // and the host activity.
    lateinit var infoCenterContext: InformationCenterActivity
    lateinit var v: View
    lateinit var listData: List<DownloadSpaceData>


    companion object {

        // The list and activity go into fields, and the list into the args Bundle too.
        fun newInstance(downloadSpaceData: List<DownloadSpaceData>, context: InformationCenterActivity): DownloadSpaceFragment {
            val args = Bundle()

            val fragment = DownloadSpaceFragment()
            fragment.listData = downloadSpaceData
            fragment.infoCenterContext = context
            // Copying into an ArrayList lets putSerializable store it, because ArrayList is
            // Serializable.
            args.putSerializable("listData", ArrayList(downloadSpaceData))
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        v = inflater.inflate(R.layout.item_vp_refund, container, false)
        @Suppress("UNCHECKED_CAST")
        listData = requireArguments().getSerializable("listData") as List<DownloadSpaceData>
        // This cast throws if the fragment is hosted by any activity other than
        // InformationCenterActivity.
        infoCenterContext = activity as InformationCenterActivity
        initListFiles()

        return v
    }


    // v, listData and infoCenterContext must already be assigned, or reading them throws
    // UninitializedPropertyAccessException.
    fun initListFiles() {
        val linearLayoutManager = LinearLayoutManager(v.context, LinearLayoutManager.VERTICAL, false)

        v.refundRv.layoutManager = linearLayoutManager
        val adapter = DownloadSpaceAdapter(infoCenterContext, listData)
        v.refundRv.adapter = adapter
    }




}
