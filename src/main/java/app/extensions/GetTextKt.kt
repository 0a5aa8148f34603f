package app.extensions

import android.widget.EditText

fun EditText.getText2(): String = text.toString()
