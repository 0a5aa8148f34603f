/*
 * Click handler that moves the held navigation controller to the registration destination on each
 * tap.
 */
package cz.talsator.annie2.login

import android.view.View
import androidx.navigation.NavController

internal class RegisterClickListener(private val controller: NavController) : View.OnClickListener  {

    override fun onClick(view: View){
        controller.navigate(LoginNavigation.actions.toRegister())
    }
}
