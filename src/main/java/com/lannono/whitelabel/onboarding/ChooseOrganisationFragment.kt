/*
 * Collects an organisation short name and hands it to the host activity. onAttach requires the
 * host to implement ChooseOrganisationListener and onDetach drops that reference. The button and
 * the keyboard action both run validateAndSubmit. Each edit enables the button according to the
 * text and clears the shown error. Errors appear in a separate text view, not on the field.
 */
package com.lannono.whitelabel.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import com.lannono.whitelabel.R
import com.lannono.whitelabel.ui.afterTextChanged
import com.lannono.whitelabel.ui.onEditorAction

class ChooseOrganisationFragment : Fragment() {

    private var listener: ChooseOrganisationListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_choose_organisation, container, false)

    /**
     * super runs first, then the block wires the listeners; every lookup uses requireView, so it
     * only works while the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) =
        super.onViewCreated(view, savedInstanceState).run {
            requireView().findViewById<Button>(R.id.choose_organisation_button)
                .setOnClickListener { validateAndSubmit() }

            requireView().findViewById<AppCompatEditText>(R.id.organisation_short_name_edit)
                .onEditorAction { validateAndSubmit() }

            requireView().findViewById<AppCompatEditText>(R.id.organisation_short_name_edit)
                .afterTextChanged {
                    with(requireView().findViewById<Button>(R.id.choose_organisation_button)) {
                        // Blank text such as "   " disables the button, leaving the keyboard
                        // action as the only way to reach the empty-name error.
                        isEnabled = it.toString().isNotBlank()
                    }
                    with(requireView().findViewById<TextView>(R.id.error_msg_text_view)) {
                        // Any edit wipes the previous message so a stale error does not sit beside
                        // new input.
                        text = ""
                    }
                }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host without the interface makes attachment fail with a RuntimeException instead of
        // leaving listener null.
        listener = context as? ChooseOrganisationListener
            ?: throw RuntimeException("$context must implement ChooseOrganisationFragment")
    }

    override fun onDestroyView() = super.onDestroyView().run {
    }

    override fun onDetach() = super.onDetach().run {
        listener = null
    }

    override fun onStart() = super.onStart().run {
        activity?.title = getString(R.string.organisation_choose_title)
    }

    private fun validateAndSubmit() {
        val editText = requireView().findViewById<AppCompatEditText>(R.id.organisation_short_name_edit)
        with(editText) {
            setError(null)
            // Whitespace is ignored only for the check; the text passed on is untrimmed, so " acme
            // " arrives with its spaces. After detach listener is null and nothing is sent.
            if (text.toString().isNotBlank()) {
                listener?.onOrganisationChosen(text.toString())
            }
            else { showError(R.string.organisation_empty_error) }
        }
    }

    /**
     * Shows an error corresponding to the given error resource ID.
     *
     * @param errorResourceId the ID of the error message string resource to show.
     */
    fun showError(errorResourceId: Int) {

        // The field's own error is cleared and the message goes to error_msg_text_view instead.
        requireView().findViewById<AppCompatEditText>(R.id.organisation_short_name_edit)
            .setError(null)

        with(requireView().findViewById<TextView>(R.id.error_msg_text_view)) {
            text = getString(errorResourceId)
        }
    }

    /**
     * Required for onboarding flow activities which use this fragment
     */
    interface ChooseOrganisationListener {

        fun onOrganisationChosen(organisation: String)
    }
}
