package com.solrefen.modep.ui.pcc

import com.solrefen.modep.BaseView
import com.solrefen.modep.model.RefundData

/**
 * Screen contract for additional support: the PC dossiers are listed from RefundData.
 */
interface AdditionalSupportView : BaseView {
    fun initListRefund(refundData: RefundData)
}
