/*
 * Wraps the nullable document list that the CAAD documents endpoint returns.
 */
package com.solrefen.modep.model

data class CaadData(val documents: List<CaadItem>?)
