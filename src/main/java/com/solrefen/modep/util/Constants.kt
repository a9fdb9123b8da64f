/*
 * App-wide values; a system property can override the API base.
 */
package com.solrefen.modep.util

object Constants {

    val API_URL = System.getProperty("modep.api.url") ?: "https://www.service.example"

    val TOKEN_EXPIRED = 403

    val CGU_URL = "$API_URL/api/cgu"

}
