/*
 * Shows an accordion of cases. Each row has a label and a nested list of pieces that a button
 * expands or collapses. At most one row is open, and selectedItemPos tracks which one. Each click
 * updates selectedItemPos and calls notifyDataSetChanged, and the rebind then sets every row's
 * icons and visibility from that value. This also closes the row that was open before, and it
 * matters because holders are recycled. The linearLayoutManager passed in must belong to this
 * outer list, since it is used to scroll the opened row into place.
 */
package com.solrefen.modep.ui.information_center.piece_admin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solrefen.modep.R
import com.solrefen.modep.model.PieceAdminData

import kotlinx.android.synthetic.main.item_rv_piece_admin.view.*

class PieceAdminAdapter(val context: Context, val linearLayoutManager: LinearLayoutManager, val listData: List<PieceAdminData>)
    : RecyclerView.Adapter<PieceAdminAdapter.ViewHolder>() {
    // -1 means no row is expanded.
    var selectedItemPos = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_rv_piece_admin, parent, false))
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A new PieceAdminDetailsAdapter is built on every bind, so the nested list always matches
        // this position's pieces.
        initListPADetails(holder, position)

        holder.showBtn.setOnClickListener{

            // The nested list's visibility is the row's current state. INVISIBLE matches neither
            // branch, so a tap does nothing in that state.
            when(holder.paDetailsRV.visibility){
                View.GONE -> {
                            holder.showBtn.setBackgroundResource(R.drawable.hidebloc)
                            holder.showBtn.setImageResource(R.drawable.hideicon)
                            holder.paDetailsRV.visibility = View.VISIBLE
                            selectedItemPos = position
                            // An offset of 0 puts the opened row's top at the top of the list. For
                            // example, if row 1 is open and the user taps row 3, selectedItemPos
                            // becomes 3, row 3 scrolls to the top, and the rebind collapses row 1.
                            linearLayoutManager.scrollToPositionWithOffset(position, 0)
                            notifyDataSetChanged()
                }
                View.VISIBLE -> {
                            holder.showBtn.setBackgroundResource(R.drawable.showbloc)
                            holder.showBtn.setImageResource(R.drawable.showicon)
                            holder.paDetailsRV.visibility = View.GONE
                            selectedItemPos = -1
                            notifyDataSetChanged()

                }
            }
        }

        holder.caseLibelle.text = listData[position].case

        // The state is applied in both branches, so a recycled holder never keeps another row's
        // expanded look.
        if(position == selectedItemPos) {
            holder.showBtn.setBackgroundResource(R.drawable.hidebloc)
            holder.showBtn.setImageResource(R.drawable.hideicon)
            holder.paDetailsRV.visibility = View.VISIBLE
        }
        else{
            holder.showBtn.setBackgroundResource(R.drawable.showbloc)
            holder.showBtn.setImageResource(R.drawable.showicon)
            holder.paDetailsRV.visibility = View.GONE
        }

    }

    fun initListPADetails(holder: ViewHolder, position: Int){
        holder.paDetailsRV.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        holder.paDetailsRV.adapter = PieceAdminDetailsAdapter(context, listData[position].pieces)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var paDetailsRV = itemView.paDetailsRV
        var showBtn = itemView.showBtn
        var caseLibelle = itemView.caseLibelle
    }
}
