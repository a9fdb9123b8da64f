/*
 * Lists downloadable files, one row each with a title, a description and a download button.
 * Tapping the button checks the write-storage permission. If it is missing, the button only asks
 * for it. If it is granted, the host activity shows its loader and DownloadService is started with
 * the row's file name and type. The activity is passed to the service through its static baseView
 * field.
 */
package com.solrefen.modep.ui.information_center.downloadspace

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.solrefen.modep.R
import com.solrefen.modep.model.DownloadSpaceData
import com.solrefen.modep.ui.download_service.DownloadService
import com.solrefen.modep.ui.information_center.InformationCenterActivity

import kotlinx.android.synthetic.main.item_rv_downloadspace.view.*

class DownloadSpaceAdapter(val context: InformationCenterActivity, var listData: List<DownloadSpaceData>?) : RecyclerView.Adapter<DownloadSpaceAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
       return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_rv_downloadspace, parent, false))
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so onBindViewHolder, which uses listData!!, is only
        // called when the list is non-null.
        return listData?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Only rows after position 0 get the bordered background; nothing in this method sets the
        // background for position 0.
        if(position != 0)
            holder.dsBloc.background = ContextCompat.getDrawable(context, R.drawable.white_background_border)

        // The click handler captures the position from bind time and reads listData at that index
        // when it runs.
        holder.downloadBtn.setOnClickListener{
                if (ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    != PackageManager.PERMISSION_GRANTED) {
                    // When permission is missing, only the request is made (request code 983). The
                    // download does not start on this tap, so the user must tap again once
                    // permission is granted.
                    ActivityCompat.requestPermissions(
                            context,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            983
                    )
                }
                else{
                    context.showLoader()
                    // The activity reference is stored on the service before startService is
                    // called.
                    DownloadService.baseView = context
                    val downloadService = Intent(context, DownloadService::class.java)
                    downloadService.putExtra("fileName", listData!![position].fileName)
                    downloadService.putExtra("type", listData!![position].fileType)
                    context.startService(downloadService)
                }


        }
        holder.title.text = listData!![position].title
        holder.desc.text = listData!![position].description
    }

    // Holds the row's views, looked up once per holder through synthetic view accessors.
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var dsBloc = itemView.dsBloc
        var downloadBtn = itemView.downloadBtn
        var title = itemView.title
        var desc = itemView.desc
    }
}
