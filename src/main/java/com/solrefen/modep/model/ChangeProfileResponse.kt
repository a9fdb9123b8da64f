/*
 * Immutable holder of three strings: a code, a picture and an avatar.
 */
package com.solrefen.modep.model

data class ChangeProfileResponse(
    val code: String,
    val picture: String,
    val avatar: String
)
