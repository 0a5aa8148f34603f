package cz.talsator.annie2.account

import cz.gartelix.lois.R

/** View ids of the account screens, as the generated R ids. */
object LoginViewIds {
    @JvmField val Loading = R.id.Loading
    @JvmField val PW = R.id.PW
    @JvmField val PW1 = R.id.PW1
    @JvmField val PW2 = R.id.PW2
    @JvmField val SignUp = R.id.SignUp
    @JvmField val alternate_login_button = R.id.alternate_login_button
    @JvmField val confirm_password = R.id.confirm_password
    @JvmField val email = R.id.email
    @JvmField val email_check_button = R.id.email_check_button
    @JvmField val et_email = R.id.et_email
    @JvmField val forgot_password = R.id.forgot_password
    @JvmField val loading = R.id.loading
    @JvmField val login_button = R.id.login_button
    @JvmField val password = R.id.password
    @JvmField val password_check_button = R.id.password_check_button
    @JvmField val register = R.id.register
    @JvmField val register_button = R.id.register_button
    @JvmField val reset_button = R.id.reset_button
    @JvmField val secondary_login_button = R.id.secondary_login_button
}
