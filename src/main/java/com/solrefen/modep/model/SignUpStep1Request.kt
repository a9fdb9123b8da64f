/*
 * Gathers nax, cin, tel, login and password as five mutable strings.
 */
package com.solrefen.modep.model

data class SignUpStep1Request(
    var nax: String,
    var cin: String,
    var tel: String,
    var login:String,
    var password:String

)
