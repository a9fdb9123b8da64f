/*
 * Shows a list of CAAD documents, with a loader, a toast for messages, a notification badge and
 * links to the notification and profile screens. The activity implements CaadView and hands itself
 * to the CaadService it creates in onCreate, so the service can drive the screen through
 * initCaadData, the loader toggles and showMessage. initCaadData builds a new CaadAdapter from the
 * documents each time it runs. Each row's ViewHolder caches five text views, and onBindViewHolder
 * fills them from one CaadItem.
 */
package com.solrefen.modep.ui.caad

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.analytics.FirebaseAnalytics
import com.solrefen.modep.R
import com.solrefen.modep.model.CaadData
import com.solrefen.modep.model.CaadItem
import com.solrefen.modep.model.TypeDossierCAAD
import com.solrefen.modep.service.CaadService
import com.solrefen.modep.ui.home.HomeActivity
import com.solrefen.modep.ui.notification.NotificationActivity
import com.solrefen.modep.ui.profile.ProfileActivity
import com.solrefen.modep.util.FuncUtil
import com.solrefen.modep.util.ModepCache
import com.solrefen.modep.widget.TextViewWithCustomFont
import com.solrefen.modep.widget.ToastWithCustomStyle

import de.hdodenhof.circleimageview.CircleImageView

class CaadActivity : AppCompatActivity(), CaadView {

    /**
     * Created in onCreate, so any use before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var caadService: CaadService
    lateinit var cache: ModepCache
    /**
     * Text for the generalNotif badge, read from the cache by initNotifications.
     */
    var unseens: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_caad)
        caadService = CaadService(this)
        cache = ModepCache(this)
        var nax = cache.getString("nax")
        // The request is sent before the click listeners are set, and its results reach the screen
        // only through the CaadView callbacks.
        caadService.getCaadData(nax)
        findViewById<RelativeLayout>(R.id.back).setOnClickListener { finish() }
        findViewById<TextViewWithCustomFont>(R.id.actTitle).setText(R.string.caad)

        // profileImage is shared state held on HomeActivity; when it is null the layout's own
        // image stays in place.
        if (HomeActivity.profileImage != null) {
            findViewById<CircleImageView>(R.id.profileImg).setImageBitmap(HomeActivity.profileImage)
        }

        initNotifications()
        findViewById<RelativeLayout>(R.id.notifGlobal).setOnClickListener {
            val intent = Intent(this, NotificationActivity::class.java)
            startActivity(intent)
        }
        findViewById<CircleImageView>(R.id.profileImg)
                .setOnClickListener {
                    val intent = Intent(this, ProfileActivity::class.java)
                    startActivity(intent)
                }
    }

    override fun initCaadData(caadData: CaadData) {
        val data = caadData.documents
        val textView = findViewById<TextViewWithCustomFont>(R.id.emptyMsg)
        // The empty message shows both for a null list and for an empty list, but the adapter is
        // still attached below, so any previous rows are cleared.
        if (data != null && data!!.size != 0) {
            textView.visibility = View.GONE

        } else {
            textView.visibility = View.VISIBLE
        }
        // Every call installs a fresh layout manager and adapter, so repeated deliveries replace
        // the list instead of appending to it.
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.caadVpContainer).layoutManager = linearLayoutManager
        val adapter = CaadAdapter(caadData.documents, linearLayoutManager, this)
        findViewById<RecyclerView>(R.id.caadVpContainer).adapter = adapter
    }

    override fun showLoader() {
        findViewById<RelativeLayout>(R.id.caadLoader).visibility = View.VISIBLE
    }

    override fun hideLoader() {
        findViewById<RelativeLayout>(R.id.caadLoader).visibility = View.GONE
    }

    override fun showMessage(index: Int) {
        // index is used as a string resource id, and getString throws Resources.NotFoundException
        // for an id that does not exist.
        ToastWithCustomStyle(this, getString(index)).message
    }

    override fun showMessage(msg: String) {
        ToastWithCustomStyle(this, msg).message
    }

    fun initNotifications(){
        unseens = cache.getString("unseens")
        // With no cached count the cache returns an empty string, so the badge reads "0".
        if (unseens == ""){
            unseens = "0"
        }
        findViewById<TextViewWithCustomFont>(R.id.generalNotif).setText(unseens)
    }

    /**
     * This runs on every resume, so coming back from the notification or profile screen logs
     * another screen_view.
     */
    override fun onResume() {
        super.onResume()
        val bundle = Bundle()
        bundle.putString("screen_name", "CAAD")
        FirebaseAnalytics.getInstance(this).logEvent("screen_view", bundle)
    }

    class CaadAdapter(private var listData: List<CaadItem>?, val linearLayoutManager: LinearLayoutManager, val context: CaadActivity)
        : RecyclerView.Adapter<CaadAdapter.ViewHolder>() {



        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_rv_caad, parent, false))

        override fun getItemCount(): Int {
            // A null list yields zero rows, so onBindViewHolder is not called.
            return listData?.size ?: 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (listData == null) return

            // The amount is formatted by FuncUtil.FloatWithTowNum and then shown through
            // toString().
            val mnt = FuncUtil.FloatWithTowNum(listData!![position].MONTANT_CAAD).toString()
            // This joins NOM and PRENOM with one space, so NOM "X" and PRENOM "Y" give "X Y"; a
            // null beneficiaire leaves the field empty.
            val beneficiaire : String = listData!![position].beneficiaire?.let { it.NOM + " " + it.PRENOM } ?: ""
            val dateReglement = FuncUtil.convertDate(listData!![position].DATE_REGLEMENT)
            // Maps the numeric dossier code to its TypeDossierCAAD label, and any code outside the
            // five listed leaves the type blank.
            val typeDossier = when(listData!![position].TYPE_DOSSIER_CAAD) {
                TypeDossierCAAD.AVANCE_CAAD_NUM -> TypeDossierCAAD.AVANCE_CAAD
                TypeDossierCAAD.DECES_ADHERENT_NUM -> TypeDossierCAAD.DECES_ADHERENT
                TypeDossierCAAD.DECES_CONJOINT_NUM -> TypeDossierCAAD.DECES_CONJOINT
                TypeDossierCAAD.DECES_ENFANT_NUM -> TypeDossierCAAD.DECES_ENFANT
                TypeDossierCAAD.FRAIS_FUNERAILLES_NUM -> TypeDossierCAAD.FRAIS_FUNERAILLES
                else -> ""
            }

            holder.dossierNum.text = listData!![position].ID_DOSSIER_CAAD
            holder.beneficiaire.text = beneficiaire
            holder.typeAllocation.text = typeDossier
            holder.montant.text = mnt
            holder.checkoutDate.text = dateReglement
        }

        /**
         * The five views are looked up once per inflated row, so recycled rows skip findViewById
         * when rebound.
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val dossierNum = itemView.findViewById<TextViewWithCustomFont>(R.id.dossierNum)
            val beneficiaire = itemView.findViewById<TextViewWithCustomFont>(R.id.beneficiaire)
            val typeAllocation = itemView.findViewById<TextViewWithCustomFont>(R.id.typeAllocation)
            val montant = itemView.findViewById<TextViewWithCustomFont>(R.id.mnt)
            val checkoutDate = itemView.findViewById<TextViewWithCustomFont>(R.id.dateCheckout)
        }}


}
