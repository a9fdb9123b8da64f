/*
 * Extends BaseView with a callback that receives RefundData to fill a refund list.
 */
package com.solrefen.modep.ui.ep

import com.solrefen.modep.BaseView
import com.solrefen.modep.model.RefundData

interface PaymentCommitmentView : BaseView {
    fun initListRefund(refundData: RefundData)



}
