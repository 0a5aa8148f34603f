/*
 * Runs step-by-step tooltip tutorials on three screens, each shown only when its getter use case
 * returns false. Each public show method launches on the activity's lifecycleScope, claims the
 * shared tutorialShowing flag and waits one second. It then builds an ordered list of steps that
 * point at views or Compose layout coordinates, trims the list to resume at currentItem, and hands
 * it to showTutorialStep. showTutorialStep pops one step at a time and opens a focusable
 * PopupWindow hosting TutorialItemComposable, whose Next button shows the following step and whose
 * close button ends the run. tutorialShowing and currentItem are shared by all three tutorials, so
 * only one run proceeds at a time.
 */
package cz.talsator.monitoring.helpers

import android.annotation.SuppressLint
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import app.ui.binding.PremiumButtonsBinding
import app.ui.binding.PremiumMonitoringBinding
import app.ui.binding.PremiumOptionsBinding
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.compose.tutorial.TutorialItems
import app.domain.ClearUserDataUseCase
import app.domain.IsUserAuthenticatedUseCase
import app.domain.IsUserRegisteredUseCase
import app.domain.IsUserVerifiedUseCase
import app.domain.LogoutUseCase
import app.domain.ResetUserStateUseCase
import app.domain.UserProfileUseCase
import app.domain.UserRepositoryHolder
import app.extensions.dpToPx
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.theme.Spacing
import tutorial.TutorialItemComposable
import app.ui.TutorialItem
import app.ui.TutorialItemWrapper

/**
 * The CU, PU and Settings getter/setter pairs each guard one tutorial: the getter's execute result
 * decides whether it is shown, and the setter is called from the finish callback once that
 * tutorial ends.
 */
