package com.solrefen.modep.model

/**
 * class helps for information to assistance (index of information to assistance)
 */
class IndexAssistanat
{
    // Values are labels with spaces and mixed case, so they differ from the names.
    companion object
    {
        var SAHAM_ASSURANCE     : String = "Saham assurance"
        var ALLO_MODEP          : String = "Allo MODEP"
        var ASSISTANAT_MODEP    : String = "Assistanat MODEP"
    }
}
