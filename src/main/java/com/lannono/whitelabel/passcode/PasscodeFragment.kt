/*
 * Shows a passcode screen whose generate and regenerate buttons share one listener. The listener
 * asks the activity-scoped view model for a passcode and delivers it on the UI scheduler. The
 * result swaps the initial layout for the generated one. At most one request is held in
 * passcodeRequest: a new click disposes the previous one, and onDestroyView disposes it so results
 * stop reaching a destroyed view. It also renders an HTML help text whose links are drawn without
 * underline.
 */
package com.lannono.whitelabel.passcode

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.lannono.sdk.CallsignRxSdk
import com.lannono.util.DependencyProvider
import com.lannono.whitelabel.LayoutIds
import com.lannono.whitelabel.R
import com.lannono.whitelabel.StringIds
import com.lannono.whitelabel.ViewIds
import com.lannono.whitelabel.ui.showErrorMessageRes

class PasscodeFragment : Fragment() {

    private lateinit var viewModel: PasscodeViewModel
    private lateinit var generatedPasscodeLayout: View
    private lateinit var initPasscodeLayout: View
    private lateinit var codeTextView: TextView
    /**
     * The subscription of the in-flight request, or null when there is none or the view has been
     * destroyed.
     */
    private var passcodeRequest: io.reactivex.disposables.Disposable? = null

    private val passcodeClickListener: View.OnClickListener =
        View.OnClickListener {
            // Disposing before resubscribing means repeated taps leave only the latest request
            // able to update the UI.
            passcodeRequest?.dispose()
            passcodeRequest = viewModel.requestPasscode()
                .observeOn(DependencyProvider.getInstance().createRxSchedulers().ui())
                .subscribe(::showPasscode, {
                    // On failure the initial layout stays visible and the error message is shown
                    // over it.
                    showErrorMessageRes(initPasscodeLayout, StringIds.passcode_error)
                })
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(LayoutIds.fragment_passcode, container, false)

    override fun onDestroyView() {
        // Stops a pending callback from writing into views of a destroyed layout.
        passcodeRequest?.dispose()
        passcodeRequest = null
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val viewModelFactory = PasscodeViewModelFactory(CallsignRxSdk.getInstance())
        // The cast requires a FragmentActivity host, otherwise it throws ClassCastException. The
        // view model is scoped to the activity, so it survives view recreation.
        viewModel = ViewModelProvider(context as FragmentActivity, viewModelFactory)[PasscodeViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        generatedPasscodeLayout = view.findViewById(ViewIds.generated_passcode_layout)
        initPasscodeLayout = view.findViewById(ViewIds.passcode_init_layout)
        codeTextView = view.findViewById(ViewIds.otp_code)
        val codeTimeTextView = view.findViewById<TextView>(ViewIds.otp_text)
        val helpLink = view.findViewById<TextView>(ViewIds.otp_help_link)

        val context = view.context

        setupHelpLink(helpLink, context)

        view.findViewById<View>(ViewIds.generate_passcode_button).setOnClickListener(passcodeClickListener)
        // Regenerate runs exactly the same request as generate.
        view.findViewById<View>(ViewIds.regenerate_passcode_button).setOnClickListener(passcodeClickListener)
    }

    private fun setupHelpLink(view: TextView, context: Context) {
        // fromHtml turns the string resource into spans, LinkMovementMethod makes the links
        // clickable, and the transparent highlight hides the tap highlight.
        view.text = replaceUrlSpans(Html.fromHtml(context.getString(StringIds.passcode_help)))
        view.movementMethod = LinkMovementMethod.getInstance()
        view.setHighlightColor(ContextCompat.getColor(context, R.color.transparent))
    }

    // Swaps every URLSpan for one that is drawn without underline
    private fun replaceUrlSpans(text: CharSequence): Spannable {
        val result = SpannableString(text)
        result.getSpans(0, result.length, URLSpan::class.java)
            .forEach {
                // Start and end are read before removeSpan, because a removed span no longer
                // reports its position.
                val start = result.getSpanStart(it)
                val end = result.getSpanEnd(it)
                result.removeSpan(it)
                val url = it.url
                result.setSpan(PlainUrlSpan(url), start, end, 0)
            }
        return result
    }

    /**
     * Keeps URLSpan's click behaviour and turns the underline off after the parent has styled the
     * text.
     */
    class PlainUrlSpan(url: String?) : URLSpan(url) {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    private fun showPasscode(code: String) {
        // A later regeneration writes the new code into the same already-visible view.
        initPasscodeLayout.visibility = View.GONE
        generatedPasscodeLayout.visibility = View.VISIBLE
        codeTextView.text = code
    }

}
