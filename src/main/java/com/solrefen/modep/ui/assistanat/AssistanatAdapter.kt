/*
 * Shows contacts in a RecyclerView with one header row in front, so adapter position p maps to
 * listData[p-1]. getItemViewType marks position 0 as type 0, and onCreateViewHolder picks the
 * layout from that type. onBindViewHolder then fills either the header's category marker or a
 * contact's title, hours and call button. The AssistanatActivity is the context for permission
 * checks and calls, and it also receives the permission request.
 */
package com.solrefen.modep.ui.assistanat

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.solrefen.modep.R
import com.solrefen.modep.model.AssistanatContactData
import com.solrefen.modep.model.IndexAssistanat
import com.solrefen.modep.widget.TextViewWithCustomFont

import kotlinx.android.synthetic.main.item_rv_assistanat_header.view.*

class AssistanatAdapter (val listData:List<AssistanatContactData>, val context:AssistanatActivity, val assistanatIndex:String) : RecyclerView.Adapter<AssistanatAdapter.ViewHolder>() {
    // Request code sent with the CALL_PHONE permission request, under which the activity gets the
    // result.
    var REQUEST_PHONE_CALL = 17
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // The header layout has none of these views, so they stay unchecked here
        var matinee = itemView.findViewById<TextViewWithCustomFont>(R.id.matinee)
        var soir = itemView.findViewById<TextViewWithCustomFont>(R.id.soir)
        var callBtn = itemView.findViewById<ImageView>(R.id.callBtn)
        var title = itemView.findViewById<TextViewWithCustomFont>(R.id.title)
        var timeLayout = itemView.findViewById<RelativeLayout>(R.id.timeLayout)
        var allDay = itemView.findViewById<TextViewWithCustomFont>(R.id.allDayLayout)
    }



    // The extra row is the header, so an empty listData still gives a count of 1 and shows the
    // header alone.
    override fun getItemCount(): Int {
        return listData.size + 1
    }

    // Type 0 gets the header layout and any other type the contact item layout; both share one
    // ViewHolder class.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssistanatAdapter.ViewHolder {
        // Inflate the layout according to the view type
        return if (viewType == 0) {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_rv_assistanat_header, parent, false)
            ViewHolder(view)
        } else {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_rv_assistanat, parent, false)
            ViewHolder(view)
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Every row but the header reads the contact at position-1, so position 3 shows
        // listData[2].
        if(position != 0) {
        holder.title.text = listData[position-1].title

            // Both visibilities are set in each branch because a recycled holder keeps whatever
            // the previous contact left.
            if ( listData[position-1].allday) {
                holder.allDay.visibility = View.VISIBLE
                holder.timeLayout.visibility = View.GONE
            } else {
                holder.allDay.visibility = View.GONE
                holder.timeLayout.visibility = View.VISIBLE
                holder.matinee.text = " "+listData[position-1].start_time
                holder.soir.text = " "+listData[position-1].end_time

            }

            // Without CALL_PHONE granted, a tap only requests the permission and places no call,
            // so the user must tap again. With it granted, ACTION_CALL dials directly.
            holder.callBtn.setOnClickListener {

                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) !== PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.CALL_PHONE), REQUEST_PHONE_CALL)
                } else {
                    val uri = Uri.parse("tel:" + listData[position -1].phone)
                    val intent = Intent(Intent.ACTION_CALL, uri)
                    context.startActivity(intent)
                }}
        }
        else {
            //display header layout color
            if (assistanatIndex == IndexAssistanat.ASSISTANAT_MODEP) {
                holder.itemView.cat1.visibility = View.VISIBLE
            } else if (assistanatIndex == IndexAssistanat.ALLO_MODEP) {
                holder.itemView.cat2.visibility = View.VISIBLE
            } else if (assistanatIndex == IndexAssistanat.SAHAM_ASSURANCE) {
                holder.itemView.cat3.visibility = View.VISIBLE
            }
        }

    }


    // Only position 0 is the header, which matches the position-1 offset in onBindViewHolder.
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            0 // header
        } else {
            1 // normal item
        }
    }

}
