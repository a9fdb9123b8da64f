/*
 * A fragment that shows one text label from the tab_item layout, with the label text carried in
 * its arguments under the "title" key. newInstance stores the title in both the field and the
 * arguments, and onCreateView inflates the view and sets the label from the arguments.
 */
package com.solrefen.modep.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.solrefen.modep.R

class CustomTabItem : Fragment() {
    var title: String = ""
    lateinit var v: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        v = inflater.inflate(R.layout.tab_item, container, false)
        // The title is read from the arguments only here; later changes to the field won't update
        // the label.
        title = requireArguments().getString("title")!!
        v.findViewById<TextViewWithCustomFont>(R.id.title).setText(title)
        return v
    }

    companion object {
        fun newInstance(title: String): CustomTabItem {
            val args = Bundle()
            val fragment = CustomTabItem()
            fragment.title = title
            // The arguments bundle is what the framework hands back when it recreates the
            // fragment, which is why onCreateView reads the title from there.
            args.putString("title", title)
            fragment.arguments = args
            return fragment
        }
    }
}
