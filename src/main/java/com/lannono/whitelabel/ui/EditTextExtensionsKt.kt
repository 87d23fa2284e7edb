/*
 * Adds lambda shortcuts to EditText. The first forwards only the after-change event of a
 * TextWatcher. The second runs an action when the keyboard's Done action fires. Each call to
 * afterTextChanged adds another watcher, so repeated calls stack, while onImeActionDone replaces
 * any earlier editor action listener.
 */
package com.lannono.whitelabel.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

fun EditText.afterTextChanged(afterTextChanged: (Editable?) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            afterTextChanged.invoke(s)
        }
    })
}

fun EditText.onImeActionDone(onDoneAction: (TextView) -> Unit) {
    this.setOnEditorActionListener(object : TextView.OnEditorActionListener{
        override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            return when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    // Returns true to mark Done as handled, while other action ids return false so
                    // default handling proceeds. The !! throws if the framework passes a null
                    // view.
                    onDoneAction.invoke(textView!!)
                    true
                }
                else -> false
            }
        }
    })
}
