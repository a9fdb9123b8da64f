/*
 * Callbacks the sign-in screen offers its service: loader toggling, login success with an
 * adherent, and messages.
 */
package com.solrefen.modep.ui.signin_signup

import com.solrefen.modep.model.Adherent

interface SignInView {
    // show loader when sending a request
    fun showLoader()
    fun onLoginSuccess(adherent: Adherent?)
    fun hideLoader()
    fun showMessage(index: Int)
    fun showMessage(msg: String)
    fun onLoginFailer(message: Int)
}
