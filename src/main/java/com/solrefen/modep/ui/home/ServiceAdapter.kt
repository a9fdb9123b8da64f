/*
 * Renders the home screen service tiles from a list of ServiceItemData. Each tile shows an image
 * and French and Arabic titles, tinted with the item's colour resource. Tapping a tile dispatches
 * on the item's index. P_CHARGE toggles a panel in the HomeActivity layout and scrolls to it when
 * shown, while the other handled indexes start their own screen. The adapter takes HomeActivity
 * rather than a plain Context because it needs findViewById and scrollToPCService from it.
 */
package com.solrefen.modep.ui.home

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.solrefen.modep.R
import com.solrefen.modep.model.IndexService
import com.solrefen.modep.model.ServiceItemData
import com.solrefen.modep.ui.assistanat.AssistanatActivity
import com.solrefen.modep.ui.caad.CaadActivity
import com.solrefen.modep.ui.family_situation.FamilySituationActivity
import com.solrefen.modep.ui.information_center.InformationCenterActivity
import com.solrefen.modep.ui.refund.RefundActivity
import com.solrefen.modep.widget.TextViewWithCustomFont

class ServiceAdapter(private val listData:List<ServiceItemData>, val context : HomeActivity) : RecyclerView.Adapter<ServiceAdapter.ViewHolder>() {

    /**
     * Looks up the three views once per inflated row so rebinding avoids repeated findViewById
     * calls.
     */
    class ViewHolder(itemView:View) : RecyclerView.ViewHolder(itemView){
        val serviceImg = itemView.findViewById<ImageView>(R.id.itemImg)
        val titleFr = itemView.findViewById<TextViewWithCustomFont>(R.id.itemTitleFr)
        val titleAr = itemView.findViewById<TextViewWithCustomFont>(R.id.itemTitleAr)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v= LayoutInflater.from(parent.context).inflate(R.layout.item_rv_service, parent,false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.serviceImg.setImageResource(listData[position].image)
        holder.titleFr.setText(listData[position].titleFr)
        // color is a resource id, resolved against the activity and applied to both titles.
        holder.titleFr.setTextColor(ContextCompat.getColor(context, listData[position].color))
        holder.titleAr.setText(listData[position].titleAr)
        holder.titleAr.setTextColor(ContextCompat.getColor(context, listData[position].color))


        // The listener is replaced on each bind, so it always dispatches on the item currently
        // bound to this row.
        holder.itemView.setOnClickListener {
            // Index values not listed here do nothing, since the when has no else branch.
            when(listData[position].index) {
                IndexService.F_SITUATION -> {
                    val userActivity = Intent(context, FamilySituationActivity::class.java)
                    context.startActivity(userActivity)
                }

                IndexService.REFUND -> {
                    val userActivity = Intent(context, RefundActivity::class.java)
                    context.startActivity(userActivity)
                }

                IndexService.P_CHARGE-> {
                    // Searches the activity's layout, not the row, so pcBloc must exist in
                    // HomeActivity's layout.
                    val pcBloc = context.findViewById<RelativeLayout>(R.id.pcBloc)
                    if (pcBloc.visibility == View.VISIBLE) {
                        pcBloc.visibility = View.GONE
                    }else{
                        pcBloc.visibility = View.VISIBLE
                        // Scrolls only when the panel opens; hiding it leaves the scroll position
                        // unchanged.
                        context.scrollToPCService()
                    }
                }

                IndexService.CAAD -> {
                    val userActivity = Intent(context, CaadActivity::class.java)
                    context.startActivity(userActivity)
                }

                IndexService.HELP -> {
                    // Opens the information centre without a tabIndex extra, unlike
                    // FamilySituationActivity.showPieces, which passes ICIndexTab.ADMIN_PIECES.
                    val userActivity = Intent(context, InformationCenterActivity::class.java)
                    context.startActivity(userActivity)
                }

                IndexService.ASSISTANAT -> {
                    val userActivity = Intent(context, AssistanatActivity::class.java)
                    context.startActivity(userActivity)
                }
            }
        }
    }

}
