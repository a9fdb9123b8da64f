package com.solrefen.modep.model

import java.io.Serializable

/**
 * model of information on family member
 * ID_BENEFICIAIRE: ID of beneficiario
 * ID_ADHERENT: ID Adherent
 * NOM: Last namr
 * PRENOM: First name
 * DATE_NAISSANCE: Date of bith
 * SEXE: Gender
 * SCOLARITE: Scolarity (bool)
 * HANDICAPE: Handicape (bool)
 * ETAT_DROIT: Child status (string)
 * AGE: Age (integer)
 */
data class FamilyData(
    val ID_BENEFICIAIRE: String,
    val ID_ADHERENT: String,
    val NOM: String,
    val PRENOM: String,
    val DATE_NAISSANCE: String,
    val SEXE: String,
    val SCOLARITE: Boolean,
    val HANDICAPE: Boolean,
    val ETAT_DROIT: String,
    val AGE: Int) : Serializable
