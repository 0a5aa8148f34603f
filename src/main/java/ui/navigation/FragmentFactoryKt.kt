/*
 * Creates the fragments and sheets used for navigation. Some functions return concrete screens,
 * such as AlleTorFragment or the pairing fragments with their arguments, while createFragment,
 * createBaseFragment and createDefaultFragment throw VariantFragmentsException on every call.
 * Extension helpers detect an AlleTorFragment and pass back presses to it, and also show the
 * delete-camera dialog or the questionnaire sheet.
 */
package ui.navigation

import androidx.fragment.app.Fragment

import app.extensions.showBottomSheetOnce

import cz.talsator.monitoring.core.exceptions.VariantFragmentsException
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.dialogs.DeleteCameraDialog
import cz.talsator.monitoring.ui.BaseActivity
import cz.talsator.monitoring.ui.BaseFragment
import cz.talsator.monitoring.ui.dialogs.BaseBottomSheetDialogFragment
import cz.talsator.monitoring.ui.ipCamera.CameraScreenType
import cz.talsator.monitoring.ui.onboarding.BaseBottomSheetQuestionnaireFragment
import cz.talsator.monitoring.ui.onboarding.BottomSheetQuestionnaireFragment
import cz.talsator.monitoring.ui.pairing.fragments.BasePairingFragment
import cz.talsator.monitoring.ui.pairing.fragments.start.PairMyCameraFragment
import cz.talsator.monitoring.ui.pairing.fragments.start.PairMyPhoneFragment
import cz.talsator.monitoring.ui.alleTor.AlleTorFragment

/**
 * Never returns a fragment; every call throws.
 */
fun createFragment(): Fragment {
    throw VariantFragmentsException
}

fun createAlleTorFragment(): BaseFragment<*> = AlleTorFragment()

fun createBaseFragment(): BaseFragment<*> {
    throw VariantFragmentsException
}

/**
 * True for an AlleTorFragment or any subclass of it.
 */
fun Fragment.isAlleTorFragment() = this is AlleTorFragment
/**
 * Unchecked cast, so call only after isAlleTorFragment returned true, or it throws
 * ClassCastException.
 */
fun Fragment.handleAlleTorBackPress() = (this as AlleTorFragment).consumeBackPress()

/**
 * Opens a DeleteCameraDialog for this camera through the sheet's own showDialog.
 */
fun BaseBottomSheetDialogFragment<*>.showDeleteCameraDialog(camera: GenericCamera) {
    showDialog(DeleteCameraDialog(camera, true))
}

fun createDefaultFragment(): BaseFragment<*> {
    throw VariantFragmentsException
}

/**
 * Both flags go into the sheet's arguments before it is handed to showBottomSheetOnce.
 */
fun BaseActivity<*>.showQuestionnaire(showQuestionnaire: Boolean, hasStorePurchase: Boolean) {
    val sheet = BottomSheetQuestionnaireFragment()
    sheet.setArguments(BaseBottomSheetQuestionnaireFragment.createArguments(showQuestionnaire, hasStorePurchase))
    showBottomSheetOnce(sheet)
}

/**
 * The screen type, which may be null, is put into the fragment's arguments before the fragment is
 * returned.
 */
fun createPairCameraFragment(isIpcam: CameraScreenType?): BasePairingFragment<*> = PairMyCameraFragment().apply {
    this.setArguments(PairMyCameraFragment.createArguments(isIpcam))
}

/**
 * Returns a new PairMyPhoneFragment, the same as createPhonePairingFragment.
 */
fun createPairPhoneFragment(): BasePairingFragment<*> {
    return PairMyPhoneFragment()
}

fun createPhonePairingFragment(): BasePairingFragment<*> = PairMyPhoneFragment()
