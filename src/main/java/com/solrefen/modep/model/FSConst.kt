/*
 * String labels and integer codes shared as companion constants, covering person status, coverage,
 * activity and declaration types.
 */
package com.solrefen.modep.model

class FSConst {
    companion object {

        /**
         * Accented uppercase text, so equality checks against unaccented strings fail.
         */
        val DECEDE = "DÉCÉDÉ"
        val DIVORCE = "DIVORCÉ"
        val ACTIF = "Couvert"
        val NONCOUVERT = "Non couvert"

        val S_DC = "S_DC"
        val S_DV = "S_DV"

        /**
         * ACTIFWS holds "Actif" while ACTIF holds "Couvert", so the two never compare equal.
         */
        val INACTIF = "Inactif"
        val ACTIFWS = "Actif"

        val CONJOINTS = 1
        val ENFANT = 2

        val DECLARATION_CONJOINT = "Déclaration conjoint"
        val DECLARATION_CONJOINTE = "Déclaration conjointe"

        val DECLARATION_SCOLARISE = "Enfant scolarisé"
        val DECLARATION_HANDICAPE = "Enfant handicapé"
    }
}
