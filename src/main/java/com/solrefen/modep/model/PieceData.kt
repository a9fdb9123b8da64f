package com.solrefen.modep.model

/**
 * Holds a piece string and its description; both are required, non-null strings.
 */
data class PieceData(val piece: String, val description: String)
