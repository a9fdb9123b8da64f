/*
 * Renders each family member of a list as a row of item_rv_family, with the fields shown depending
 * on the member category passed as type. onCreateViewHolder inflates the row, and ViewHolder looks
 * up its views once. onBindViewHolder then fills those views from the FamilyData at that position.
 * For FSConst.ENFANT rows the rights status is computed from age, schooling and disability, while
 * for FSConst.CONJOINTS rows it is read from ETAT_DROIT. Taps on the document icons call
 * showPieces on the hosting FamilySituationActivity.
 */
package com.solrefen.modep.ui.family_situation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.solrefen.modep.R
import com.solrefen.modep.model.FSConst
import com.solrefen.modep.model.FamilyData
import com.solrefen.modep.util.FuncUtil
import com.solrefen.modep.widget.TextViewWithCustomFont

/**
 * A null listData gives an empty list rather than an error. context must be the activity, because
 * its showPieces is called from the click listeners.
 */
class FamilyAdapter(private val listData: List<FamilyData>?, val context: FamilySituationActivity, val type:Int)
    : RecyclerView.Adapter<FamilyAdapter.ViewHolder>() {

    /**
     * attachToRoot is false, so RecyclerView adds the row itself, while parent still supplies the
     * layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FamilyAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_rv_family,
            parent, false
        )
        return ViewHolder(
            view
        )
    }

    override fun getItemCount(): Int {
        return listData?.size ?: 0
    }

    override fun onBindViewHolder(holder: FamilyAdapter.ViewHolder, position: Int) {
        // Nothing is bound when listData is null.
        listData?.let {
            holder.nom.text = it[position].NOM
            holder.prenom.text = it[position].PRENOM
            // Homme and Femme are shortened to one letter, and any other value is shown unchanged.
            // A null SEXE leaves the view's previous text in place.
            it[position].SEXE?.let {s ->
                when(s){
                    "Homme" -> holder.sexe.text = "M"
                    "Femme" -> holder.sexe.text = "F"
                    else -> holder.sexe.text = it[position].SEXE
                }
            }
            val date = it[position].DATE_NAISSANCE
            // Formatting of the raw birth date is left to FuncUtil.convertDate.
            val dateS = FuncUtil.convertDate(date)
            holder.dateNaissance.text = dateS
            // Schooling and rights are filled only for children and spouses. Any other type value
            // shows just the common fields and the disability block.
            if(type == FSConst.ENFANT){
                if(it[position].SCOLARITE){
                    holder.scolarise.text = "OUI"
                    holder.scolarise.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.oui_color
                        )
                    )
                    holder.scolariseIcon.setImageResource(R.drawable.ouiicon)
                    holder.neededScolarisePiece.visibility = View.GONE
                } else if (!it[position].SCOLARITE) {
                    holder.scolarise.text = "NON"
                    holder.scolarise.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.non_color
                        )
                    )
                    holder.scolariseIcon.setImageResource(R.drawable.nonicon)
                    holder.neededScolarisePiece.visibility = View.VISIBLE
                    holder.neededScolarisePiece.setOnClickListener {
                        (context.showPieces())
                    }
                }
                //ETAT_DROIT.. afficher box image droit / image pièce
                holder.droitIcon.visibility = View.VISIBLE
                // Both views are reset to visible first. A recycled row that had hidden them then
                // shows them again, unless the age branch below hides the block.
                holder.scolariseBloc.visibility = View.VISIBLE
                // Children under 21 are always covered, and their schooling row is hidden. From 21
                // to 26 inclusive, a child is covered only if schooled, and disability gives cover
                // at any age. For example, AGE 23 with SCOLARITE true gives Actif, AGE 27 without
                // HANDICAPE gives Non Actif, and AGE 30 with HANDICAPE gives Actif.
                val etatDroit:String = if(it[position].AGE < 21){
                    //Actif
                    holder.scolariseBloc.visibility = View.GONE
                    "Actif"
                } else if( (it[position].SCOLARITE && it[position].AGE >= 21 && it[position].AGE <= 26) || it[position].HANDICAPE ){
                    //Actif
                    "Actif"
                } else {
                    //Non actif
                    "Non Actif"
                }
                // The computed status sets the icon, the label resource and the colour together.
                if (etatDroit == "Actif"){
                    holder.droitIcon.setImageResource(R.drawable.ouiicon)
                    holder.etatDroit.text = context.getString(R.string.ouvert)
                    holder.etatDroit.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.oui_color
                        )
                    )
                } else {
                    holder.droitIcon.setImageResource(R.drawable.nonicon)
                    holder.etatDroit.text = context.getString(R.string.non_ouvert)
                    holder.etatDroit.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.non_color
                        )
                    )
                }
            } else if(type == FSConst.CONJOINTS){
                // Spouse rows never show schooling, and the piece icon stays hidden unless the
                // inactive case turns it on.
                holder.scolariseBloc.visibility = View.GONE
                holder.droitPieceIcon.visibility = View.GONE
                // An ETAT_DROIT that matches none of the four constants leaves the label, icon and
                // colour as they were last set on this view.
                if(it[position].ETAT_DROIT == FSConst.ACTIFWS){
                    holder.droitIcon.visibility = View.VISIBLE
                    holder.etatDroit.text = context.getString(R.string.ouvert)
                    holder.etatDroit.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.oui_color
                        )
                    )
                } else if(it[position].ETAT_DROIT == FSConst.INACTIF){
                    holder.droitIcon.visibility = View.GONE
                    // Unlike the open case, these labels are constant strings from FSConst rather
                    // than string resources.
                    holder.etatDroit.text = FSConst.NONCOUVERT
                    holder.etatDroit.setTextColor(ContextCompat.getColor(context,R.color.non_color))
                    holder.droitPieceIcon.visibility = View.VISIBLE
                    holder.droitPieceIcon.setOnClickListener {
                        // listData is read again at click time, using the position captured at
                        // bind. Only Homme or Femme trigger showPieces, so a tap for a spouse with
                        // any other SEXE does nothing.
                        val sexe = listData!![position].SEXE
                        when(sexe){
                            "Homme" -> context.showPieces()
                            "Femme" -> context.showPieces()
                        }
                    }
                } else if(it[position].ETAT_DROIT == FSConst.S_DC){
                    holder.droitIcon.visibility = View.GONE
                    holder.etatDroit.text = FSConst.DECEDE
                    holder.etatDroit.setTextColor(ContextCompat.getColor(context,R.color.non_color))
                } else if(it[position].ETAT_DROIT == FSConst.S_DV){
                    holder.droitIcon.visibility = View.GONE
                    holder.etatDroit.text = FSConst.DIVORCE
                    holder.etatDroit.setTextColor(ContextCompat.getColor(context,R.color.non_color))
                }
            }
            // This check applies to every type, children and spouses alike.
            if (it[position].HANDICAPE) {
                holder.handicapeBloc.visibility = View.VISIBLE
                holder.handicape.text = "OUI"
                holder.handicape.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.oui_color
                    )
                )
                holder.handicapeIcon.setImageResource(R.drawable.ouiicon)
                holder.neededHandicapePiece.setOnClickListener {
                    (context.showPieces())
                }

            } else if (!it[position].HANDICAPE) {
                holder.handicapeBloc.visibility = View.GONE
            }
        }
    }

    /**
     * Views are looked up once per inflated row and reused across binds. The field names do not
     * match the layout ids, for example nom reads R.id.first_name.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nom = itemView.findViewById<TextViewWithCustomFont>(R.id.first_name)
        var prenom = itemView.findViewById<TextViewWithCustomFont>(R.id.last_name)
        var dateNaissance = itemView.findViewById<TextViewWithCustomFont>(R.id.birthday)
        var sexe = itemView.findViewById<TextViewWithCustomFont>(R.id.gander)
        var scolarise = itemView.findViewById<TextViewWithCustomFont>(R.id.schooled)
        var handicape = itemView.findViewById<TextViewWithCustomFont>(R.id.disabled)
        var etatDroit = itemView.findViewById<TextViewWithCustomFont>(R.id.droit)
        var droitIcon = itemView.findViewById<ImageView>(R.id.droitIcon)
        var handicapeBloc = itemView.findViewById<RelativeLayout>(R.id.handicapeBloc)
        var scolariseBloc = itemView.findViewById<RelativeLayout>(R.id.scolariseBloc)
        var scolariseIcon = itemView.findViewById<ImageView>(R.id.scolariseIcon)
        var handicapeIcon = itemView.findViewById<ImageView>(R.id.handicapeIcon)
        var droitPieceIcon = itemView.findViewById<ImageView>(R.id.droitPieceIcon)
        var neededScolarisePiece = itemView.findViewById<ImageView>(R.id.neededScolarisePiece)
        var neededHandicapePiece = itemView.findViewById<ImageView>(R.id.neededHandicapePiece)
    }
}
