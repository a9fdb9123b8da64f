/*
 * Holds the mutable string fields nax, cin, tel, sms, password and password_confirmation.
 */
package com.solrefen.modep.model

data class RestPasswordRequest(var nax:String,var cin:String,var tel:String,var sms:String,
                               var password:String,var password_confirmation:String)
