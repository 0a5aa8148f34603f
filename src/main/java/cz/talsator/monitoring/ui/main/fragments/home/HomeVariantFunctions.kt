/*
 * Fragment extension helpers for the home screen. Two of them do real work: one builds an Intent
 * that opens IpCameraActivity for a camera, and one shows a delete-camera dialog. The remaining
 * helpers always throw NotImplementedInVariantException, whatever their arguments.
 */
package cz.talsator.monitoring.ui.main.fragments.home

import android.content.Intent
import androidx.fragment.app.Fragment
import cz.talsator.monitoring.core.models.ShownInstagramItems
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.dialogs.DeleteCameraDialog
import app.extensions.showDialog
import cz.talsator.monitoring.helpers.NotImplementedInVariantException
import cz.talsator.monitoring.ui.BaseFragment
import cz.talsator.monitoring.ui.ipCamera.CameraScreenType
import cz.talsator.monitoring.ui.ipCamera.IpCameraActivity
import cz.talsator.monitoring.ui.settings.howToUse.HowToUseItem

/**
 * Accepts any item type but never uses it and never returns normally.
 */
fun <T> Fragment.notImplementedForFragment(item: T) {
    throw NotImplementedInVariantException()
}

fun BaseFragment<*>.createIpCameraIntent(camera: GenericCamera): Intent {
    return Intent(this.requireContext(), IpCameraActivity::class.java).apply {
        // The extras come from IpCameraActivity.createExtras with the ONVIF_CAMERA_DETAIL screen
        // type and both flags set to true.
        this.putExtras(IpCameraActivity.createArguments(CameraScreenType.ONVIF_CAMERA_DETAIL, camera, true, true))
    }
}

fun BaseFragment<*>.showDeleteCameraDialog(camera: GenericCamera) {
    // The dialog is built with false as its second argument.
    this.showDialog(DeleteCameraDialog(camera, false))
}

fun BaseFragment<*>.notImplementedForHowToUse(item: HowToUseItem) {
    throw NotImplementedInVariantException()
}

/**
 * Declared to return ShownInstagramItems, but it always throws before returning.
 */
fun notImplementedForInstagramItems(item: Any, items: ShownInstagramItems): ShownInstagramItems {
    throw NotImplementedInVariantException()
}
