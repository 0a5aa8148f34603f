/*
 * Gives each sale dialog variant three event name strings, one each for when the dialog is viewed,
 * continued or cancelled.
 */
package app.paywall

/**
 * Every name follows the pattern sale_dialog_, then the variant, then _view, _continue or _cancel.
 */
enum class SaleDialogVariant(
    val viewEvent: String,
    val continueEvent: String,
    val cancelEvent: String,
) {
    AFTER_ONBOARDING(
        viewEvent = "sale_dialog_after_onboarding_view",
        continueEvent = "sale_dialog_after_onboarding_continue",
        cancelEvent = "sale_dialog_after_onboarding_cancel"
    ),
    AFTER_PAIR(
        viewEvent = "sale_dialog_after_pair_view",
        continueEvent = "sale_dialog_after_pair_continue",
        cancelEvent = "sale_dialog_after_pair_cancel"
    ),
    AFTER_TRIAL_EXPIRED(
        viewEvent = "sale_dialog_after_trial_expired_view",
        continueEvent = "sale_dialog_after_trial_expired_continue",
        cancelEvent = "sale_dialog_after_trial_expired_cancel"
    )
}
