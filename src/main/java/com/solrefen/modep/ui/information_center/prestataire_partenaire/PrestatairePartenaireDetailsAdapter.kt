/*
 * Shows partner providers as rows with name, address, upper-cased city and, only when key is
 * "Médecins", a speciality line. Each bind alternates two shades by position and wires a call
 * button and a location button, both reading listData when tapped. The hosting
 * InformationCenterActivity is used for drawables, permission requests and starting activities. A
 * null listData gives an empty list.
 */
package com.solrefen.modep.ui.information_center.prestataire_partenaire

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
import com.solrefen.modep.model.PrestatairePartenaireData
import com.solrefen.modep.ui.information_center.InformationCenterActivity
import com.solrefen.modep.util.FuncUtil
import com.solrefen.modep.widget.TextViewWithCustomFont

class PrestatairePartenaireDetailsAdapter(val context: InformationCenterActivity, var key: String, var listData: List<PrestatairePartenaireData>?) : RecyclerView.Adapter<PrestatairePartenaireDetailsAdapter.ViewHolder>() {

    //gris : whether the row being bound gets the grey background
    var gris = true

    /**
     * Request code passed to requestPermissions, so the grant result reaches the activity's
     * onRequestPermissionsResult tagged with 811.
     */
    var REQUEST_PHONE_CALL = 811

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_rv_details_prestataire_partenaire, viewGroup, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows, so onBindViewHolder is only called with positions below
        // this count and its listData!! accesses assume a non-null list.
        return (listData?.size ?: 0)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The shade alternates by position, grey on even rows. Both the block and the location
        // button are set on each bind because holders are reused.
        gris = position % 2 == 0
        if (gris) {
            holder.dpaBloc.setBackgroundResource(R.color.color_f8f7f5)
            holder.locationBtn.background = ContextCompat.getDrawable(context, R.drawable.locationbloc)
            gris = false
        } else {
            holder.dpaBloc.setBackgroundResource(R.color.color_fdfdfc)
            holder.locationBtn.background = ContextCompat.getDrawable(context, R.drawable.locationblocgris)
            gris = true

        }

        holder.title.text = listData!![position].name
        holder.address.text = listData!![position].address

        // The comparison ignores case, so "médecins" also shows the speciality. Any other key
        // hides the line and clears its text so a reused holder never keeps a previous doctor's
        // speciality.
        if (key != null && "Médecins".equals(key, ignoreCase = true)) {
            holder.speciality.visibility = View.VISIBLE
            holder.speciality.text = listData!![position].speciality
        } else {
            holder.speciality.visibility = View.GONE
            holder.speciality.text = ""
        }

        // The listener captures this bind's position and reads listData when tapped. Without
        // CALL_PHONE the tap only asks for the permission and dials nothing.
        holder.callBtn.setOnClickListener {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                // Permission is not granted
                ActivityCompat.requestPermissions(context,
                        arrayOf(Manifest.permission.CALL_PHONE),
                        REQUEST_PHONE_CALL)
            } else {


                val uri = Uri.parse("tel:" + listData!![position].tel)
                // ACTION_CALL places the call directly rather than opening the dialer, which is
                // why CALL_PHONE must be granted first.
                val intent = Intent(Intent.ACTION_CALL, uri)
                context.startActivity(intent)
            }
        }
        holder.locationBtn.setOnClickListener {

            // The map query is the address, the city and "Maroc" joined by single spaces, URL-encoded.
            FuncUtil.openUrl("http://maps.google.co.in/maps?q=" + Uri.encode(listData!![position].address + " " + listData!![position].city + " Maroc"), context)

        }


        // Set on every bind like the other texts, so recycled rows always show their own city. For
        // example, "Rabat" shows as "RABAT".
        holder.ville.text = listData!![position].city.toUpperCase()


    }

    /**
     * Looks each child view up once per inflated row so binds only assign values. Two fields
     * differ from their view ids: dpaBloc reads R.id.dppBloc and address reads R.id.adresse.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var dpaBloc: RelativeLayout
        var locationBtn: ImageView
        var title: TextViewWithCustomFont
        var address: TextViewWithCustomFont
        var callBtn: ImageView
        var ville: TextViewWithCustomFont
        var speciality: TextViewWithCustomFont

        init {

            dpaBloc = itemView.findViewById(R.id.dppBloc)
            locationBtn = itemView.findViewById(R.id.locationBtn)
            title = itemView.findViewById(R.id.title)
            address = itemView.findViewById(R.id.adresse)
            callBtn = itemView.findViewById(R.id.callBtn)
            ville = itemView.findViewById(R.id.ville)
            speciality = itemView.findViewById(R.id.speciality)


        }
    }
}
