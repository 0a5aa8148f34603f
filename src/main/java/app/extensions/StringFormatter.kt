package app.extensions

import android.util.Patterns

object StringFormatter {
    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()
}

fun String.isValidEmail(): Boolean = StringFormatter.isValidEmail(this)
