/*
 * Defines the help topics the chatbot offers. Each constant bundles a question title, an icon and
 * an ordered list of answer string resources. Answer lists range from one entry for OTHER to six
 * for SUBSCRIPTION.
 */
package cz.talsator.monitoring.models

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import cz.gartelix.lois.R

/**
 * The constructor takes all three values, so adding a topic requires a title, an icon and at least
 * one answer resource.
 */
enum class ChatbotIssuesType(
    @StringRes val nameRes: Int,
    @DrawableRes val iconRes: Int,
    @StringRes val answersRes: List<Int>
) {

    SUBSCRIPTION(
        nameRes = R.string.chatbot_question_1_home_security,
        iconRes = R.drawable.ic_chatbot_subs,
        answersRes = listOf(
            R.string.chatbot_answer_1_part1_home_security,
            R.string.chatbot_answer_1_part2_home_security,
            R.string.chatbot_answer_1_part3_home_security,
            R.string.chatbot_answer_1_part4_home_security,
            R.string.chatbot_answer_1_part5_home_security,
            R.string.chatbot_answer_1_part7_home_security
        )
    ),

    /**
     * The answers for this topic use Android-specific strings.
     */
    PAIRING(
        nameRes = R.string.chatbot_question_2_home_security,
        iconRes = R.drawable.ic_chatbot_pairing,
        answersRes = listOf(
            R.string.chatbot_answer_2_part1_home_security_android,
            R.string.chatbot_answer_2_part2_home_security_android,
            R.string.chatbot_answer_2_part3_home_security_android
        )
    ),

    ONVIF_CAMERA(
        nameRes = R.string.chatbot_question_4_home_security,
        iconRes = R.drawable.ic_chatbot_camera,
        answersRes = listOf(
            R.string.chatbot_answer_4_part1_home_security,
            R.string.chatbot_answer_4_part2_home_security,
            R.string.chatbot_answer_4_part3_home_security,
            R.string.chatbot_answer_4_part4_home_security
        )
    ),

    /**
     * PAIR_APP and OTHER reuse the pairing icon rather than having their own.
     */
    PAIR_APP(
        nameRes = R.string.chatbot_question_6_home_security,
        iconRes = R.drawable.ic_chatbot_pairing,
        answersRes = listOf(
            R.string.chatbot_answer_6_part1_home_security,
            R.string.chatbot_answer_6_part2_home_security,
            R.string.chatbot_answer_6_part3_home_security,
            R.string.chatbot_answer_6_part4_home_security,
            R.string.chatbot_answer_6_part5_home_security
        )
    ),

    /**
     * OTHER has a single answer, so code that reads answersRes must handle one-item lists.
     */
    OTHER(
        nameRes = R.string.chatbot_question_7_home_security,
        iconRes = R.drawable.ic_chatbot_pairing,
        answersRes = listOf(
            R.string.chatbot_answer_7_part1_home_security
        )
    ),
}
