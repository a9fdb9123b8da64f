package com.solrefen.modep.model

/**
 * service model index
 * REFUND = 1 : Service de remboursement
 * P_CHARGE = 2 : Service prises en charge
 * F_SITUATION = 3 : Service consultation de situation
 * CAAD = 4 : Service consultation aux droits
 */
class IndexService
{
    // Codes run 1 to 6, each distinct; HELP and ASSISTANAT continue the numbering after CAAD.
    companion object
    {
        val REFUND      : Int = 1
        val P_CHARGE    : Int = 2
        val F_SITUATION : Int = 3
        val CAAD        : Int = 4
        val HELP        : Int = 5
        val ASSISTANAT        : Int = 6
    }
}
