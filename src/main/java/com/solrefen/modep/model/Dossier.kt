/*
 * Immutable record of one dossier: identifiers, status and its reason, dates held as strings,
 * three Float amounts, nested actes and a beneficiaire.
 */
package com.solrefen.modep.model

import java.io.Serializable

/**
 * Java serialization of a Dossier succeeds only if Acte and Beneficiaire are Serializable too.
 */
data class Dossier(
    val ID_DOSSIER: String,
    val ID_PERSONNE: String,
    val NUM_DOSSIER: String,
    val NUM_RECU: String,
    val STATUT: String,
    val DATE_SOIN: String,
    val DATE_FIN_SOIN: String,
    val DATE_RECEPTION: String,
    val DATE_LIQUIDATION: String,
    val recipient: String,
    val DATE_REGLEMENT: String,
    val TFE: Float,
    val MONTANT: Float,
    val TFR: Float,
    val actes: List<Acte>,
    val beneficiaire: Beneficiaire,
    val DATE_REJET: String,
    val MOTIF_STATUT: String
) : Serializable
