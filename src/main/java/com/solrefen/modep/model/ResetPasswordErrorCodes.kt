/*
 * Password-reset error code strings, each equal to its own name, held as mutable companion
 * properties that every caller shares.
 */
package com.solrefen.modep.model

class ResetPasswordErrorCodes {
    companion object{

        var INCORRECT_IDENTIFIERS:String = "INCORRECT_IDENTIFIERS"
        var TECHNICAL_ERROR:String = "TECHNICAL_ERROR"
        var INCORRECT_SMS_CODE:String = "INCORRECT_SMS_CODE"


    }


}
