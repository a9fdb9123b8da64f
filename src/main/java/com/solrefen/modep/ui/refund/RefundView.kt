/*
 * Screen contract that receives the loaded RefundData for display.
 */
package com.solrefen.modep.ui.refund

import com.solrefen.modep.BaseView
import com.solrefen.modep.model.RefundData

interface RefundView: BaseView {
    fun initListRefund(refundData : RefundData)
}
