/*
 * Adds to BaseView the callback that hands CAAD data to the screen.
 */
package com.solrefen.modep.ui.caad

import com.solrefen.modep.BaseView
import com.solrefen.modep.model.CaadData

interface CaadView : BaseView {
    fun initCaadData(caadData: CaadData)
}
