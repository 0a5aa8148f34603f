/*
 * Pairs each of ten survey questions with its question and answer string resources.
 */
package app.ui

import androidx.annotation.StringRes
import cz.talsator.monitoring.R

/**
 * The id runs from 1 to 10 in declaration order, so QUESTION_4 has id 4 and ordinal 3, and it
 * matches the number in its qq and aq resource names.
 */
enum class SurveyQuestion(
    @StringRes val id: Int,
    @StringRes val questionRes: Int,
    @StringRes val answerRes: Int
) {
    QUESTION_1(1, R.string.qq1, R.string.aq1),
    QUESTION_2(2, R.string.qq2, R.string.aq2),
    QUESTION_3(3, R.string.qq3, R.string.aq3),
    QUESTION_4(4, R.string.qq4, R.string.aq4),
    QUESTION_5(5, R.string.qq5, R.string.aq5),
    QUESTION_6(6, R.string.qq6, R.string.aq6),
    QUESTION_7(7, R.string.qq7, R.string.aq7),
    QUESTION_8(8, R.string.qq8, R.string.aq8),
    QUESTION_9(9, R.string.qq9, R.string.aq9),
    QUESTION_10(10, R.string.qq10, R.string.aq10)
}
