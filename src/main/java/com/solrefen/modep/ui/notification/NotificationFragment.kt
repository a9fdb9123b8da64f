/*
 * Shows one page of notifications in a vertical list. newInstance sorts the items by creation time
 * and stores them in the fragment's arguments under "listData". onCreateView reads that list back,
 * takes the hosting activity as a NotificationActivity and hands both to NotificationAdapter. The
 * fragment must be created through newInstance: without arguments, requireArguments throws, and a
 * missing list fails on the non-null assertion.
 */
package com.solrefen.modep.ui.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solrefen.modep.R
import com.solrefen.modep.model.NotificationItem
import com.solrefen.modep.util.FuncUtil

class NotificationFragment : Fragment() {
    /**
     * Starts empty, is set by newInstance and is then replaced by the list read from the
     * arguments.
     */
    var listData: List<NotificationItem> = ArrayList()
    lateinit var v: View
    lateinit var notificationActivity: NotificationActivity


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reuses the layout item_vp_refund and its refundRv list.
        v = inflater.inflate(R.layout.item_vp_refund, container, false)
        listData = requireArguments().getParcelableArrayList<NotificationItem>("listData")!!
        // This cast throws if the fragment is hosted by any other activity.
        notificationActivity = activity as NotificationActivity
        initListAssistanat()
        return v
    }

    fun initListAssistanat() {
        val recyclerView = v.findViewById<RecyclerView>(R.id.refundRv)
        recyclerView.layoutManager = LinearLayoutManager(v.context, RecyclerView.VERTICAL, false)
        // The activity is taken in onCreateView, so a recreated page gets its adapter too.
        if (::notificationActivity.isInitialized) {
            val adapter = NotificationAdapter(listData, notificationActivity)
            val recyclerView = v.findViewById<RecyclerView>(R.id.refundRv)
            recyclerView.adapter = adapter
        }
    }

    companion object {
        /**
         * Create the new fragment instance
         */
        fun newInstance(
            notifications: List<NotificationItem>?,
            notificationActivity: NotificationActivity
        ): NotificationFragment {
            val args = Bundle()
            val fragment = NotificationFragment()
            // A null list keeps the empty default, so the bundle then carries an empty list.
            if (notifications != null) {
                // newest first
                fragment.listData = notifications.sortedWith(Comparator { item, other -> FuncUtil.dateFromString(other.created_at).compareTo(FuncUtil.dateFromString(item.created_at)) })
            }
            // onCreateView sets this field again from the hosting activity.
            fragment.notificationActivity = notificationActivity
            // The list goes into the bundle too, so a page the system recreates shows it again.
            args.putParcelableArrayList("listData", ArrayList(fragment.listData))
            fragment.arguments = args
            return fragment
        }
    }
}
