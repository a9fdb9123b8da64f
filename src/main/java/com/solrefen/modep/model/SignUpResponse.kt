/*
 * Holds one mutable code string, the only field of this response.
 */
package com.solrefen.modep.model

data class SignUpResponse(
        var code:String
)
