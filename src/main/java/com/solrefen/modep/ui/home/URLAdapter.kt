/*
 * Shows link logos in a RecyclerView. Each logo loads through the Picasso instance returned by
 * PicassoTrustAll, and tapping a logo opens the item's link through FuncUtil.openUrl.
 */
package com.solrefen.modep.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.solrefen.modep.R
import com.solrefen.modep.model.URLItemData
import com.solrefen.modep.util.FuncUtil
import com.solrefen.modep.util.PicassoTrustAll
import com.squareup.picasso.Picasso

class URLAdapter(private val listData:List<URLItemData>?, val context : HomeActivity) : RecyclerView.Adapter<URLAdapter.ViewHolder>() {

    class ViewHolder(itemView:View) : RecyclerView.ViewHolder(itemView){
        val serviceImg = itemView.findViewById<ImageView>(R.id.urlImg)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v= LayoutInflater.from(parent.context).inflate(R.layout.item_rv_url, parent,false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        // The constructor accepts a null list, but a null list throws here as soon as the
        // RecyclerView asks for the count.
        return listData!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Fetches the Picasso instance on every bind and loads the logo straight into the row's
        // image view.
        val picasso: Picasso = PicassoTrustAll.getInstance(context)
        picasso.load(listData!![position].logo).into(holder.serviceImg)

        holder.serviceImg.setOnClickListener {
            // Reads the item at click time using the position captured when the row was bound.
            FuncUtil.openUrl(listData!![position].link, context)
        }
    }

}
