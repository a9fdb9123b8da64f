/*
 * Extends BaseView with a callback that receives Beneficiaires to fill a family list.
 */
package com.solrefen.modep.ui.family_situation

import com.solrefen.modep.BaseView
import com.solrefen.modep.model.Beneficiaires

interface FSituationView : BaseView {
    fun initListFamily(fSituationResponse: Beneficiaires)
}
