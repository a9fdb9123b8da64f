package com.solrefen.modep.model

/**
 * class helps for information center (index of information center)
 */
class ICIndexTab
{
    // Each value equals its own name; all are var, so any code can reassign them.
    companion object
    {
        var RECIPIENT                       : String = "RECIPIENT"
        var ADMIN_PIECES                    : String = "ADMIN_PIECES"
        var DOWNLOADS                       : String = "DOWNLOADS"
    }
}
