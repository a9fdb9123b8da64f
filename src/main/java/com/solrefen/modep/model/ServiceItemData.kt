/*
 * Holds image and color ints, titleFr and titleAr strings, and an index, the only mutable field.
 */
package com.solrefen.modep.model

data class ServiceItemData(
    val image: Int,
    val titleFr: String,
    val titleAr: String,
    val color: Int,
    var index: Int
)
