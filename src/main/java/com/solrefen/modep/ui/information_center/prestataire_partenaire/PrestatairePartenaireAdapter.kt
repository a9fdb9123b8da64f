/*
 * Renders an accordion list with one row per key of a label-to-list map, and each row holds a
 * nested RecyclerView of that key's entries through PrestatairePartenaireDetailsAdapter. At most
 * one row is expanded, tracked by selectedItemPos. Tapping a row's button updates that index and
 * calls notifyDataSetChanged, and the re-bind then opens only the selected row and closes all
 * others. Row order follows the map's key iteration order.
 */
package com.solrefen.modep.ui.information_center.prestataire_partenaire

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrefen.modep.R
import com.solrefen.modep.model.PrestatairePartenaireData
import com.solrefen.modep.ui.information_center.InformationCenterActivity
import com.solrefen.modep.widget.TextViewWithCustomFont

class PrestatairePartenaireAdapter(
    val context: InformationCenterActivity,
    val linearLayoutManager: LinearLayoutManager,
    var listData: Map<String, List<PrestatairePartenaireData>>?) :
    RecyclerView.Adapter<PrestatairePartenaireAdapter.ViewHolder>() {

    /**
     * Adapter position of the expanded row, or -1 when every row is collapsed.
     */
    var selectedItemPos = -1

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var showBtn: ImageView = itemView.findViewById(R.id.showBtn)
        var ppDetailsRV: RecyclerView = itemView.findViewById(R.id.ppDetailsRV)
        var ppLibelle: TextViewWithCustomFont = itemView.findViewById(R.id.ppLibelle)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_rv_prestataire_partenaire, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null map yields no rows, so the non-null assertions in onBindViewHolder only run when
        // the map exists.
        return this.listData?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        initListPPDetails(holder, position)

        holder.showBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                when (holder.ppDetailsRV.visibility) {
                    View.GONE -> {
                        holder.showBtn.setBackgroundResource(R.drawable.hidebloc)
                        holder.showBtn.setImageResource(R.drawable.hideicon)

                        holder.ppDetailsRV.visibility = View.VISIBLE
                        selectedItemPos = position

                        // Offset 0 aligns the expanded row's top with the top of the list so its
                        // details are in view.
                        linearLayoutManager.scrollToPositionWithOffset(position,0)
                        notifyDataSetChanged()

                    }

                    View.VISIBLE -> {
                        holder.showBtn.setBackgroundResource(R.drawable.showbloc)
                        holder.showBtn.setImageResource(R.drawable.showicon)

                        holder.ppDetailsRV.visibility = View.GONE
                        selectedItemPos = -1
                        notifyDataSetChanged()
                    }

                }

            }

        })

        // Visual state is set on every bind because holders are recycled; without this, a reused
        // holder would keep another row's expanded look.
        if (position == selectedItemPos) {
            holder.showBtn.setBackgroundResource(R.drawable.hidebloc)
            holder.showBtn.setImageResource(R.drawable.hideicon)

            holder.ppDetailsRV.visibility = View.VISIBLE
        } else {
            holder.showBtn.setBackgroundResource(R.drawable.showbloc)
            holder.showBtn.setImageResource(R.drawable.showicon)

            holder.ppDetailsRV.visibility = View.GONE
        }

        holder.ppLibelle.text = listData!!.keys.elementAt(position)

    }


    /**
     * Builds a fresh layout manager and details adapter for the holder on every bind, since a
     * recycled holder's nested list may have shown a different key.
     */
    fun initListPPDetails(holder: ViewHolder, position: Int) {
        val llm = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        holder.ppDetailsRV.layoutManager = llm

        val listPP = listData!![listData!!.keys.elementAt(position)]

        val libelle =listData!!.keys.elementAt(position)

        val adapter = PrestatairePartenaireDetailsAdapter(context, libelle, listPP)
        holder.ppDetailsRV.adapter = adapter

    }

}
