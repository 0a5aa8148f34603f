/*
 * Factory and helper functions that choose the concrete fragments and dialogs for pairing start
 * screens, time plans, camera deletion and the questionnaire sheet. Callers see only base types
 * such as BasePairingFragment and BaseFragment. The fallback factories throw
 * VariantFragmentsException instead of returning a screen, so any call to them ends with that
 * exception.
 */
package cz.talsator.monitoring.ui

import androidx.fragment.app.Fragment

import cz.talsator.monitoring.core.exceptions.VariantFragmentsException
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.dialogs.DeleteCameraDialog
import cz.talsator.monitoring.extensions.showBottomSheetFragment
import cz.talsator.monitoring.ui.dialogs.BaseBottomSheetDialogFragment
import cz.talsator.monitoring.ui.ipCamera.CameraScreenType
import cz.talsator.monitoring.ui.onboarding.BaseBottomSheetQuestionnaireFragment
import cz.talsator.monitoring.ui.onboarding.BottomSheetQuestionnaireFragment
import cz.talsator.monitoring.ui.pairing.fragments.BasePairingFragment
import cz.talsator.monitoring.ui.pairing.fragments.start.PairMyCameraFragment
import cz.talsator.monitoring.ui.pairing.fragments.start.PairMyPhoneFragment
import cz.talsator.monitoring.ui.alleTor.AlleTorFragment

/**
 * Each call returns a new PairMyPhoneFragment, the same type that createPhonePairingFragment
 * returns.
 */
fun createPairMyPhoneFragment(): BasePairingFragment<*> = PairMyPhoneFragment()

fun createAlleTorFragment(): BaseFragment<*> = AlleTorFragment()

fun createPhonePairingFragment(): BasePairingFragment<*> = PairMyPhoneFragment()

/**
 * A null type is passed through unchanged to createArguments.
 */
fun createPairMyCameraFragment(type: CameraScreenType?): BasePairingFragment<*> = PairMyCameraFragment().apply {
    arguments = PairMyCameraFragment.createArguments(type)
}

/**
 * True for AlleTorFragment and any subclass of it.
 */
fun Fragment.isAlleTorFragment(): Boolean = this is AlleTorFragment

fun createFallbackBaseFragment(): BaseFragment<*> {
    throw VariantFragmentsException
}

fun BaseBottomSheetDialogFragment<*>.showDeleteCameraDialog(camera: GenericCamera) {
    showDialog(DeleteCameraDialog(camera, true))
}

fun BaseActivity<*>.showQuestionnaireSheet(
    showQuestionnaire: Boolean,
    hasStorePurchase: Boolean
) {
    // The arguments are set before the sheet is handed to showBottomSheetFragment, so the fragment
    // can read both flags once it is created.
    showBottomSheetFragment(
        BottomSheetQuestionnaireFragment().apply {
            arguments = BaseBottomSheetQuestionnaireFragment.createArguments(
                showQuestionnaire,
                hasStorePurchase
            )
        }
    )
}

fun createFallbackFragment(): Fragment = throw VariantFragmentsException

fun createFallbackScreen(): BaseFragment<*> = throw VariantFragmentsException

/**
 * The cast is unchecked and throws ClassCastException for any other fragment, so check
 * isAlleTorFragment first.
 */
fun Fragment.isAlleTorFragmentEnabled(): Boolean {
    return (this as AlleTorFragment).handleAlleTorBackPress()
}
