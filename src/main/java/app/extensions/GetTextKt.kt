package app.extensions

import android.widget.EditText

fun EditText.getTextString(): String = text.toString()
