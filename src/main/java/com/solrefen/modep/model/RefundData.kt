/*
 * Pairs a code string with a Documents value, with no serialization support.
 */
package com.solrefen.modep.model

data class RefundData(val code: String, val documents: Documents)
