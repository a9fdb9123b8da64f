/*
 * Serializable pair of a piece string and its description string.
 */
package com.solrefen.modep.model

import java.io.Serializable

data class PieceData(val piece: String, val description: String) : Serializable
