package com.solrefen.modep.model

class WindowIndex {
    /**
     * Numbered from 1, not 0; plain vals, so not compile-time constants.
     */
    companion object {
        /**
         * index of each status page
         */
        val PAYED=1
        val IN_PROGRESS=2
        val REJECTED=3
        val VALIDATED=4
    }
}
