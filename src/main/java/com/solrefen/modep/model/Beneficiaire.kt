/*
 * Serializable person record holding ID_PERSONNE, NOM and PRENOM, plus a nullable TYPE_PERSONNE.
 */
package com.solrefen.modep.model

import java.io.Serializable

data class Beneficiaire(val ID_PERSONNE :String ,  val NOM :String ,  val  PRENOM :String ,  val TYPE_PERSONNE:String? ) : Serializable
