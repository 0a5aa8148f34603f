package cz.talsator.monitoring.ui.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import app.ui.binding.LottieFrameBinding
import app.extensions.setSafeClickListener

class CustomAlertDialogBuilder(context: Context) : AbstractAlertDialogBuilder(context) {

    @get:JvmName("lazyInflater")
    private val inflater by lazy { createInflater(context) }
    @get:JvmName("lazyBinding")
    private val binding by lazy { createBinding(this) }
    private var dialog: AlertDialog? = null
    private var closeAction: () -> Unit = { emptyAction() }

    private fun emptyAction() { }

    private fun createInflater(context: Context): LayoutInflater {
        return LayoutInflater.from(context)
    }

    private fun createBinding(dialogBuilder: CustomAlertDialogBuilder): LottieFrameBinding {
        return LottieFrameBinding.inflate(dialogBuilder.getInflater())
    }

    private fun getInflater(): LayoutInflater {
        return inflater
    }

    fun getBinding(): LottieFrameBinding {
        return binding
    }

    override fun setTitle(title: CharSequence?): CustomAlertDialogBuilder {
        getBinding().footerText.text = title
        return this
    }

    fun hideCloseButton(): AbstractAlertDialogBuilder {
        getBinding().closeButton.visibility = View.GONE
        return this
    }

    fun setCloseAction(action: () -> Unit): CustomAlertDialogBuilder {
        closeAction = action
        return this
    }

    fun setAnimationRes(@RawRes animation: Int): CustomAlertDialogBuilder {
        getBinding().animation.run {
            setAnimation(animation)
            visibility = View.VISIBLE
        }
        return this
    }

    fun setMessageRes(@StringRes messageId: Int): CustomAlertDialogBuilder {
        getBinding().titleText.text = context.getString(messageId)
        return this
    }

    override fun setMessage(message: CharSequence?): CustomAlertDialogBuilder {
        getBinding().titleText.text = message
        return this
    }

    override fun setNegativeButtonRes(
        @StringRes resourceId: Int,
        action: () -> Unit
    ): CustomAlertDialogBuilder {
        getBinding().firstButton.run {
            text = context.getString(resourceId)
            setSafeClickListener { onNegativeClick(action) }
            visibility = View.VISIBLE
        }
        return this
    }

    override fun setNeutralButtonText(text: CharSequence, action: () -> Unit): AbstractAlertDialogBuilder {
        getBinding().secondButton.run {
            this.text = text
            setSafeClickListener { onNeutralClick(action) }
            visibility = View.VISIBLE
        }
        return this
    }

    override fun setTitle(@StringRes titleId: Int) = setTitleRes(titleId)

    fun setTitleRes(@StringRes titleId: Int): CustomAlertDialogBuilder {
        getBinding().footerText.text = context.getString(titleId)
        return this
    }

    override fun setNegativeButtonText(
        text: CharSequence,
        action: () -> Unit
    ): CustomAlertDialogBuilder {
        getBinding().firstButton.run {
            this.text = text
            setSafeClickListener { onNegativeTextClick(action) }
            visibility = View.VISIBLE
        }
        return this
    }

    override fun setPositiveButtonRes(
        @StringRes resourceId: Int,
        action: () -> Unit
    ): CustomAlertDialogBuilder {
        getBinding().thirdButton.run {
            text = context.getString(resourceId)
            setSafeClickListener { onPositiveClick(action) }
            visibility = View.VISIBLE
        }
        return this
    }

    fun setPositiveButtonText(
        text: CharSequence,
        action: () -> Unit
    ): CustomAlertDialogBuilder {
        getBinding().thirdButton.run {
            this.text = text
            setSafeClickListener { onPositiveTextClick(action) }
            visibility = View.VISIBLE
        }
        return this
    }

    override fun create(): AlertDialog {
        setView(getBinding().root)
        dialog = super.create()
        getBinding().closeButton.setSafeClickListener {
            dialog?.dismiss()
            closeAction()
        }
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog ?: super.create()
    }

    private fun onPositiveClick(action: () -> Unit) {
        action()
        dialog?.dismiss()
    }

    private fun onPositiveTextClick(action: () -> Unit) {
        action()
        dialog?.dismiss()
    }

    private fun onNegativeClick(action: () -> Unit) {
        action()
        dialog?.dismiss()
    }

    private fun onNegativeTextClick(action: () -> Unit) {
        action()
        dialog?.dismiss()
    }

    private fun onNeutralClick(action: () -> Unit) {
        action()
        dialog?.dismiss()
    }

    fun addCustomView(view: View): AbstractAlertDialogBuilder {
        getBinding().actionsLayout.run {
            addView(view)
            visibility = View.VISIBLE
        }
        return this
    }
}
