/*
 * Defines the fixed set of tutorial steps as app.ui.TutorialItem values, each made of an image, a
 * title and a description resource id plus a Gravity constant for the tooltip. Every value goes
 * through the private helper, whose named parameters keep the four Int arguments from being
 * swapped unnoticed. The helper calls the library type by its full name because an unqualified
 * TutorialItem call inside this object resolves to the helper itself and would recurse. As an
 * object, TutorialItems builds all steps once, on first access, and every caller shares those
 * instances.
 */
package cz.talsator.monitoring.ui.compose.tutorial

import android.view.Gravity
import cz.talsator.monitoring.R
import app.ui.TutorialItem

/**
 * tooltipGravity is a plain Int, so any Int compiles, but only Gravity.TOP and Gravity.BOTTOM
 * appear: six steps use BOTTOM (deleteAllItemsStep, logOutStep, motionButtonStep,
 * monitoringButtonStep, uploadStep, stepU) and the other fifteen use TOP.
 */
object TutorialItems {

    // Takes this file's argument names and passes them on to app.ui.TutorialItem in its order.
    private fun TutorialItem(image: Int, title: Int, description: Int, tooltipGravity: Int) =
        app.ui.TutorialItem(image, title, description, tooltipGravity)

    // The steps carry the names InteractiveTutorialHelper asks for; their resources keep the step letters. Names
    // went to letters by gravity (BOTTOM for targets at the top: toolbar items, top buttons, upload) in the order
    // the helper first uses them.

    /**
     * Drawables need not be unique per step. Step D shows the step O icon, and stepS, stepT and
     * stepU below reuse the A and B icons.
     */
    val premiumButtonEightStep = TutorialItem(
        image = R.drawable.icon_tutorial_step_o,
        title = R.string.text_tutorial_step_d_label,
        description = R.string.text_tutorial_step_d_description,
        tooltipGravity = Gravity.TOP
    )
    /**
     * The number in a premiumButton name does not follow its resource letter: premiumButtonStep is
     * C, Two is L, Three G, Four I, Five E, Six J, Seven H and Eight D, so find strings by letter,
     * not by number.
     */
    val premiumButtonFiveStep = TutorialItem(
        image = R.drawable.icon_tutorial_step_e,
        title = R.string.text_tutorial_step_e_label,
        description = R.string.text_tutorial_step_e_description,
        tooltipGravity = Gravity.TOP
    )
    val secondPremiumButtonStep = TutorialItem(
        image = R.drawable.icon_tutorial_step_f,
        title = R.string.text_tutorial_step_f_label,
        description = R.string.text_tutorial_step_f_description,
        tooltipGravity = Gravity.TOP
    )
    /**
     * Shares icon_tutorial_step_o with premiumButtonEightStep, so changing that drawable changes
     * both steps.
     */
    val deleteAllItemsStep = TutorialItem(
        image = R.drawable.icon_tutorial_step_o,
        title = R.string.text_tutorial_step_o_label,
        description = R.string.text_tutorial_step_o_description,
        tooltipGravity = Gravity.BOTTOM
    )
    val changePasswordStep = TutorialItem(
        image = R.drawable.icon_tutorial_step_p,
        title = R.string.text_tutorial_step_p_label,
        description = R.string.text_tutorial_step_p_description,
        tooltipGravity = Gravity.TOP
    )

