package tutorial

import androidx.compose.runtime.Composable
import app.ui.TutorialItem
import cz.talsator.monitoring.ui.compose.tutorial.TutorialContent

/**
 * One tutorial step as InteractiveTutorialHelper shows it: the TutorialContent card, with close as
 * its skip button and next as its next button.
 */
@Composable
fun TutorialItemComposable(
    tutorialItem: TutorialItem,
    gravity: Int,
    arrowXPosition: Int,
    isLastItem: Boolean,
    closeClicked: () -> Unit,
    nextClicked: () -> Unit
) = TutorialContent(tutorialItem, gravity, arrowXPosition, isLastItem, closeClicked, nextClicked)
