package com.lannono.whitelabel.ui

import android.widget.EditText
import android.widget.TextView

/**
 * The keyboard's "done" action on a text field, under the names the screens call; each is
 * [onImeActionDone]: the action gets the field and the done key is consumed.
 */
fun EditText.onEditorAction(onDoneAction: (TextView) -> Unit) = onImeActionDone(onDoneAction)

fun EditText.setOnEditorDone(onDoneAction: (TextView) -> Unit) = onImeActionDone(onDoneAction)

/**
 * The phone number field's "done" action (the last field of the profile form).
 */
fun EditText.setOnPhoneEditClickListener(onDoneAction: (TextView) -> Unit) = onImeActionDone(onDoneAction)
