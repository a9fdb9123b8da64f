/*
 * Shows one row per Acte in a refund list, filling in the act label, the requested provider price
 * and a refund total. The refund total is RO plus RC_CALCULE, each passed through
 * FuncUtil.FloatWithTowNum. A null list gives zero rows. When the window index is IN_PROGRESS or
 * REJECTED, the refund label and value are hidden on every row.
 */
package com.solrefen.modep.ui.refund

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solrefen.modep.R
import com.solrefen.modep.model.Acte
import com.solrefen.modep.model.WindowIndex
import com.solrefen.modep.util.FuncUtil
import com.solrefen.modep.widget.TextViewWithCustomFont

class RefundDetailsAdapter(
      private val listData:List<Acte>?,
      val context:Context,
      val windowIndx: Int
):RecyclerView.Adapter<RefundDetailsAdapter.ViewHolder>() {

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)
    {
        var acte:TextViewWithCustomFont = itemView.findViewById(R.id.acte)
        var fraisEngage:TextViewWithCustomFont = itemView.findViewById(R.id.fraisEngage)
        var refundValue: TextViewWithCustomFont = itemView.findViewById(R.id.refund)
        var refundLibelle: TextViewWithCustomFont = itemView.findViewById(R.id.refundLibelle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_rv_refund_details, parent, false))
    }

    override fun getItemCount(): Int {
        return listData?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, p: Int) {
        // The total is added after both amounts go through FloatWithTowNum. The price shown in the
        // next lines also goes through it before being turned into text.
        val totalRemboursement:Float =   FuncUtil.FloatWithTowNum(listData?.get(p)?.RO) + FuncUtil.FloatWithTowNum(listData?.get(p)?.RC_CALCULE)
        holder.acte.text = listData?.get(p)?.LIBELLE
        holder.fraisEngage.text = FuncUtil.FloatWithTowNum(listData?.get(p)?.PRIX_DEMANDE_PRESTATAIRE).toString()
        holder.refundValue.text = totalRemboursement.toString()

        // windowIndx is fixed for the whole adapter, so every row takes the same branch. For any
        // other index, the views keep the visibility they had when inflated.
        when(windowIndx){
            WindowIndex.IN_PROGRESS, WindowIndex.REJECTED->{
                holder.refundLibelle.visibility = View.GONE
                holder.refundValue.visibility = View.GONE
            }
        }
    }
}
