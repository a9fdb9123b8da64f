/*
 * Pairs a result code string with the Adherent returned on sign-in.
 */
package com.solrefen.modep.model

data class SignInResponse(
        var code: String,
        var adherent: Adherent
)
