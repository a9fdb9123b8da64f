/*
 * Home screen view contract extending BaseView with callbacks receiving nullable lists of news and
 * link items.
 */
package com.solrefen.modep.ui.home

import com.solrefen.modep.BaseView
import com.solrefen.modep.model.NewsItemData
import com.solrefen.modep.model.URLItemData

interface HomeView: BaseView {
    fun initListNews(newsList: List<NewsItemData>?)
    fun initListURL(newsList: List<URLItemData>?)
}
