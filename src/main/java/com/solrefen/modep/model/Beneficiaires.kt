/*
 * Situation response: the Mariage and Enfant lists may be null, while PIECES is a non-null map
 * from string keys to PieceData lists.
 */
package com.solrefen.modep.model

data class Beneficiaires(val Mariage:List<FamilyData>? ,val Enfant:List<FamilyData>?,val PIECES:  Map<String, List<PieceData>>  )
