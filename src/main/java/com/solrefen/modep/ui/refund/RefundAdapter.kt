/*
 * Backs a RecyclerView list of Dossier records that is shared by the refund, additional-support
 * and payment-commitment screens. The host screen is chosen by ecranIndex and the tab by
 * windowIndx, and together they decide which fields each row shows. The full list is kept in
 * listDataTmp, and search, searchWithDossierNum and rafraichir each rebuild the visible listData
 * from it before redrawing everything. Only one row at a time can have its nested acts list
 * expanded, tracked by selectedItemPos, and tapping a row's toggle redraws the whole list.
 */
package com.solrefen.modep.ui.refund

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrefen.modep.BaseView
import com.solrefen.modep.R
import com.solrefen.modep.model.Dossier
import com.solrefen.modep.model.EcranIndex
import com.solrefen.modep.model.WindowIndex
import com.solrefen.modep.ui.download_service.DownloadService
import com.solrefen.modep.ui.ep.PaymentCommitmentActivity
import com.solrefen.modep.ui.pcc.AdditionalSupportActivity
import com.solrefen.modep.ui.signin_signup.SignInActivity
import com.solrefen.modep.util.FuncUtil
import com.solrefen.modep.widget.TextViewWithCustomFont
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The context must be the activity that matches ecranIndex, because init casts it to that activity
 * type and throws ClassCastException on a mismatch. The linearLayoutManager is the one driving
 * this list, so the toggle can scroll it.
 */
