/*
 * Second reset step: it takes a code typed into the sms field and sends it with the nax value from
 * step 1. That nax value arrives through the arguments Bundle built by newInstance and is read
 * back in onCreate. A click on validate resets the old error, checks that the code is not empty,
 * and only then calls the listener with a "step2" request. The listener is set and cleared in the
 * same way as in step 1.
 */
package com.solrefen.modep.ui.reset_password

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.solrefen.modep.R
import com.solrefen.modep.model.RestPasswordRequest
import com.solrefen.modep.util.FuncUtil
import com.solrefen.modep.widget.ButtonWithCustomFont
import com.solrefen.modep.widget.EditTextWithCustomFont
import com.solrefen.modep.widget.TextViewWithCustomFont

class ResetPasswordStep2Fragment : Fragment(), View.OnClickListener {

    /**
     * Assigned in onAttach only for a ResetPasswordActivity host and cleared in onDetach.
     */
    var listener: OnPasswordResetFragmentInteractionListener? = null

    companion object {
        val TAG = "ResetPasswordStep2Fragment"
        private const val ARG_NAX = "nax"

        fun newInstance(nax: String) =
            ResetPasswordStep2Fragment().apply {
                this.arguments = Bundle().apply {
                    // Storing nax in arguments rather than in a field lets it survive the fragment
                    // being recreated.
                    putString(ARG_NAX, nax)
                }
            }
    }

    /**
     * Assigned only when the argument is present, so the fragment has to be built through
     * newInstance before validate reads it.
     */
    lateinit var nax: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString(ARG_NAX)?.let {
            nax = it
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout supplies the sms input, its error view and the validate button used below.
        return inflater.inflate(R.layout.fragment_reset_password_step2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
    }

    fun initListener() {
        val buttonValidate = requireView().findViewById<ButtonWithCustomFont>(R.id.validate)
        buttonValidate.setOnClickListener(this)
    }

    fun hideErrorMessages() {
        // The only error view on this screen; it is reset before each check.
        val smsError = requireView().findViewById<TextViewWithCustomFont>(R.id.smsError)

        val fields = arrayOf<View>(
            smsError
        )
        FuncUtil.hideErrorMessages(fields)
    }

    override fun onClick(v: View?) {
        if (v!!.id == R.id.validate) {
            validate()
        }
    }

    fun validate() {
        this.hideErrorMessages()
        var isError = false

        val sms = requireView().findViewById<EditTextWithCustomFont>(R.id.sms)
        // An empty code shows smsError and stops the request; any non-empty text passes with no
        // format check.
        if (sms.text!!.isEmpty()) {
            isError = true
            val smsError = requireView().findViewById<TextViewWithCustomFont>(R.id.smsError)
            smsError.visibility = View.VISIBLE
        }

        if (!isError) {
            // The fourth slot holds the code, the second and third slots are blank, and the last
            // two stay empty until step 3.
            listener!!.validate("step2", RestPasswordRequest(nax, "", "", sms.text.toString(), "", ""))
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ResetPasswordActivity) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that a click after detach cannot reach the old host.
        listener = null
    }
}
