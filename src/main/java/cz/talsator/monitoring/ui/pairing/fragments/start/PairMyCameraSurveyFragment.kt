package cz.talsator.monitoring.ui.pairing.fragments.start

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.pairing.PairingActivity
import cz.talsator.monitoring.ui.pairing.fragments.BasePairingFragment
import cz.talsator.monitoring.databinding.FragmentPairMyCameraSurveyBinding
import app.extensions.setLinkUrlRes
import timber.log.Timber

class PairMyCameraSurveyFragment : BasePairingFragment<FragmentPairMyCameraSurveyBinding>() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = setupToolbar(FragmentPairMyCameraSurveyBinding.inflate(inflater, container, false), R.string.title_baby_measurement)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        withBinding {
            bindFillQuestionnaire(this)
        }
    }

    override fun onPause() {
        super.onPause()
        Timber.d("onPause")
        (activity as? PairingActivity)?.closePairing = false
    }

    /**
     * Allows closing pairing only while this screen is in the foreground. onPause sets the flag
     * back to false, so it follows the visible screen.
     */
    override fun onResume() {
        super.onResume()
        Timber.d("onResume")
        (activity as? PairingActivity)?.closePairing = true
    }

    /**
     * The questionnaire row opens the survey link from a string resource. It does not navigate
     * within pairing.
     */
    private fun bindFillQuestionnaire(binding: FragmentPairMyCameraSurveyBinding) {
        binding.fillQuestionnaire.setLinkUrlRes(R.string.link_baby_scale_survey)
    }
}
