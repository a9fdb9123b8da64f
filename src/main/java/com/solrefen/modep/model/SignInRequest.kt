/*
 * Carries login, password and remember-me flag, all as mutable fields.
 */
package com.solrefen.modep.model

data class SignInRequest(
        var login: String,
        var password: String,
        var remember_me: Boolean)
