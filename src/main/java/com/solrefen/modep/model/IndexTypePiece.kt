package com.solrefen.modep.model

/**
 * class helps for  type of file (index of documents)
 */
class IndexTypePiece
{
    // CAAD here is the text "CAAD", while IndexService.CAAD is the integer 4.
    companion object
    {
        var AFFILIATION         : String = "Affiliation"
        var REMBOURSEMENT       : String = "Remboursement"
        var PRISES_EN_CHARGE    : String = "Prises en charge"
        var CAAD                : String = "CAAD"
    }
}
