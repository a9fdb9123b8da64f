/*
 * Declares the callback through which a view receives AssistanatData.
 */
package com.solrefen.modep.ui.assistanat

import com.solrefen.modep.BaseView
import com.solrefen.modep.model.AssistanatData

interface AssistanatView : BaseView {
    fun initListAssistanat(assistanatData: AssistanatData)
}
