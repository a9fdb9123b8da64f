/*
 * Shows one list of PieceAdminData in a vertical RecyclerView backed by PieceAdminAdapter; the
 * list is read back from the arguments Bundle each time the view is created, then handed to the
 * adapter.
 */
package com.solrefen.modep.ui.information_center.piece_admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrefen.modep.R
import com.solrefen.modep.model.PieceAdminData

class PieceAdminItemFragment : Fragment() {


    lateinit var v: View

    var adapter: PieceAdminAdapter? = null

    var listData: List<PieceAdminData> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        v = inflater.inflate(R.layout.item_vp_refund, container, false)
        @Suppress("UNCHECKED_CAST")
        listData = requireArguments().getSerializable("listData") as List<PieceAdminData>

        initListPiecesItem()

        return v
    }


    fun initListPiecesItem() {

        val llm = LinearLayoutManager(v.context, RecyclerView.VERTICAL, false)

        val rvPieceAdmin = v.findViewById<RecyclerView>(R.id.refundRv)
        rvPieceAdmin.layoutManager = llm

        // The same layout manager instance goes to both the adapter and the RecyclerView.
        adapter = PieceAdminAdapter(v.context, llm, listData)
        rvPieceAdmin.adapter = adapter

    }


    companion object {

        fun newInstance(pieceAdminData: List<PieceAdminData>): PieceAdminItemFragment {
            val fragment = PieceAdminItemFragment()
            val args = Bundle()

            // The list goes on the field and into the Bundle.
            fragment.listData = pieceAdminData
            // Copied into an ArrayList so that the value put in the Bundle is Serializable,
            // whatever List type the caller passed.
            args.putSerializable("listData", ArrayList(pieceAdminData))

            fragment.arguments = args

            return fragment
        }
    }
}
