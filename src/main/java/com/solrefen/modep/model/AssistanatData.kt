/*
 * Assistance response that pairs a code with contact lists grouped under string keys.
 */
package com.solrefen.modep.model

data class AssistanatData(val code:String, val assistance: Map<String,List<AssistanatContactData>>)
