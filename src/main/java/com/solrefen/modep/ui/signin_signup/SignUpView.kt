/*
 * Callbacks for reporting the sign-up result, on top of BaseView.
 */
package com.solrefen.modep.ui.signin_signup

import com.solrefen.modep.BaseView

interface SignUpView : BaseView {

    //SignUp
    fun onSignUpSuccess()

    fun onSignUpFailer(errorCode: String)

}
