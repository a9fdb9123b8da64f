/*
 * Holds one mutable record of personal, contact, administrative, pension and rights fields, linked
 * to a MobileUser. Being a data class, it compares, hashes and copies by all forty-one constructor
 * properties.
 */
package com.solrefen.modep.model

data class Adherent(
    var ID_ADHERENT: Int? = null,
    var NAX: String,
    var STATUT: String,
    var MOTIF_STATUT: String,
    var NOM: String,
    var PRENOM: String,
    var DATE_NAISSANCE: String,
    var DATE_DECES: String,
    var CIN: String,
    var TEL: String,
    var GSM: String,
    var ADRESSE: String,
    var CODE_POSTALE: String,
    var MAIL: String,
    var RIB: String,
    var PROFESSION: String,
    var SEXE: String,
    var ETAT_CIVILE: String,
    var VILLE: String,
    var PAYS: String,
    var DATE_DEBUT: String,
    var DATE_FIN: String,
    var DATE_ATTRIBUTION_NAX: String,
    var STATUT_ADHESION: String,
    var NUM_AFFILIATION: String,
    var SITUATION_ADMIN: String,
    var DATE_DEBUT_DETACHEMENT: String,
    var DATE_FIN_DETACHEMENT: String,
    var DATE_DEBUT_CONTRAT: String,
    var DATE_FIN_CONTRAT: String,
    var NUM_CARTE: String,
    var DATE_EDITION_CARTE: String,
    var SALAIRE: Float? = null,
    var TYPE_PENSION: String,
    var NUM_PENSION: String,
    var ETAT_DROIT: String,
    var MOTIF_ETAT_DROIT: String,
    var DATE_DEBUT_DROIT: String,
    var DATE_FIN_DROIT: String,
    var mobile_user: MobileUser,
    var childrens: Int
)
