/*
 * Shows one news item as a pager page: title, short text and a reformatted creation date, and
 * opens NewsActivity with the item on tap. newInstance stores the item and the last flag both in
 * fields and in the arguments bundle. onCreateView rereads them from the arguments and then calls
 * initNews to fill the views. The last flag strips the page's margins.
 */
package com.solrefen.modep.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.solrefen.modep.R
import com.solrefen.modep.model.NewsItemData
import com.solrefen.modep.ui.news.NewsActivity
import kotlinx.android.synthetic.main.item_vp_news.view.*
import java.text.SimpleDateFormat

class NewsFragment : Fragment(){
    lateinit var v:View
    var news : NewsItemData? = null
    var last : Boolean = false

    companion object{
        fun newInstance(news:NewsItemData?, last:Boolean) : NewsFragment {
            val args = Bundle()
            val fragment = NewsFragment()
            fragment.news = news
            fragment.last = last
            args.putParcelable("news", news)
            args.putBoolean("last", last)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        v = inflater.inflate(R.layout.item_vp_news, container, false)
        // Rereading the arguments restores the values when the system recreates the fragment,
        // since the fields set by newInstance are then lost.
        news = requireArguments().getParcelable("news")
        last = requireArguments().getBoolean("last")
        initNews()
        return v
    }

    override fun onResume() {
        super.onResume()

        // The listener is attached on every resume to the view inflated in onCreateView.
        v.rl_news.setOnClickListener {
            val userActivity1 = Intent(context, NewsActivity::class.java)
            userActivity1.putExtra("news", news)
            context?.startActivity(userActivity1)
        }
    }

    fun initNews(){
        // The last page fills its parent with zero margins instead of the layout's spacing.
        if (last) {
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            params.setMargins(0, 0, 0, 0)
            v.newsBloc.setLayoutParams(params)
        }

        v.newsTitle.setText(news?.title)
        v.newsContent.setText(news?.short_text)

        try {
            val crDate = news?.created_at
            // Input must match day/month/year plus hours and minutes; the output keeps only the
            // day, the abbreviated month name for the default locale, and the year.
            val formatter = SimpleDateFormat("dd/MM/yyyy hh:mm")
            val date = formatter.parse(crDate)
            val dateString = SimpleDateFormat("dd MMM yyyy").format(date)

            v.newsDate.setText(dateString)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
