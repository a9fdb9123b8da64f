/*
 * Serializable pairing of a case string with its list of PieceData entries.
 */
package com.solrefen.modep.model

import java.io.Serializable

data class PieceAdminData(val case: String, val pieces: List<PieceData>) : Serializable
