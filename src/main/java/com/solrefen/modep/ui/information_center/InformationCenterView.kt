/*
 * Screen contract extending BaseView, with callbacks that receive information-center data and a
 * downloaded file's response body.
 */
package com.solrefen.modep.ui.information_center

import com.solrefen.modep.BaseView
import com.solrefen.modep.model.InformationCenterData

import okhttp3.ResponseBody

interface InformationCenterView: BaseView {
    fun initListData(informationCenterData: InformationCenterData)

    fun downloadFile(file: ResponseBody)
}
