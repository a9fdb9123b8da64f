package com.solrefen.modep.ui.refund

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solrefen.modep.BaseView
import com.solrefen.modep.R
import com.solrefen.modep.model.Dossier
import com.solrefen.modep.widget.TextViewWithCustomFont

/**
 * A simple [Fragment] subclass.
 * Use the [RefundFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class RefundFragment() : Fragment() {
    var data:List<Dossier> = emptyList()

    lateinit var adapter: RefundAdapter
    lateinit var v:View
    lateinit var context: BaseView
    var windowIndex:Int=0
    var ecranIndex:Int=0

    /**
     * Fills the fields directly; newInstance puts them in the arguments too, which onCreateView
     * reads back with the host activity when the system recreates the fragment.
     */
    constructor(context: BaseView, data: List<Dossier>, windowIndex: Int, ecranIndex: Int) : this() {
        this.context = context
        this.data = data
        this.windowIndex = windowIndex
        this.ecranIndex = ecranIndex
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        v =  inflater.inflate(R.layout.item_vp_refund, container, false)
        @Suppress("UNCHECKED_CAST")
        data = requireArguments().getSerializable("data") as List<Dossier>
        windowIndex = requireArguments().getInt("windowIndex")
        ecranIndex = requireArguments().getInt("ecranIndex")
        context = activity as BaseView
        return v
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a new layout manager and RefundAdapter are attached each time
        // the fragment returns to the foreground.
        initRefundData()

        // The empty message depends only on data, which this fragment never changes after
        // construction.
        if(data.size == 0){requireView().findViewById<TextViewWithCustomFont>(R.id.emptyMsg).visibility = View.VISIBLE}
    }

    fun initRefundData(){
        val layoutManager = LinearLayoutManager(v.context,  LinearLayoutManager.VERTICAL, false)
        v.findViewById<RecyclerView>(R.id.refundRv).layoutManager = layoutManager
        // Besides the list, the adapter gets the layout manager and this fragment.
        adapter= RefundAdapter(listData = data, context = context, linearLayoutManager = layoutManager, windowIndx = windowIndex, ecranIndex = ecranIndex, fragment = this)
        v.findViewById<RecyclerView>(R.id.refundRv).adapter = adapter
    }

    companion object {

        /**
         * refundData must not be null, because the !! throws otherwise. The arguments carry the
         * data and both indexes.
         */
        fun newInstance( refundData: List<Dossier>?,context: BaseView, windowIndex: Int, ecranIndex: Int) =
            RefundFragment(context, refundData!!, windowIndex, ecranIndex).apply {
                arguments = Bundle().apply {
                    putSerializable("data", ArrayList(refundData))
                    putInt("windowIndex", windowIndex)
                    putInt("ecranIndex", ecranIndex)
                }
            }
    }
}
