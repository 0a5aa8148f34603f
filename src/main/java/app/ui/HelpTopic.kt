/*
 * Defines the fixed help topics, each pairing a title string, an icon drawable and an ordered list
 * of answer strings.
 */
package app.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import cz.talsator.monitoring.R

/**
 * answersRes holds string resource ids in display order, and its size varies by topic, from one
 * entry for OTHER to six for SUBSCRIPTION.
 */
enum class HelpTopic(@StringRes val nameRes: Int, @DrawableRes val iconRes: Int,
                     val answersRes: List<Int>) {
    SUBSCRIPTION(R.string.wdq_subs, R.drawable.subscription,
        listOf(R.string.wda2q1, R.string.wda2q2, R.string.wda2q3,
            R.string.wda2q4, R.string.wda2q5, R.string.wda2q6)),
    PAIRING(R.string.wdq_pairing, R.drawable.pairing,
        listOf(R.string.wdpq1, R.string.wdpq2, R.string.wdpq3)),
    ONVIF_CAMERA(R.string.onvif_camera, R.drawable.onvif,
        listOf(R.string.onvif_text_1, R.string.onvif_text_2, R.string.onvif_text_3, R.string.onvif_text_4)),
    PAIR_APP(R.string.pair_camera_to_application, R.drawable.pairing,
        listOf(R.string.pca_answer1, R.string.pca_answer2, R.string.pca_answer3, R.string.pca_answer4, R.string.pca_answer5)),
    /**
     * PAIRING, PAIR_APP and OTHER all use the same pairing drawable, so the icon alone does not
     * tell these topics apart.
     */
    OTHER(R.string.wdq_other, R.drawable.pairing,
        listOf(R.string.wdoq1))
}
