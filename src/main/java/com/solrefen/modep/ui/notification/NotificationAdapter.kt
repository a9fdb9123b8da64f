/*
 * Shows notification items as rows with a title, a body, a marker for unseen items and a date that
 * appears only when one is set. Tapping a row that is still unseen lowers the cached unseen count,
 * marks the matching entry in the signed-in adherent's notifications as seen and reports the id
 * through NotificationService. After that, the row's type, and for general items its topic, picks
 * the activity to open. Every destination is started through openActivity, which adds a "tabIndex"
 * extra.
 */
package com.solrefen.modep.ui.notification

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.solrefen.modep.R
import com.solrefen.modep.model.ICIndexTab
import com.solrefen.modep.model.NotifType
import com.solrefen.modep.model.NotificationItem
import com.solrefen.modep.service.NotificationService
import com.solrefen.modep.ui.assistanat.AssistanatActivity
import com.solrefen.modep.ui.caad.CaadActivity
import com.solrefen.modep.ui.home.HomeActivity
import com.solrefen.modep.ui.information_center.InformationCenterActivity
import com.solrefen.modep.ui.pcc.AdditionalSupportActivity
import com.solrefen.modep.ui.refund.RefundActivity
import com.solrefen.modep.ui.signin_signup.SignInActivity
import com.solrefen.modep.util.FuncUtil
import com.solrefen.modep.util.ModepCache
import com.solrefen.modep.widget.TextViewWithCustomFont

/**
 * Rows are read from listData by position. The activity passed in is used to build the cache and
 * the service and to start the destination screens.
 */
class NotificationAdapter(val listData: List<NotificationItem>, val context: NotificationActivity) :
    RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // The parent is passed only for layout params, with attachToRoot false, because
        // RecyclerView attaches the row itself.
        val listItem = layoutInflater.inflate(R.layout.item_rv_notifcation, parent, false)
        return ViewHolder(listItem)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val notifItem = listData[position]
        holder.title.text = notifItem.title
        holder.body.text = notifItem.body

        // The block after the click listener sets this same visibility again, so that later check
        // decides what the row finally shows.
        if (notifItem.seen == true) {
            holder.unseenNotif.visibility = View.GONE
        } else {
            holder.unseenNotif.visibility = View.VISIBLE
        }


        // The listener captures the item bound at this position. Each rebind replaces the
        // listener, so a recycled row never acts on its previous item.
        holder.itemView.setOnClickListener {

            // Only a value of exactly false runs the count, adherent and server updates. The item
            // held in listData is not changed here.
            if (notifItem.seen == false) {
                val cache = ModepCache(context)
                // The unseen count is stored as a string, so it is parsed, reduced by one and
                // written back. For example, "3" becomes "2". An empty value counts as 0, as on
                // the other screens.
                cache.putString("unseens", (cache.getString("unseens").ifEmpty { "0" }.toInt() - 1).toString())
                // Mirrors the seen flag into the adherent's notifications for this type, on the
                // item with this row's id. A null anywhere in the chain skips the update.
                SignInActivity.adherent?.mobile_user?.notifications?.get(notifItem.type)?.notifications?.find {
                    it.id == notifItem.id
                }?.seen = true


                val service = NotificationService(context)
                // The server is told only when the item has an id.
                notifItem.id?.let { service.seenNotification(it) }
            }

            // SA_FOLDER opens RefundActivity, TP_FOLDER opens AdditionalSupportActivity and
            // GENERAL is routed by topic. Any other type does nothing beyond the seen handling,
            // because this when has no else branch.
            when (notifItem.type) {

                NotifType.SA_FOLDER -> {
                    openActivity(RefundActivity::class.java, "")
                }
                NotifType.TP_FOLDER -> {
                    openActivity(AdditionalSupportActivity::class.java, "")
                }
                NotifType.GENERAL -> {
                    // Three topics open the same InformationCenterActivity, each with its own
                    // ICIndexTab value. A topic that matches no branch opens nothing.
                    when (notifItem.topic) {

                        NotifType.NEWS -> {
                            openActivity(HomeActivity::class.java, "")
                        }
                        NotifType.CAAD -> {
                            openActivity(CaadActivity::class.java, "")
                        }
                        NotifType.ASSISTANCE -> {
                            openActivity(AssistanatActivity::class.java, "")
                        }
                        NotifType.ADMIN_PIECES -> {
                            openActivity(InformationCenterActivity::class.java, ICIndexTab.ADMIN_PIECES)
                        }

                        NotifType.DOWNLOADS -> {
                            openActivity(InformationCenterActivity::class.java, ICIndexTab.DOWNLOADS)
                        }
                        NotifType.RECIPIENT -> {
                            openActivity(InformationCenterActivity::class.java, ICIndexTab.RECIPIENT)
                        }


                    }
                }
            }
        }


        // This decides the marker: exactly false shows it, and any other value hides it.
        if (notifItem.seen == false) {
            holder.unseenNotif.visibility = View.VISIBLE
        } else {
            holder.unseenNotif.visibility = View.GONE
        }

        // With no creation time the whole date container is hidden. Otherwise the time is
        // formatted by FuncUtil.convertDate.
        if (notifItem.created_at == null) {
            holder.dateContainer.visibility = View.GONE
        } else {
            holder.dateContainer.visibility = View.VISIBLE
            holder.date.text = FuncUtil.convertDate(notifItem.created_at)
        }


    }

    /**
     * The extra is always added, as an empty string when the destination has no tab to select.
     */
    fun openActivity(cls: Class<*>, indexTab: String) {
        val intent = Intent(context, cls)
        intent.putExtra("tabIndex", indexTab)
        context.startActivity(intent)
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not need to search the view
     * tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextViewWithCustomFont
        var body: TextViewWithCustomFont
        var unseenNotif: View

        var date: TextViewWithCustomFont
        var dateContainer: LinearLayout

        init {
            title = itemView.findViewById(R.id.title)
            body = itemView.findViewById(R.id.body)
            unseenNotif = itemView.findViewById(R.id.unseenNotif)
            date = itemView.findViewById(R.id.date)
            dateContainer = itemView.findViewById(R.id.dateContainer)

        }

    }
}