class InteractiveTutorialHelper(
    private val getHasShownPUTutorialUseCase: IsUserVerifiedUseCase,
    private val setHasShownPUTutorialUseCase: ResetUserStateUseCase,
    private val getHasShownCUTutorialUseCase: IsUserAuthenticatedUseCase,
    private val setHasShownCUTutorialUseCase: ClearUserDataUseCase,
    private val getHasShownSettingsTutorialUseCase: IsUserRegisteredUseCase,
    private val setHasShownSettingsTutorialUseCase: LogoutUseCase,
    private val getHasShownBabyTrackerTutorialUseCase: UserProfileUseCase,
    private val setHasShownBabyTrackerTutorialUseCase: UserRepositoryHolder
) {

    /**
     * Set before the one-second delay. It is cleared on finish, on any dismissal other than
     * advancing to the next step, or by resetShowing. While it is true, every show method returns
     * without showing anything.
     */
    private var tutorialShowing = false
    /**
     * The step currently on screen. If a show method runs while this is still set,
     * cutItemListBeforeCurrentStep resumes that tutorial at this step instead of the first one. It
     * is cleared together with tutorialShowing.
     */
    private var currentItem: TutorialItem? = null
    /**
     * Vertical gap in pixels between the target and the popup, added below the target or
     * subtracted above it.
     */
    private val tutorialOffset = Spacing.spacing8.value.dpToPx().toInt()

    /**
     * Clears only the running flag and keeps currentItem, so the next show call can resume at the
     * step that was on screen.
     */
    fun resetShowing() {
        tutorialShowing = false
    }

    fun showCUTutorial(activity: AppCompatActivity, binding: PremiumMonitoringBinding, toolbar: Toolbar) {
        activity.lifecycleScope.launch {
            // shouldShow becomes false once the getter returns true, so a tutorial that is already
            // marked is skipped.
            val shouldShow = !getHasShownCUTutorialUseCase.execute()
            if (tutorialShowing || !shouldShow) {
                return@launch
            }
            // Claimed before the delay, so a second call arriving during the pause returns at the
            // check above instead of starting a parallel run.
            tutorialShowing = true
            // The list is built, and the first popup reads its target's on-screen position, only
            // after this one-second pause.
            delay(1000)
            val items =
                with(TutorialItems) {
                    // The list order is the order in which the steps appear. A toolbar action
                    // missing from the menu makes findViewById return null, and showTutorialStep
                    // then skips that step.
                    mutableListOf(
                        TutorialItemWrapper(
                            tutorialItem = secondCheckableButtonStep,
                            view = binding.checkableButton
                        ),
                        TutorialItemWrapper(
                            tutorialItem = premiumButtonStep,
                            view = binding.premiumButton.button
                        ),
                        TutorialItemWrapper(
                            tutorialItem = premiumButtonEightStep,
                            view = binding.fourthPremiumButton.button
                        ),
                        TutorialItemWrapper(
                            tutorialItem = premiumButtonFiveStep,
                            view = binding.thirdPremiumButton.button
                        ),
                        TutorialItemWrapper(
                            tutorialItem = secondPremiumButtonStep,
                            view = binding.secondPremiumButton.button
                        ),
                        TutorialItemWrapper(
                            tutorialItem = logOutStep,
                            view = toolbar.findViewById(R.id.cu_log_out)
                        )
                    )
                }
            // If currentItem names a step in this list, the steps before it are removed. For
            // example, with currentItem = premiumButtonFiveStep at index 3, the list starts at
            // that step and holds the last three entries.
            cutItemListBeforeCurrentStep(items)
            showTutorialStep(
                items = items,
                activity = activity,
                composeView = null
            ) {
                // Runs once the run ends: after the last step's Next, after a close press, or when
                // all remaining steps are skipped. It calls the CU setter, then frees the flag and
                // clears currentItem inside a new coroutine on the same lifecycle scope.
                activity.lifecycleScope.launch {
                    setHasShownCUTutorialUseCase.clearUserData()
                    tutorialShowing = false
                    currentItem = null
                }
            }
        }
    }

    fun showPUTutorial(
        activity: AppCompatActivity,
        bottomBinding: PremiumOptionsBinding,
        topBinding: PremiumButtonsBinding,
        toolbar: Toolbar
    ) {
        activity.lifecycleScope.launch {
            val shouldShow = !getHasShownPUTutorialUseCase.execute()
            if (tutorialShowing || !shouldShow) {
                return@launch
            }
            tutorialShowing = true
            delay(1000)
            val items =
                with(TutorialItems) {
                    // Fourteen steps across the bottom and top bindings and two toolbar actions.
                    // The flow matches the CU tutorial, and a null toolbar lookup is skipped the
                    // same way.
                    mutableListOf(
                        TutorialItemWrapper(
                            tutorialItem = secondCheckableButtonStep,
                            view = bottomBinding.secondCheckableButton
                        ),
                        TutorialItemWrapper(
                            tutorialItem = premiumButtonStep,
                            view = bottomBinding.premiumButton.button
                        ),
                        TutorialItemWrapper(
                            tutorialItem = premiumButtonEightStep,
                            view = bottomBinding.premiumButtonEight.button
                        ),
                        TutorialItemWrapper(
                            tutorialItem = premiumButtonThreeStep,
                            view = bottomBinding.premiumButtonThree.button
                        ),
                        TutorialItemWrapper(
                            tutorialItem = premiumButtonSevenStep,
                            view = bottomBinding.premiumButtonSeven.button
                        ),
                        TutorialItemWrapper(
                            tutorialItem = premiumButtonFourStep,
                            view = bottomBinding.premiumButtonFour.button
                        ),
                        TutorialItemWrapper(
                            tutorialItem = premiumButtonSixStep,
                            view = bottomBinding.premiumButtonSix.button
                        ),
                        TutorialItemWrapper(
                            tutorialItem = premiumButtonFiveStep,
                            view = bottomBinding.premiumButtonFive.button
                        ),
                        TutorialItemWrapper(
                            tutorialItem = premiumButtonTwoStep,
                            view = bottomBinding.premiumButtonTwo.button
                        ),
                        TutorialItemWrapper(
                            tutorialItem = checkableButtonStep,
                            view = bottomBinding.checkableButton
                        ),
                        TutorialItemWrapper(
                            tutorialItem = motionButtonStep,
                            view = topBinding.motionButton.button
                        ),
                        TutorialItemWrapper(
                            tutorialItem = monitoringButtonStep,
                            view = topBinding.monitoringButton.button
                        ),
                        TutorialItemWrapper(
                            tutorialItem = deleteAllItemsStep,
                            view = toolbar.findViewById(R.id.delete_all_items)
                        ),
                        TutorialItemWrapper(
                            tutorialItem = logOutStep,
                            view = toolbar.findViewById(R.id.log_out)
                        )
                    )
                }
            cutItemListBeforeCurrentStep(items)
            showTutorialStep(
                items = items,
                activity = activity,
                composeView = null
            ) {
                activity.lifecycleScope.launch {
                    // Ending the PU run calls resetUserState on its setter before the shared state
                    // is cleared.
                    setHasShownPUTutorialUseCase.resetUserState()
                    tutorialShowing = false
                    currentItem = null
                }
            }
        }
    }

    /**
     * Settings steps target Compose nodes through LayoutCoordinates rather than Views, so
     * composeView is needed as the anchor for their popups.
     */
    fun showSettingsTutorial(
        activity: AppCompatActivity,
        composeView: ComposeView,
        uploadCoordinates: LayoutCoordinates?,
        changePasswordCoordinates: LayoutCoordinates?,
        logoutCoordinates: LayoutCoordinates?
    ) {
        activity.lifecycleScope.launch {
            val shouldShow = !getHasShownSettingsTutorialUseCase.execute()
            if (tutorialShowing || !shouldShow) {
                return@launch
            }
            tutorialShowing = true
            delay(1000)
            // These wrappers carry coordinates and no view, so showTutorialStep takes its
            // coordinates branch. A step whose coordinates are null falls through to the skip
            // branch.
            val items =
                mutableListOf(
                    TutorialItemWrapper(
                        tutorialItem = TutorialItems.uploadStep,
                        coordinates = uploadCoordinates
                    ),
                    TutorialItemWrapper(
                        tutorialItem = TutorialItems.changePasswordStep,
                        coordinates = changePasswordCoordinates
                    ),
                    TutorialItemWrapper(
                        tutorialItem = TutorialItems.settingsLogoutStep,
                        coordinates = logoutCoordinates
                    )
                )
            cutItemListBeforeCurrentStep(items)
            showTutorialStep(
                items = items,
                activity = activity,
                composeView = composeView
            ) {
                activity.lifecycleScope.launch {
                    // Marks the Settings tutorial by calling execute on its setter before the
                    // shared state is freed.
                    setHasShownSettingsTutorialUseCase.execute()
                    tutorialShowing = false
                    currentItem = null
                }
            }
        }
    }

    /**
     * Precondition: items must be non-empty, because removeAt(0) throws on an empty list. The show
     * methods pass either the whole list or a list trimmed to start at a found item, and each
     * recursive call checks isNotEmpty first.
     */
    private fun showTutorialStep(
        items: MutableList<TutorialItemWrapper>,
        activity: AppCompatActivity,
        composeView: ComposeView?,
        onTutorialFinished: () -> Unit
    ) {
        // The head is popped before showing, so items.size afterwards counts the steps still to
        // come; a size of 0 marks this step as the last one.
        with(items.removeAt(0)) {
            currentItem = this.tutorialItem
            // A view target takes priority over coordinates when a wrapper has both.
            if (view != null) {
                showPopupAtView(
                    activity,
                    this.tutorialItem,
                    view,
                    this.tutorialItem.gravity,
                    items.size == 0,
                    onTutorialFinished
                ) {
                    // The next call passes composeView as null, so from here on only steps that
                    // have a view can be shown.
                    with(items) {
                        if (isNotEmpty()) {
                            showTutorialStep(this, activity, null, onTutorialFinished)
                        } else {
                            onTutorialFinished.invoke()
                        }
                    }
                }
            } else if (coordinates != null && composeView != null) {
                // Needs both the step's coordinates and the composeView anchor. The popup is
                // positioned from the node's window position.
                showPopupAtCoordinates(
                    activity,
                    this.tutorialItem,
                    composeView,
                    coordinates,
                    this.tutorialItem.gravity,
                    items.size == 0,
                    onTutorialFinished
                ) {
                    with(items) {
                        if (isNotEmpty()) {
                            showTutorialStep(this, activity, composeView, onTutorialFinished)
                        } else {
                            onTutorialFinished.invoke()
                        }
                    }
                }
            } else {
                // This step has no usable target, so it is skipped without a popup, and the run
                // ends at once if nothing remains.
                if (items.isNotEmpty()) {
                    showTutorialStep(items, activity, composeView, onTutorialFinished)
                } else {
                    onTutorialFinished.invoke()
                }
            }
        }
    }

    /**
     * Example: with currentItem = changePasswordStep and the Settings list, index is 1 and
     * subList(0, 1).clear() removes uploadStep from the backing list in place. If currentItem
     * belongs to another tutorial, index is -1 and currentItem is cleared, so the full list is
     * shown.
     */
    private fun cutItemListBeforeCurrentStep(items: MutableList<TutorialItemWrapper>) {
        if (currentItem != null) {
            val index = items.indexOfFirst { it.tutorialItem == currentItem }
            if (index != -1) {
                items.subList(0, index).clear()
            } else {
                currentItem = null
            }
        }
    }

    /**
     * Shared dimensions. The pixel values are computed once, when the companion is initialized.
     */
    companion object {

        /**
         * The fixed 312dp tooltip width drives both the edge clamping and the horizontal
         * centering; the height is used only to lift a TOP popup above its target.
         */
        val tooltipWidth = 312.dp
        val tooltipHeight = 174.dp
        val startPadding = Spacing.spacing24.value.dpToPx()
        val margin = Spacing.spacing12
        private val edgeMargin = Spacing.spacing16.value.dpToPx()
        private val tooltipWidthPx = tooltipWidth.value.dpToPx()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun showPopupAtView(
        activity: AppCompatActivity,
        tutorialItem: TutorialItem,
        view: View,
        gravity: Int,
        isLastItem: Boolean,
        onTutorialFinished: () -> Unit,
        nextClicked: () -> Unit
    ) {
        // Skip steps whose view is not visible
        if (view.visibility != View.VISIBLE) {
            nextClicked.invoke()
            return
        }

        // Filled with the target's left and top edges in screen pixels.
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        var x = location[0]
        // Example: with screenWidth 1080, tooltipWidthPx 936 and edgeMargin 48, x is clamped into
        // the range 48 to 96, so a target at x 600 gives x 96.
        val screenWidth = DisplayMetrics().also { activity.windowManager.defaultDisplay.getMetrics(it) }.widthPixels
        // Keep the popup inside the screen edges
        if (x < edgeMargin) {
            x = edgeMargin.toInt()
        } else if (x > (screenWidth - tooltipWidthPx - edgeMargin)) {
            x = (screenWidth - tooltipWidthPx - edgeMargin).toInt()
        }

        // pointerLeftStartX is half of startPadding plus margin in pixels, the closest the arrow
        // may come to the tooltip's left edge. pointerRightStartX mirrors that limit from the
        // right edge.
        val pointerLeftStartX = (startPadding / 2) + margin.value.dpToPx()
        val pointerRightStartX = (tooltipWidthPx - pointerLeftStartX).toInt()
        // Keep the arrow within the popup and shift the popup to follow the view's center
        val arrowXPosition = (location[0] + (view.width / 2) - x).let {
            when {
                it < pointerLeftStartX -> {
                    val clarifiedNegativeX = (it - pointerLeftStartX.toInt())
                    x += clarifiedNegativeX
                    pointerLeftStartX.toInt()
                }

                it > pointerRightStartX -> {
                    val clarifiedPositiveX = it - pointerRightStartX
                    x += clarifiedPositiveX
                    it - clarifiedPositiveX
                }

                else -> {
                    it
                }
            }
        }

        // Declared before the content so the button lambdas can reach the window. It is assigned
        // just before showAtLocation, so it is set by the time any button can be pressed.
        var popupWindow: PopupWindow? = null
        val composeView =
            ComposeView(activity).apply {
                setContent {
                    // Close dismisses with the listener still attached, so the shared state is
                    // reset before onTutorialFinished runs. Next detaches the listener first so
                    // the shared state survives the dismissal, then calls showTutorialStep's
                    // callback for the following step.
                    TutorialItemComposable(
                        tutorialItem = tutorialItem,
                        gravity = gravity,
                        arrowXPosition = arrowXPosition,
                        isLastItem = isLastItem,
                        closeClicked = {
                            popupWindow?.dismiss()
                            onTutorialFinished.invoke()
                        },
                        nextClicked = {
                            popupWindow?.setOnDismissListener(null)
                            popupWindow?.dismiss()
                            nextClicked.invoke()
                        }
                    )
                }
            }

        // Create a FrameLayout to hold the ComposeView
        val composeViewHolder = FrameLayout(activity).apply {
            // A ComposeView inside a PopupWindow lives outside the activity's view hierarchy, so
            // its holder must carry the lifecycle and saved-state owners for the composition to
            // find them.
            id = android.R.id.content // Set an ID to the ViewTreeLifecycleOwner to associate
            setViewTreeLifecycleOwner(activity) // Set the ViewTreeLifecycleOwner
            setViewTreeSavedStateRegistryOwner(activity) // Set the ViewTreeSavedStateRegistryOwner
            layoutParams =
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
        }

        // Add the ComposeView to the FrameLayout
        composeViewHolder.addView(composeView)

        // Calculate the popup window's y position based on the gravity
        val y = if (gravity == Gravity.TOP) {
            // Position the popup above the view
            location[1] - tooltipHeight.value.dpToPx().toInt() - tutorialOffset
        } else {
            // Position the popup below the view
            location[1] + view.height + tutorialOffset
        }

        // Create and show the PopupWindow
        val window = PopupWindow(
            composeViewHolder,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        // With NO_GRAVITY, x and y are applied directly as the popup's left and top.
        popupWindow = window
        // For TOP, the popup's top edge is placed tooltipHeight plus tutorialOffset above the
        // view's top, so the tooltip sits above the view.
        window.showAtLocation(view, Gravity.NO_GRAVITY, x, y)

        // Runs on every dismissal except the one that precedes each next step, whose listener is
        // removed before the popup is dismissed.
        window.setOnDismissListener {
            // Only frees the shared state. Marking the tutorial as done is left to
            // onTutorialFinished, which the close button calls after dismissing.
            tutorialShowing = false
            currentItem = null
        }

        // Consume touches outside the popup's bounds
        window.setTouchInterceptor { v, event ->
            if (event.x < 0 ||
                event.x > v.width ||
                event.y < 0 ||
                event.y > v.height
            ) {
                // Returning true consumes the event, while false lets touches inside the bounds
                // reach the tutorial content.
                true
            } else {
                false
            }
        }
    }

    /**
     * Follows the same popup flow as showPopupAtView, but for a Compose node. There is no
     * visibility check, the popup is centered horizontally on the screen, and the arrow is fixed
     * at the middle of the tooltip.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun showPopupAtCoordinates(
        activity: AppCompatActivity,
        tutorialItem: TutorialItem,
        view: ComposeView,
        coordinates: LayoutCoordinates,
        gravity: Int,
        isLastItem: Boolean,
        onTutorialFinished: () -> Unit,
        nextClicked: () -> Unit
    ) {
        var popupWindow: PopupWindow? = null
        val composeViewHolder = ComposeView(activity).apply {
            setContent {
                // The arrow sits at tooltipWidthPx / 2, for example 468 for a 936-pixel tooltip.
                TutorialItemComposable(
                    tutorialItem = tutorialItem,
                    gravity = gravity,
                    arrowXPosition = (tooltipWidthPx / 2).toInt(),
                    isLastItem = isLastItem,
                    closeClicked = {
                        popupWindow?.dismiss()
                        onTutorialFinished()
                    },
                    nextClicked = {
                        popupWindow?.setOnDismissListener(null)
                        popupWindow?.dismiss()
                        nextClicked.invoke()
                    }
                )
            }
        }

        // Create a FrameLayout to hold the ComposeView
        val composeViewHolderRoot = FrameLayout(activity).apply {
            // Same owners as in showPopupAtView, so the composition hosted in the popup can find a
            // lifecycle.
            id = android.R.id.content // Set an ID to the ViewTreeLifecycleOwner to associate
            setViewTreeLifecycleOwner(activity) // Set the ViewTreeLifecycleOwner
            setViewTreeSavedStateRegistryOwner(activity) // Set the ViewTreeSavedStateRegistryOwner
            layoutParams =
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
        }

        // Add the ComposeView to the FrameLayout
        composeViewHolderRoot.addView(composeViewHolder)

        // Calculate the popup window's y position based on the gravity
        val y = if (gravity == Gravity.TOP) {
            // Position the popup above the view
            coordinates.positionInWindow().y - tooltipHeight.value.dpToPx() - tutorialOffset
        } else {
            // Position the popup below the view
            coordinates.positionInWindow().y + coordinates.size.height + tutorialOffset
        }.toInt()

        // Example: a 1080-pixel screen and a 936-pixel tooltip give (1080 − 936) / 2 = 72, using
        // integer division after toInt.
        val x =
            (DisplayMetrics().also { activity.windowManager.defaultDisplay.getMetrics(it) }.widthPixels - tooltipWidthPx).toInt() / 2

        // Create and show the PopupWindow
        val window = PopupWindow(
            composeViewHolderRoot,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        popupWindow = window
        // The ComposeView only serves as the window anchor; x and y fix the position directly.
        window.showAtLocation(view, Gravity.NO_GRAVITY, x, y)

        // Same reset as in showPopupAtView. Next detaches this listener first, so advancing keeps
        // the shared state.
        window.setOnDismissListener {
            tutorialShowing = false
            currentItem = null
        }

        // Consume touches outside the popup's bounds
        window.setTouchInterceptor { v, event ->
            if (event.x < 0 ||
                event.x > v.width ||
                event.y < 0 ||
                event.y > v.height
            ) {
                // Touches outside the popup's bounds are consumed here instead of being passed on.
                true
            } else {
                false
            }
        }
    }
}