class RefundAdapter(
        private var listData: List<Dossier>?,
        val context: BaseView,
        val linearLayoutManager: LinearLayoutManager,
        val windowIndx: Int,
        val ecranIndex: Int,
        val fragment: RefundFragment) : RecyclerView.Adapter<RefundAdapter.ViewHolder>() {

    var radius = 20f
    /**
     * Index in listData of the one expanded row, or -1 when none is expanded. Every filter or
     * refresh resets it, because an old index would point at a different dossier once the list
     * changes.
     */
    var selectedItemPos = -1
    // Transfer only when the member's RIB holds a non-zero digit
    var typePayment: String = if (ecranIndex == EcranIndex.REFUND){
                                        // The value is computed once at construction and shown on
                                        // every row. For example, a RIB of "0000" has no digit
                                        // from 1 to 9, so rows show "MISE À DISPOSITION", while a
                                        // RIB of "0012" gives "VIREMENT". Screens other than
                                        // REFUND always get "VIREMENT".
                                        if (SignInActivity.adherent?.RIB != null) {
                                            if (Regex("[1-9]").containsMatchIn(SignInActivity.adherent?.RIB!!)) "VIREMENT"
                                            else "MISE \u00C0 DISPOSITION"
                                        } else "MISE \u00C0 DISPOSITION"
                                    }else{
                                        "VIREMENT"
                                    }
    /**
     * Unfiltered source list. Filters read from it and never change it, so clearing a filter only
     * needs it copied back into listData.
     */
    var listDataTmp: List<Dossier>? = null
    /**
     * Set only on the REFUND screen, and read only in that screen's download path.
     */
    lateinit var refundActivity: RefundActivity
    /**
     * Left unset unless ecranIndex is REFUND, SUPPORT or PAYMENT_COMMITMENT. Binding any row reads
     * it.
     */
    lateinit var localContext: Activity

    init {
        if(listData != null) listDataTmp = listData

        if (ecranIndex == EcranIndex.REFUND){
            refundActivity = context as RefundActivity
            localContext = refundActivity

        }else if (ecranIndex == EcranIndex.SUPPORT){
            localContext = context as AdditionalSupportActivity
        }else if (ecranIndex == EcranIndex.PAYMENT_COMMITMENT) {
            localContext = context as PaymentCommitmentActivity
        }
    }

    // Usually involves inflating a layout from XML and returning the holder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val contactView = inflater.inflate(R.layout.item_rv_refund, parent, false)
        return ViewHolder(contactView)
    }

    override fun getItemCount(): Int {
        // A null list shows no rows rather than failing.
        return listData?.size ?: 0
    }

    // Involves populating data into the item through holder
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (listData != null) {
            val refundDat = FuncUtil.convertDate(listData!![position].DATE_RECEPTION)
            val frais = FuncUtil.FloatWithTowNum(listData!![position].TFE)
            val refundVal = FuncUtil.FloatWithTowNum(listData!![position].TFR)
            val dateCheckout = FuncUtil.convertDate(listData!![position].DATE_REGLEMENT)

            holder.fraisEngage.setText(frais.toString())
            // Relies on FloatWithTowNum's result printing as "0.0" for zero, and shows "---" in
            // place of a zero fee.
            if( frais.toString() == "0.0")holder.fraisEngage.text = "---"
            holder.refundValue.text = refundVal.toString()
            holder.checkoutType.text = typePayment
            holder.dateCheckout.text = dateCheckout
            holder.dateDepos.text = refundDat
            holder.beneficiaireName.text = listData!![position].beneficiaire.NOM + " " + listData!![position].beneficiaire.PRENOM
            holder.prestataire.setText(listData!![position].recipient)

//            Display button Show/Hide
            if (listData!![position].actes.size > 0){
                holder.showBtn.visibility = View.VISIBLE
                // A fresh layout manager and RefundDetailsAdapter are attached on every bind, so a
                // recycled holder never keeps another dossier's acts.
                holder.refundDetailsRV.setLayoutManager(LinearLayoutManager(localContext, LinearLayoutManager.VERTICAL, false));
                val adapter = RefundDetailsAdapter(listData!![position].actes, localContext, windowIndx)
                holder.refundDetailsRV.adapter = adapter

                // The listener keeps the position from this bind. This works because every toggle
                // calls notifyDataSetChanged, which rebinds all rows and replaces the listener.
                // Opening a row implicitly closes the one open before it, since only one index is
                // stored.
                holder.showBtn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        when(holder.refundDetailsRV.visibility){
                            View.VISIBLE -> {
                                selectedItemPos = -1
                                notifyDataSetChanged()
                            }
                            View.GONE -> {
                                selectedItemPos = position
                                notifyDataSetChanged()
                                // Scrolls the newly expanded row to the top of the list so that
                                // its details are in view.
                                linearLayoutManager.scrollToPositionWithOffset(position, 0)
                            }
                        }
                    }
                })

                // Both branches set the icon, background and visibility, because a recycled holder
                // may still show the expanded state of the row it last displayed.
                if (position == selectedItemPos){
                    holder.showBtn.setBackgroundResource(R.drawable.hidebloc)
                    holder.showBtn.setImageResource(R.drawable.hideicon)
                    holder.refundDetailsRV.visibility = View.VISIBLE
                }else{
                    holder.showBtn.setBackgroundResource(R.drawable.showbloc)
                    holder.showBtn.setImageResource(R.drawable.showicon)
                    holder.refundDetailsRV.visibility = View.GONE
                }

            }else{
                holder.showBtn.visibility = View.GONE
            }

//            Manage UI with the windows indx
            if(windowIndx == WindowIndex.IN_PROGRESS){
                holder.refundLibelle.visibility = View.GONE
                holder.refundValue.visibility = View.GONE

                holder.checkoutBloc.visibility = View.GONE
            }else if(windowIndx == WindowIndex.REJECTED){
                holder.checkoutBloc.visibility = View.VISIBLE
                holder.refundLibelle.visibility = View.GONE
                holder.refundValue.visibility = View.GONE

                holder.downloadBtn.visibility = View.GONE

                // On the rejected tab, the checkout fields are reused to show MOTIF_STATUT and
                // DATE_REJET, with "---" when either is null. The fee field then shows MONTANT
                // instead of TFE.
                holder.checkoutLib.text = "MOTIF DE REJET : "
                holder.checkoutType.text = if(listData!![position].MOTIF_STATUT != null) listData!![position].MOTIF_STATUT else "---"
                holder.dateCheckout.text = if(listData!![position].DATE_REJET != null) FuncUtil.convertDate(listData!![position].DATE_REJET) else "---"

                holder.fraisEngage.text = FuncUtil.FloatWithTowNum(listData!![position].MONTANT).toString()
                if( holder.fraisEngage.text.trim().toString() == "0.0")holder.fraisEngage.text = "---"

            }
