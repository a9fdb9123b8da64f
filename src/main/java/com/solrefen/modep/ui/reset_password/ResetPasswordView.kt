/*
 * Callbacks reporting each reset step's success or its error code.
 */
package com.solrefen.modep.ui.reset_password

import com.solrefen.modep.BaseView

interface ResetPasswordView : BaseView {
    fun onResetSuccess(step: String)
    fun onResetFailure(errorCode: String, step: String)
}
