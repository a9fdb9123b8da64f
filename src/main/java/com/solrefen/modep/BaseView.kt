/*
 * Contract for screens that toggle a loader and show messages, given either as text or as an
 * index.
 */
package com.solrefen.modep

interface BaseView {
    fun showLoader()
    fun showMessage(msg: String)
    fun showMessage(index: Int)
    fun hideLoader()
}
