/*
 * Holds five separate Dossier lists, one per status-named field, with data-class value equality.
 */
package com.solrefen.modep.model

data class Documents(
    val PAYED: List<Dossier>,
    val IN_PROGRESS: List<Dossier>,
    val REJECTED: List<Dossier>,
    val VALIDATED: List<Dossier>,
    val ALLOWED: List<Dossier>
)
