/*
 * Defines dossier types as constants, each name string paired with a matching integer.
 */
package com.solrefen.modep.model

interface TypeDossierCAAD {
    companion object {
        /**
         * Numbers run from 1 to 5 in declaration order, with no zero.
         */
        val AVANCE_CAAD_NUM = 1
        val AVANCE_CAAD = "AVANCE_CAAD"
        val DECES_ENFANT_NUM = 2
        val DECES_ENFANT = "DECES_ENFANT"
        val DECES_CONJOINT_NUM = 3
        val DECES_CONJOINT = "DECES_CONJOINT"
        val DECES_ADHERENT_NUM = 4
        val DECES_ADHERENT = "DECES_ADHERENT"
        val FRAIS_FUNERAILLES_NUM = 5
        val FRAIS_FUNERAILLES = "FRAIS_FUNERAILLES"
    }
}
