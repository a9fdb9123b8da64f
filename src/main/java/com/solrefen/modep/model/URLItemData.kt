/*
 * Holds an image resource Int with url, label, link and logo strings.
 */
package com.solrefen.modep.model

data class URLItemData(val image: Int, val url: String, val label: String, val link: String, val logo: String)
