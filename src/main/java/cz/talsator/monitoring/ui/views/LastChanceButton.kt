/*
 * Wraps a ConstraintLayout so callers can attach a plain Kotlin lambda, which fires when the bound
 * root view is clicked through setSafeClickListener.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.view.LayoutInflater
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import cz.talsator.monitoring.databinding.ViewLastChanceBinding
import app.extensions.setSafeClickListener

class LastChanceButton(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    private lateinit var binding: ViewLastChanceBinding

    init {
        binding = ViewLastChanceBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Overloads the View method with a no-argument lambda, so callers never receive the clicked
     * view.
     */
    fun setOnClickListener(listener: ()->Unit){
        binding.root.setSafeClickListener{
            listener.invoke()
        }
    }
}
