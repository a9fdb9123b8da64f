package com.solrefen.modep.model

class SignUpErrorCode {
    /**
     * Each constant holds a string identical to its own name. Callers compare codes by this text,
     * so the spelling must not change.
     */
    companion object {
        var INCORRECT_NAX  : String = "INCORRECT_NAX" // Numéro adhérent incorrect
        var INCORRECT_PHONE : String = "INCORRECT_PHONE" // Numéro téléphone incorrect
        var ACCOUNT_EXISTS : String = "ACCOUNT_EXISTS" // Compte existe
        var LOGIN_EXISTS : String = "LOGIN_EXISTS" // login existe
        var INCORRECT_CIN : String = "INCORRECT_CIN" // CIN incorrect
        var EMPTY_PHONE : String = "EMPTY_PHONE" // N° téléphone manquant
        var TECHNICAL_ERROR : String = "TECHNICAL_ERROR"
        var INCORRECT_SMS_CODE : String = "INCORRECT_SMS_CODE" // code sms incorrect
    }
}