    /**
     * icon_tutorial_step_a is drawn by this step, stepS and stepT, so changing it alters all
     * three; logOutStep (A) and settingsLogoutStep (Q) carry different text.
     */
    val logOutStep = TutorialItem(
        image = R.drawable.icon_tutorial_step_a,
        title = R.string.text_tutorial_step_a_label,
        description = R.string.text_tutorial_step_a_description,
        tooltipGravity = Gravity.BOTTOM
    )
    /**
     * icon_tutorial_step_b is also shown by stepU; the other checkable step, checkableButtonStep,
     * uses M.
     */
    val secondCheckableButtonStep = TutorialItem(
        image = R.drawable.icon_tutorial_step_b,
        title = R.string.text_tutorial_step_b_label,
        description = R.string.text_tutorial_step_b_description,
        tooltipGravity = Gravity.TOP
    )
    val premiumButtonStep = TutorialItem(
        image = R.drawable.icon_tutorial_step_c,
        title = R.string.text_tutorial_step_c_label,
        description = R.string.text_tutorial_step_c_description,
        tooltipGravity = Gravity.TOP
    )
    val premiumButtonThreeStep = TutorialItem(
        image = R.drawable.icon_tutorial_step_g,
        title = R.string.text_tutorial_step_g_label,
        description = R.string.text_tutorial_step_g_description,
        tooltipGravity = Gravity.TOP
    )
    val premiumButtonSevenStep = TutorialItem(
        image = R.drawable.icon_tutorial_step_h,
        title = R.string.text_tutorial_step_h_label,
        description = R.string.text_tutorial_step_h_description,
        tooltipGravity = Gravity.TOP
    )
    val premiumButtonFourStep = TutorialItem(
        image = R.drawable.icon_tutorial_step_i,
        title = R.string.text_tutorial_step_i_label,
        description = R.string.text_tutorial_step_i_description,
        tooltipGravity = Gravity.TOP
    )
    val premiumButtonSixStep = TutorialItem(
        image = R.drawable.icon_tutorial_step_j,
        title = R.string.text_tutorial_step_j_label,
        description = R.string.text_tutorial_step_j_description,
        tooltipGravity = Gravity.TOP
    )
    val motionButtonStep = TutorialItem(
        image = R.drawable.icon_tutorial_step_k,
        title = R.string.text_tutorial_step_k_label,
        description = R.string.text_tutorial_step_k_description,
        tooltipGravity = Gravity.BOTTOM
    )
    /**
     * The object holds no list of steps, so declaration order here sets no tutorial order; callers
     * pick each step by name.
     */
    val premiumButtonTwoStep = TutorialItem(
        image = R.drawable.icon_tutorial_step_l,
        title = R.string.text_tutorial_step_l_label,
        description = R.string.text_tutorial_step_l_description,
        tooltipGravity = Gravity.TOP
    )
    val checkableButtonStep = TutorialItem(
        image = R.drawable.icon_tutorial_step_m,
        title = R.string.text_tutorial_step_m_label,
        description = R.string.text_tutorial_step_m_description,
        tooltipGravity = Gravity.TOP
    )
    val monitoringButtonStep = TutorialItem(
        image = R.drawable.icon_tutorial_step_n,
        title = R.string.text_tutorial_step_n_label,
        description = R.string.text_tutorial_step_n_description,
        tooltipGravity = Gravity.BOTTOM
    )
    val settingsLogoutStep = TutorialItem(
        image = R.drawable.icon_tutorial_step_q,
        title = R.string.text_tutorial_step_q_label,
        description = R.string.text_tutorial_step_q_description,
        tooltipGravity = Gravity.TOP
    )
    /**
     * Last of the public steps; the letters carry on to S, T and U in the private steps below.
     */
    val uploadStep = TutorialItem(
        image = R.drawable.icon_tutorial_step_r,
        title = R.string.text_tutorial_step_r_label,
        description = R.string.text_tutorial_step_r_description,
        tooltipGravity = Gravity.BOTTOM
    )
    /**
     * Private, unlike every step above, so only code inside TutorialItems can reach stepS, stepT
     * and stepU.
     */
    private val stepS = TutorialItem(
        image = R.drawable.icon_tutorial_step_a,
        title = R.string.text_tutorial_step_s_label,
        description = R.string.text_tutorial_step_s_description,
        tooltipGravity = Gravity.TOP
    )
    private val stepT = TutorialItem(
        image = R.drawable.icon_tutorial_step_a,
        title = R.string.text_tutorial_step_t_label,
        description = R.string.text_tutorial_step_t_description,
        tooltipGravity = Gravity.TOP
    )
    private val stepU = TutorialItem(
        image = R.drawable.icon_tutorial_step_b,
        title = R.string.text_tutorial_step_u_label,
        description = R.string.text_tutorial_step_u_description,
        tooltipGravity = Gravity.BOTTOM
    )
}
