/*
 * Final reset step: it asks for a new password and its confirmation, then sends both with the nax
 * and sms values carried over from earlier steps. Those two values come in through the arguments
 * set by newInstance and are read back in onCreate. On each validate click, both error views are
 * reset and then both fields are checked. If nothing fails, the listener gets a "step3" request
 * with all six slots filled except cin and tel.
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

class ResetPasswordStep3Fragment : Fragment(), View.OnClickListener {

    /**
     * Present only between onAttach with a ResetPasswordActivity host and onDetach.
     */
    var listener: OnPasswordResetFragmentInteractionListener? = null

    companion object {
        val TAG = "ResetPasswordStep3Fragment"
        private const val ARG_NAX = "nax"
        private const val ARG_SMS = "sms"

        fun newInstance(nax: String, sms: String) =
            ResetPasswordStep3Fragment().apply {
                this.arguments = Bundle().apply {
                    putString(ARG_NAX, nax)
                    putString(ARG_SMS, sms)
                }
            }
    }

    /**
     * Read in validate for the request, so it must be set from arguments first.
     */
    lateinit var nax: String
    lateinit var sms: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // nax and sms are set only when both arguments exist, so this fragment is meant to be
        // built through newInstance(nax, sms).
        arguments?.getString(ARG_NAX)?.let {
            arguments?.getString(ARG_SMS)?.let {
                nax = arguments?.getString(ARG_NAX)!!
                sms = arguments?.getString(ARG_SMS)!!
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_reset_password_step3, container, false)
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
        val smsError = requireView().findViewById<TextViewWithCustomFont>(R.id.passwordError)
        val cpasswordError = requireView().findViewById<TextViewWithCustomFont>(R.id.confPasswordError)

        // Both error views are reset together so that only the current round's problems stay
        // visible.
        val fields = arrayOf<View>(
            smsError, cpasswordError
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

        val password = requireView().findViewById<EditTextWithCustomFont>(R.id.password)
        // An empty password shows its error but checking goes on, so the confirmation message can
        // appear as well.
        if (password.text!!.isEmpty()) {
            isError = true
            val passwordError = requireView().findViewById<TextViewWithCustomFont>(R.id.passwordError)
            passwordError.visibility = View.VISIBLE
        }

        val cpassword = requireView().findViewById<EditTextWithCustomFont>(R.id.confPassword)
        if (cpassword.text!!.isEmpty()) {
            isError = true
            val passwordError = requireView().findViewById<TextViewWithCustomFont>(R.id.confPasswordError)
            // confPasswordError has two messages. An empty confirmation shows the fill-in text,
            // and a mismatch shows the not-equal text.
            passwordError.text = getString(R.string.veuillez_remplir_ce_champ)
            passwordError.visibility = View.VISIBLE
        } else {
            // This is an exact, case-sensitive string match. For example, "Abc1" against "abc1"
            // fails, and so does an empty password against a confirmation of "x".
            if (!cpassword.text.toString().equals(password.text.toString())) {
                isError = true
                val passwordError = requireView().findViewById<TextViewWithCustomFont>(R.id.confPasswordError)
                passwordError.text = getString(R.string.password_notequal)
                passwordError.visibility = View.VISIBLE
            }
        }


        if (!isError) {
            // Both the password and the confirmation are sent, after nax and sms from the earlier
            // steps.
            listener!!.validate("step3", RestPasswordRequest(nax, "", "", sms, password.text.toString(), cpassword.text.toString()))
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
        // Cleared so that the detached host is no longer referenced.
        listener = null
    }
}
