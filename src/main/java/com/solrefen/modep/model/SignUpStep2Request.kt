/*
 * Holds a nax string alongside an sms string, both mutable.
 */
package com.solrefen.modep.model

data class SignUpStep2Request(var nax:String, var sms:String)
