/*
 * Three distinct integer codes, 1 to 3, read through the companion object.
 */
package com.solrefen.modep.model

class EcranIndex {
    companion object {
        val REFUND = 1
        val PAYMENT_COMMITMENT = 2
        val SUPPORT = 3
    }
}
