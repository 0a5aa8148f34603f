package cz.talsator.annie2.account

import cz.gartelix.lois.R

/** View ids of the account screens, as the generated R ids. */
object LoginViewIds {
    val Loading = R.id.Loading
    val PW = R.id.PW
    val PW1 = R.id.PW1
    val PW2 = R.id.PW2
    val SignUp = R.id.SignUp
    val alternate_login_button = R.id.alternate_login_button
    val confirm_password = R.id.confirm_password
    val email = R.id.email
    val email_check_button = R.id.email_check_button
    val et_email = R.id.et_email
    val forgot_password = R.id.forgot_password
    val loading = R.id.loading
    val login_button = R.id.login_button
    val password = R.id.password
    val password_check_button = R.id.password_check_button
    val register = R.id.register
    val register_button = R.id.register_button
    val reset_button = R.id.reset_button
    val secondary_login_button = R.id.secondary_login_button
}
