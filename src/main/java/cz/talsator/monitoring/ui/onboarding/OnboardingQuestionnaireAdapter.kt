/*
 * Drives a three-page onboarding questionnaire in a RecyclerView: position 0 asks about devices, 1
 * about usage and 2 about where the app was found. Each position is its own view type, so
 * onCreateViewHolder picks the matching binding and holder. Each holder binds its option views
 * with a fixed string key and a callback. When an option is chosen, the holder passes that key to
 * setReason on every option in its list, then reports the Survey category and the value through
 * onItemSelected. getTitleRes and getSubtitleRes look up text for the surrounding screen by the
 * same position.
 */
package cz.talsator.monitoring.ui.onboarding

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import cz.talsator.monitoring.R
import cz.talsator.monitoring.network.models.Survey
import app.ui.binding.QuestionnaireOptionsBinding
import app.ui.binding.RadioOptionsBinding
import app.ui.binding.SelectableOptionsBinding

/**
 * context is used only to build the inflater. onHideKeyboard is handed only to the OTHER option,
 * and onItemSelected receives every answer.
 */
class OnboardingQuestionnaireAdapter(
    context: Context,
    private val onHideKeyboard: () -> Unit,
    private val onItemSelected: (Survey, String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val layoutInflater = LayoutInflater.from(context)
    /**
     * Its size fixes the item count at three; a fourth entry would need its own case in
     * onCreateViewHolder, or creation throws.
     */
    private val itemTypes = listOf(0, 1, 2)

    override fun getItemCount(): Int =
        itemTypes.size

    /**
     * The view type is the position, so each page gets its own holder class and a holder is never
     * reused for another page.
     */
    override fun getItemViewType(position: Int): Int =
        position

    /**
     * Positions 0 and 1 return the page2 title; 2 and any other position fall to the general
     * title.
     */
    @StringRes
    fun getTitleRes(position: Int): Int =
        when (position) {
            1 -> R.string.onboarding_questionnaire_page2_title
            0 -> R.string.onboarding_questionnaire_page2_title
            else -> R.string.onboarding_questionnaire_title
        }

    /**
     * 0 gives the page1 indent, 1 the page2 indent, and 2 or any other position the summary.
     */
    @StringRes
    fun getSubtitleRes(position: Int): Int =
        when (position) {
            1 -> R.string.onboarding_questionnaire_page2_indent

            0 -> R.string.onboarding_questionnaire_page1_indent
            else -> R.string.onboarding_questionnaire_summary
        }

    /**
     * A holder that does not implement Bindable is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? Bindable)?.bind()
    }

    /**
     * Any viewType outside 0..2 throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            0 -> DevicesViewHolder(SelectableOptionsBinding.inflate(layoutInflater, parent, false))
            1 -> UsageViewHolder(RadioOptionsBinding.inflate(layoutInflater, parent, false))
            2 -> WhereFoundViewHolder(
                QuestionnaireOptionsBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
            )
            else -> throw Exception("Unsupported type of item.")
        }

    /**
     * Two options, PHONE_AND_PHONE and PHONE_AND_CAMERA, reported under MONITORING_DEVICES.
     */
    private inner class DevicesViewHolder(private val binding: SelectableOptionsBinding) :
        RecyclerView.ViewHolder(binding.root), Bindable {
        /**
         * selectReason hands the chosen key to every view in this list; an option bound in bind
         * but missing here would not receive setReason.
         */
        private val buttons = listOf(
            binding.secondOption,
            binding.firstOption
        )

        /**
         * Runs on every onBindViewHolder call; ::selectReason refers to this holder's own method.
         */
        override fun bind() {
            binding.secondOption.bind(
                reason = PHONE_AND_PHONE,
                imageSelectedRes = R.drawable.svg_devices_phones_checked,
                imageDefaultRes = R.drawable.svg_devices_phones_unchecked,
                textRes = R.string.onboarding_questionnaire_reason9,
                onSelected = ::selectReason
            )
            binding.firstOption.bind(
                reason = PHONE_AND_CAMERA,
                imageSelectedRes = R.drawable.svg_devices_camera_checked,
                imageDefaultRes = R.drawable.svg_devices_camera_unchecked,
                textRes = R.string.onboarding_questionnaire_reason7,
                onSelected = ::selectReason
            )
        }

        /**
         * Choosing PHONE_AND_CAMERA calls setReason("PHONE_AND_CAMERA") on both views, then
         * onItemSelected(MONITORING_DEVICES, "PHONE_AND_CAMERA").
         */
        private fun selectReason(reason: String) {
            buttons.forEach {
                it.setReason(reason)
            }
            onItemSelected(Survey.MONITORING_DEVICES, reason)
        }
    }

    /**
     * Six options, each with its own key and checked and unchecked images, reported under
     * MONITORING_USAGE.
     */
    private inner class UsageViewHolder(private val binding: RadioOptionsBinding) :
        RecyclerView.ViewHolder(binding.root), Bindable {
        /**
         * Holds all six bound options; the order sets only the sequence of setReason calls.
         */
        private val buttons = listOf(
            binding.radioOption4,
            binding.radioOption3,
            binding.radioOption5,
            binding.radioOption2,
            binding.radioOption6,
            binding.radioOption1
        )

        override fun bind() {
            binding.radioOption4.bind(
                reason = HOME,
                imageSelectedRes = R.drawable.svg_home_checked,
                imageDefaultRes = R.drawable.svg_home_unchecked,
                textRes = R.string.onboarding_questionnaire_reason3,
                onSelected = ::selectReason
            )
            binding.radioOption3.bind(
                reason = ELDERLY,
                imageSelectedRes = R.drawable.svg_home_old_checked,
                imageDefaultRes = R.drawable.svg_home_old_unchecked,
                textRes = R.string.onboarding_questionnaire_reason2,
                onSelected = ::selectReason
            )
            binding.radioOption5.bind(
                reason = NEWBORN,
                imageSelectedRes = R.drawable.svg_home_baby_checked,
                imageDefaultRes = R.drawable.svg_home_baby_unchecked,
                textRes = R.string.onboarding_questionnaire_reason4,
                onSelected = ::selectReason
            )
            binding.radioOption2.bind(
                reason = CHILDREN_3_PLUS,
                imageSelectedRes = R.drawable.svg_home_child_checked,
                imageDefaultRes = R.drawable.svg_home_child_unchecked,
                textRes = R.string.onboarding_questionnaire_reason5,
                onSelected = ::selectReason
            )
            binding.radioOption6.bind(
                reason = PETS,
                imageSelectedRes = R.drawable.svg_home_pets_checked,
                imageDefaultRes = R.drawable.svg_home_pets_unchecked,
                textRes = R.string.onboarding_questionnaire_reason1,
                onSelected = ::selectReason
            )
            binding.radioOption1.bind(
                reason = BUSINESS,
                imageSelectedRes = R.drawable.svg_home_work_checked,
                imageDefaultRes = R.drawable.svg_home_work_unchecked,
                textRes = R.string.onboarding_questionnaire_reason6,
                onSelected = ::selectReason
            )
        }

        /**
         * The keys are updated on every option before the answer is reported, for example
         * setReason("PETS") six times, then onItemSelected(MONITORING_USAGE, "PETS").
         */
        private fun selectReason(reason: String) {
            buttons.forEach {
                it.setReason(reason)
            }
            onItemSelected(Survey.MONITORING_USAGE, reason)
        }
    }

    /**
     * Five options bound through bindOther with a prefix string resource, reported under
     * WHERE_FOUND.
     */
    private inner class WhereFoundViewHolder(private val binding: QuestionnaireOptionsBinding) :
        RecyclerView.ViewHolder(binding.root), Bindable {
        private val buttons = listOf(
            binding.radioNever,
            binding.radioAlways,
            binding.radioEusuallyNo,
            binding.radioEusuallyYes,
            binding.radioThardlyEver
        )

        override fun bind() {
            binding.radioNever.bindOther(
                reason = RECOMMENDATION,
                prefixRes = R.string.ad_referal,
                retainFocus = ::selectReason
            )
            binding.radioAlways.bindOther(
                reason = SOCIAL,
                prefixRes = R.string.ad_social,
                retainFocus = ::selectReason
            )
            binding.radioEusuallyNo.bindOther(
                reason = WEBSITE,
                prefixRes = R.string.ad_website,
                retainFocus = ::selectReason
            )
            binding.radioEusuallyYes.bindOther(
                reason = STORES,
                prefixRes = R.string.ad_shops,
                retainFocus = ::selectReason
            )
            // Only OTHER also gets selectFocus, which selects OTHER itself, and hideKeyboard,
            // which forwards to the adapter's onHideKeyboard.
            binding.radioThardlyEver.bindOther(
                reason = OTHER,
                prefixRes = R.string.ad_other,
                retainFocus = ::selectReason,
                selectFocus = { selectReason(OTHER) },
                hideKeyboard = { onHideKeyboard() }
            )
        }

        /**
         * Choosing SOCIAL reports (WHERE_FOUND, "SOCIAL"). Choosing OTHER reports whatever
         * getFeedback returns at the moment of the call.
         */
        private fun selectReason(reason: String) {
            buttons.forEach {
                it.setReason(reason)
            }
            // For the "other" option the free-text feedback is reported instead of the key
            onItemSelected(Survey.WHERE_FOUND, if (reason == OTHER) binding.radioThardlyEver.getFeedback() else reason)
        }
    }

    /**
     * These strings are both the keys passed to setReason and the values reported through
     * onItemSelected. OTHER is also compared in WhereFoundViewHolder.selectReason, so changing its
     * value affects that branch.
     */
    private companion object {
        const val HOME = "HOME"
        const val ELDERLY = "ELDERLY"
        const val NEWBORN = "NEWBORN"
        const val CHILDREN_3_PLUS = "CHILDREN_3_PLUS"
        const val PETS = "PETS"
        const val BUSINESS = "BUSINESS"
        const val PHONE_AND_PHONE = "PHONE_AND_PHONE"
        const val PHONE_AND_CAMERA = "PHONE_AND_CAMERA"
        const val RECOMMENDATION = "RECOMMENDATION"
        const val SOCIAL = "SOCIAL"
        const val WEBSITE = "WEBSITE"
        const val STORES = "STORES"
        const val OTHER = "OTHER"
    }

    /**
     * Lets onBindViewHolder bind all three holder types alike without knowing their bindings.
     */
    private interface Bindable {
        fun bind()
    }
}
