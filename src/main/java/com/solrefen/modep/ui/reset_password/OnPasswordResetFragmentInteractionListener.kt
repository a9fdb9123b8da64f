/*
 * Callback a reset step uses to submit its step name and request.
 */
package com.solrefen.modep.ui.reset_password

import com.solrefen.modep.model.RestPasswordRequest

interface OnPasswordResetFragmentInteractionListener {
    fun validate(step: String, request: RestPasswordRequest)
}