//            manage UI depend on ecranINdix
            if (ecranIndex == EcranIndex.REFUND){
                holder.prestataireBloc.visibility = View.GONE

                holder.dossierNum.text = listData!![position].NUM_RECU

                holder.downloadBtn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // If the write permission is missing, this tap only asks for it under
                        // request code 198 and starts no download, so the user must tap again
                        // after granting it.
                        if (ContextCompat.checkSelfPermission(localContext,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            ActivityCompat.requestPermissions(localContext,
                                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 198)
                        }else{
                            // The service reads the screen from this static field, so it must be
                            // assigned before startService.
                            DownloadService.baseView = refundActivity
                            val mServiceIntent = Intent(localContext, DownloadService::class.java)
                            mServiceIntent.putExtra("id", listData!![position].ID_DOSSIER)
                            localContext.startService(mServiceIntent)
                        }
                    }
                })
            }else if (ecranIndex == EcranIndex.PAYMENT_COMMITMENT || ecranIndex == EcranIndex.SUPPORT) {
                // Outside REFUND, rows show ID_DOSSIER instead of NUM_RECU and have no download
                // button. The date block is pinned to the right with a 3 dp top margin.
                holder.dossierNum.text = listData!![position].ID_DOSSIER
                holder.downloadBtn.visibility = View.GONE
                val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                params.topMargin = FuncUtil.convertDpToPixels(3f, localContext)
                holder.dateCheckoutBloc.layoutParams = params

            }
        }
    }

    /**
     * Keeps the dossiers whose ID_DOSSIER starts with num, so an empty num keeps them all. This
     * does nothing while the full list is null, and unlike search it leaves the empty-message view
     * unchanged.
     */
    fun searchWithDossierNum(num: String){
        if (listDataTmp != null) {
            val suggestions = mutableListOf<Dossier>()
            for (item in listDataTmp!!){
                if(item.ID_DOSSIER.startsWith(num)){
                    suggestions.add(item)
                }
            }
            listData = suggestions
            selectedItemPos = -1
            this.notifyDataSetChanged()
        }
    }

    /**
     * Clears any filter by restoring the full list. It shows the fragment's emptyMsg view for a
     * null or empty list, and fragment.view must already exist or the !! throws.
     */
    fun rafraichir(){
        listData = listDataTmp
        selectedItemPos = -1

        if (listDataTmp == null){
            fragment.view!!.findViewById<View>(R.id.emptyMsg).visibility = View.VISIBLE
        }else if(listDataTmp!!.size == 0){
            fragment.view!!.findViewById<View>(R.id.emptyMsg).visibility = View.VISIBLE
        }else{
            fragment.view!!.findViewById<View>(R.id.emptyMsg).visibility = View.GONE
        }

        this.notifyDataSetChanged()
    }

    /**
     * A dossier is kept only if every test passes. First, TFE must be at least minVal and at most
     * maxVal, where a maxVal of -1 means no upper limit. Second, DATE_RECEPTION must be strictly
     * after startDate and strictly before endDate, where null means no bound. Third, ID_DOSSIER
     * must start with num. Last, TYPE_PERSONNE must equal typeBen unless typeBen is empty.
     */
    fun search(num: String, typeBen: String, startDate: Date?, endDate: Date?, minVal:Int, maxVal: Int) {
        if (listDataTmp != null) {
            val suggestions = mutableListOf<Dossier>()
            var format: DateFormat
            var optDate: Date

            for (item in listDataTmp!!){
                var oblig = false

                // DATE_RECEPTION must match this pattern, or parse throws ParseException and stops
                // the search. Because the bounds are strict, a reception time exactly equal to
                // startDate is excluded.
                format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                optDate = format.parse(item.DATE_RECEPTION)

                // Example: with minVal 10 and maxVal -1, a TFE of 10 passes and a TFE of 9.5
                // fails. With maxVal 50, a TFE of 50 still passes.
                if(item.TFE >= minVal && (maxVal == -1  || maxVal >= item.TFE)){
                    if(startDate == null || optDate.after(startDate)){
                        if(endDate == null || optDate.before(endDate)){
                            if(item.ID_DOSSIER.startsWith(num)){
                                if (typeBen.isEmpty()){
                                    oblig = true
                                }else{
                                    if (item.beneficiaire.TYPE_PERSONNE != null && item.beneficiaire.TYPE_PERSONNE == typeBen){
                                        oblig = true
                                    }
                                }
                            }
                        }
                    }
                }

                if (oblig) {
                    suggestions.add(item)

                    // Kept dossiers are logged at debug level and rejected ones at error level,
                    // both under the "Items" tag.
                    Log.d("Items", item.NUM_DOSSIER + "-Ac-:" + item.toString())
                }else{
                    Log.e("Items", item.NUM_DOSSIER + "-Re-:" + item.toString())

                }
            }
            listData = suggestions
            selectedItemPos = -1

            // The emptyMsg view is toggled here because a filter can empty a list that was not
            // empty before.
            if (listData!!.size == 0){
                fragment.view!!.findViewById<View>(R.id.emptyMsg).visibility = View.VISIBLE
            }else{
                fragment.view!!.findViewById<View>(R.id.emptyMsg).visibility = View.GONE
            }


            // Notify the adapter that the data has changed
            this.notifyDataSetChanged()
        }
    }

    // Provides a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Your holder should contain and initialize a member variable
        // for any view that will be set as you render a row
        var showBtn: ImageView = itemView.findViewById(R.id.showBtn)
        var dossierNum: TextViewWithCustomFont = itemView.findViewById(R.id.dossierNum)
        var dateDepos: TextViewWithCustomFont = itemView.findViewById(R.id.dateDepos)
        /**
         * Shows the beneficiary's NOM and PRENOM joined by a space.
         */
        var beneficiaireName: TextViewWithCustomFont = itemView.findViewById(R.id.beneficiaire)
        var fraisEngage: TextViewWithCustomFont = itemView.findViewById(R.id.fraisEngage)

        var refundLibelle: TextViewWithCustomFont = itemView.findViewById(R.id.refundLibelle)
        /**
         * Hidden on the in-progress and rejected tabs.
         */
        var refundValue: TextViewWithCustomFont = itemView.findViewById(R.id.refund)
        var checkoutType: TextViewWithCustomFont = itemView.findViewById(R.id.checkout)
        /**
         * Label of the checkout block. The rejected tab overwrites it with the rejection-reason
         * caption.
         */
        var checkoutLib: TextViewWithCustomFont = itemView.findViewById(R.id.checkoutLibelle)
        var dateCheckout: TextViewWithCustomFont = itemView.findViewById(R.id.dateCheckout)

        var itemRvRefund: LinearLayout = itemView.findViewById(R.id.itemRvRefund)
        var downloadBtn: ImageView = itemView.findViewById(R.id.downloadBtn)
        var prestataire: TextViewWithCustomFont = itemView.findViewById(R.id.prestataire)

        var checkoutBloc: RelativeLayout = itemView.findViewById(R.id.checkoutBloc)
        var prestataireBloc: LinearLayout = itemView.findViewById(R.id.prestataireBloc)
        /**
         * On the support and payment-commitment screens, its layout params are replaced to pin it
         * to the right.
         */
        var dateCheckoutBloc: LinearLayout = itemView.findViewById(R.id.dateCheckoutBloc)

        /**
         * Nested list of the dossier's actes. Its visibility follows selectedItemPos.
         */
        var refundDetailsRV: RecyclerView = itemView.findViewById(R.id.refundDetailsRV)
    }
}
