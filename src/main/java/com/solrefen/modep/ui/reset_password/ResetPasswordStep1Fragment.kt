/*
 * Collects the nax, cin and tel fields for the first password-reset step and checks each one when
 * the validate button is clicked. Each failing field shows its own error view. When every check
 * passes, a RestPasswordRequest tagged "step1" goes to the hosting ResetPasswordActivity through
 * listener. That listener exists only between onAttach and onDetach. Click wiring happens in
 * onViewCreated, and validate resets earlier errors before checking again.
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

class ResetPasswordStep1Fragment : Fragment(), View.OnClickListener {

    /**
     * Non-null only while attached to a ResetPasswordActivity host; validate reads it with !! once
     * all checks pass.
     */
    var listener: OnPasswordResetFragmentInteractionListener? = null

    companion object {
        val TAG = "ResetPasswordStep1Fragment"

        fun newInstance() =
            ResetPasswordStep1Fragment().apply {
                // An empty Bundle gives arguments a non-null value even though no keys are stored.
                this.arguments = Bundle()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_reset_password_step1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Wiring happens here rather than in onCreate because initListener uses requireView, which
        // throws until onCreateView has returned a view.
        initListener()
    }

    fun initListener() {
        val buttonValidate = requireView().findViewById<ButtonWithCustomFont>(R.id.validate)
        buttonValidate.setOnClickListener(this)
    }

    /**
     * Runs first in validate so that error views from an earlier click are reset by FuncUtil
     * before the new checks run.
     */
    fun hideErrorMessages() {
        val naxError = requireView().findViewById<TextViewWithCustomFont>(R.id.naxError)
        val cinError = requireView().findViewById<TextViewWithCustomFont>(R.id.cinError)
        val telError = requireView().findViewById<TextViewWithCustomFont>(R.id.telError)

        val fields = arrayOf<View>(
            telError, cinError, naxError
        )
        FuncUtil.hideErrorMessages(fields)
    }

    override fun onClick(v: View?) {
        // Only the validate button has this fragment set as its click listener, so v is the view
        // that was tapped.
        if (v!!.id == R.id.validate) {
            validate()
        }
    }

    fun validate() {
        this.hideErrorMessages()
        // Every field is checked even after one fails, so all failing fields show their errors in
        // a single click.
        var isError = false

        val nax = requireView().findViewById<EditTextWithCustomFont>(R.id.nax)
        if (nax.text!!.isEmpty()) {
            isError = true
            val naxError = requireView().findViewById<TextViewWithCustomFont>(R.id.naxError)
            naxError.visibility = View.VISIBLE
        }

        val cin = requireView().findViewById<EditTextWithCustomFont>(R.id.cin)
        if (cin.text!!.isEmpty()) {
            isError = true
            val cinError = requireView().findViewById<TextViewWithCustomFont>(R.id.cinError)
            cinError.visibility = View.VISIBLE
        }

        val tel = requireView().findViewById<EditTextWithCustomFont>(R.id.tel)
        if (tel.text!!.isEmpty()) {
            isError = true
            val telError = requireView().findViewById<TextViewWithCustomFont>(R.id.telError)
            // telError carries two different messages, so its text is set each time. An empty
            // field shows the fill-in message, while a non-empty value rejected by isPhoneValid
            // shows the incorrect-form message.
            telError.text = getString(R.string.veuillez_remplir_ce_champ)
            telError.visibility = View.VISIBLE
        } else {
            if (!FuncUtil.isPhoneValid(tel.text.toString())) {
                isError = true
                val telError = requireView().findViewById<TextViewWithCustomFont>(R.id.telError)
                telError.text = getString(R.string.tel_incorrect_form)
                telError.visibility = View.VISIBLE
            }
        }

        if (!isError) {
            // Slots are nax, cin and tel, followed by three blanks. Step 2 later sends the code in
            // the fourth slot, and step 3 sends the password and its confirmation in the last two.
            listener!!.validate("step1", RestPasswordRequest(nax.text.toString(), cin.text.toString(), tel.text.toString(), "", "", ""))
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
        // Dropping the reference stops the fragment from keeping the detached activity.
        listener = null
    }
}
