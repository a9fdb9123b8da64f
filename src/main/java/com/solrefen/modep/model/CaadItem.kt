/*
 * Immutable value record holding a dossier's ids, a Float amount, an Int type, two date strings
 * and a nested Beneficiaire.
 */
package com.solrefen.modep.model

data class CaadItem(
    val ID_DOSSIER_CAAD: String,
    val ID_BENEFICIAIRE: String,
    val MONTANT_CAAD: Float,
    val TYPE_DOSSIER_CAAD: Int,
    val DATE_RECEPTION: String,
    val DATE_REGLEMENT: String,
    val beneficiaire: Beneficiaire
)
