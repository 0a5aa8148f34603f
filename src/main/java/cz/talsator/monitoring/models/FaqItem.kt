/*
 * Maps each FAQ entry to its question and answer strings.
 */
package cz.talsator.monitoring.models

import androidx.annotation.StringRes
import cz.gartelix.lois.R

/**
 * The id is given explicitly, so it does not change if entries are reordered. Currently it equals
 * the ordinal plus one, for example QUESTION_10 has ordinal 9 and id 10.
 */
enum class FaqItem(val id: Int, @StringRes val questionRes: Int, @StringRes val answerRes: Int) {
    QUESTION_1(id = 1, questionRes = R.string.faq_question_1, answerRes = R.string.faq_answer_1),
    QUESTION_2(id = 2, questionRes = R.string.faq_question_2, answerRes = R.string.faq_answer_2),
    QUESTION_3(id = 3, questionRes = R.string.faq_question_3, answerRes = R.string.faq_answer_3),
    QUESTION_4(id = 4, questionRes = R.string.faq_question_4, answerRes = R.string.faq_answer_4),
    QUESTION_5(id = 5, questionRes = R.string.faq_question_5, answerRes = R.string.faq_answer_5),
    QUESTION_6(id = 6, questionRes = R.string.faq_question_6, answerRes = R.string.faq_answer_6),
    QUESTION_7(id = 7, questionRes = R.string.faq_question_7, answerRes = R.string.faq_answer_7),
    QUESTION_8(id = 8, questionRes = R.string.faq_question_8, answerRes = R.string.faq_answer_8),
    QUESTION_9(id = 9, questionRes = R.string.faq_question_9, answerRes = R.string.faq_answer_9),
    QUESTION_10(id = 10, questionRes = R.string.faq_question_10, answerRes = R.string.faq_answer_10),
}
