/*
 * Serializable act record: ID_ACTE, LIBELLE, requested provider price, float RO and RC_CALCULE,
 * string RC.
 */
package com.solrefen.modep.model

import java.io.Serializable

data class Acte(val ID_ACTE: String, val LIBELLE:String, val PRIX_DEMANDE_PRESTATAIRE:Float, val RC:String, val RO: Float,val RC_CALCULE: Float) : Serializable
