/*
 * Fills the nested piece list of an expanded case row, showing each PieceData's piece name and
 * description. PieceAdminAdapter creates one instance per bind, so the list is fixed for the
 * adapter's lifetime.
 */
package com.solrefen.modep.ui.information_center.piece_admin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solrefen.modep.R
import com.solrefen.modep.model.PieceData

import kotlinx.android.synthetic.main.item_rv_details_piece_admin.view.*

class PieceAdminDetailsAdapter(val context: Context, val listData: List<PieceData>) : RecyclerView.Adapter<PieceAdminDetailsAdapter.ViewHolder>() {

    var gris = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_rv_details_piece_admin, parent, false))
    }

    // An empty pieces list gives an expanded case with no entries.
    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.libelle.text = listData[position].piece
        holder.desc.text = listData[position].description
    }

    // Holds the piece name and description views, looked up once per holder.
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        var libelle = itemView.libelle
        var desc = itemView.desc
    }
}
