/*
 * Serializable record of name, address, tel, city and speciality, all strings.
 */
package com.solrefen.modep.model

import java.io.Serializable

data class PrestatairePartenaireData(
    val name: String,
    val address: String,
    val tel: String,
    val city: String,
    val speciality: String
) : Serializable
