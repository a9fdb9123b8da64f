/*
 * Wraps a single mutable code string, so equality compares only that code.
 */
package com.solrefen.modep.model

data class RestPasswordResponse(var code:String){

}
