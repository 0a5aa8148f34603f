/*
 * Gives each sale dialog trigger three event names, one each for viewing, continuing and
 * cancelling. Each name is the sale_dialog prefix, then the trigger, then the action, so a new
 * entry should follow the same pattern.
 */
package cz.talsator.monitoring.ui.billing.dialogs.models

enum class SaleDialogEvents(
    val viewEvent: String,
    val continueEvent: String,
    val cancelEvent: String
) {
    AFTER_ONBOARDING(
        "sale_dialog_after_onboarding_view",
        "sale_dialog_after_onboarding_continue",
        "sale_dialog_after_onboarding_cancel"
    ),
    AFTER_PAIR(
        "sale_dialog_after_pair_view",
        "sale_dialog_after_pair_continue",
        "sale_dialog_after_pair_cancel"
    ),
    AFTER_TRIAL_EXPIRED(
        "sale_dialog_after_trial_expired_view",
        "sale_dialog_after_trial_expired_continue",
        "sale_dialog_after_trial_expired_cancel"
    );
}
