/*
 * Shows a confirmation dialog whose texts travel in the fragment's argument bundle and whose
 * fragment tag becomes the identifier passed to every listener callback. The companion helpers
 * build the bundle and show the fragment. onAttach takes the host context as the listener, and
 * onCreateDialog rebuilds the AlertDialog from the arguments, so the texts survive recreation.
 * Button clicks and dismissal are reported back to the host with that tag.
 */
package com.lannono.whitelabel.util

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lannono.whitelabel.StringIds
import com.lannono.whitelabel.StyleResIds

class ConfirmationDialogFragment : DialogFragment() {
    
    /**
     * This is set only in onAttach. Before attachment it stays null, and the safe calls below then
     * do nothing.
     */
    private var listener: AlertDialogListener? = null

    companion object Companion {
        fun showCryptoWipeAlert(
            fragmentManager: FragmentManager,
            context: Context
        ) {
            // There is no negative button and the dialog is not cancelable, so back press and
            // outside taps are ignored. The single button labelled by cryptoWipeButton is the only
            // way to close it.
            showDialog(
                fragmentManager,
                "SDK_CRYPTO_WIPE_ALERT_TAG",
                context.getString(StringIds.cryptoWipeTitle),
                context.getString(StringIds.cryptoWipeMessage),
                null,
                context.getString(StringIds.cryptoWipeButton),
                false
            )
        }

        fun showDialogWithPositiveButton(
            fragmentManager: FragmentManager,
            tag: String,
            title: String? = null,
            body: String? = null,
            positiveButtonText: String,
            negativeButtonText: String? = null,
            isCancelable: Boolean = true
        ) {
            // Reorders the arguments to match showDialog's negative-before-positive parameter
            // order.
            showDialog(
                fragmentManager,
                tag,
                title,
                body,
                negativeButtonText,
                positiveButtonText,
                isCancelable
            )
        }

        fun showDialog(
            fragmentManager: FragmentManager,
                               tag: String,
                               title: String?,
                               body: String?,
                               negativeButtonText: String?,
                               positiveButtonText: String?,
                               isCancelable: Boolean) {

            val args = Bundle()
            args.putString("TITLE", title)
            args.putString("BODY", body)
            args.putString("POSITIVE_BUTTON", positiveButtonText)
            args.putString("NEGATIVE_BUTTON", negativeButtonText)
            args.putBoolean("IS_CANCELABLE", isCancelable)

            val dialog = ConfirmationDialogFragment()
            dialog.arguments = args

            // Committing a fragment after state is saved throws. In that case, or once the manager
            // is destroyed, only the body is offered as a toast.
            if (!fragmentManager.isStateSaved && !fragmentManager.isDestroyed) {
                dialog.show(fragmentManager, tag)
            } else {
                showToast(body, dialog.context)
            }
        }

        private fun showToast(body: String?, context: Context?) {
            // With no context the function returns without showing anything.
            Toast.makeText(context ?: return, body, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The fragment ignores the Boolean each callback returns. Only onPositiveClicked has no
     * default.
     */
    interface AlertDialogListener {
        /**
         * Callback after positive button is clicked
         */
        fun onPositiveClicked(identifier: String): Boolean

        /**
         * Callback after negative button is clicked
         */
        fun onNegativeClicked(identifier: String): Boolean {return false}

        /**
         * Callback after dismiss
         */
        fun onDismissed(identifier: String): Boolean {return false}

    }

    /**
     * The listener under its other name (MainActivity implements it): an AlertDialogListener.
     */
    interface DialogListener : AlertDialogListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host context that does not implement the listener makes attachment fail with
        // IllegalStateException.
        if (context is AlertDialogListener) {
            listener = context
        } else {
            throw IllegalStateException("Can't attach to Context which doesn't implement NavigationCallback: " + context.javaClass.canonicalName)
        }
    }

    private fun invalidDialogException(): IllegalStateException {
        return IllegalStateException("Tried to create a dialog without arguments. Aborting...")
    }

    /**
     * A cancelled dialog is dismissed too, so this one callback serves both.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val identifier = tag
        if (identifier != null) listener?.onDismissed(identifier)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Both the arguments and the tag are required, since the tag is the identifier handed to
        // the callbacks.
        val arguments: Bundle = arguments ?: throw invalidDialogException()
        val identifier = tag ?: throw invalidDialogException()

        val body = arguments.getString("BODY")
        val positiveButton = arguments.getString("POSITIVE_BUTTON")

        // Create the builder with the themed context
        val builder = AlertDialog.Builder(ContextThemeWrapper(requireContext(), StyleResIds.styleId))
        // Positive button
        builder.setMessage(body)
            .setPositiveButton(positiveButton) { _, _ -> 
                listener?.onPositiveClicked(identifier)
            }

        val title = arguments.getString("TITLE")
        // TextUtils.isEmpty treats null and "" alike, so the title and the negative button are
        // added only when they have text.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title)
        }

        val negativeText = arguments.getString("NEGATIVE_BUTTON")
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText) { _, _ ->
                listener?.onNegativeClicked(identifier)
            }
        }

        builder.setOnDismissListener { _ ->
            listener?.onDismissed(identifier)
        }

        // A missing flag defaults to cancelable. It is set on the fragment, which applies it to
        // the dialog it shows.
        isCancelable = arguments.getBoolean("IS_CANCELABLE", true)

        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
