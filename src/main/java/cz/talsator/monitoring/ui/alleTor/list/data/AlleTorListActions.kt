/*
 * Bundles the list screen's callbacks into one value; every callback defaults to a no-op, so a
 * caller supplies only the events it handles and the rest are dropped.
 */
package cz.talsator.monitoring.ui.alleTor.list.data

import app.subjects.SubjectWithPlans

data class AlleTorListActions(
  val navigateUp: () -> Unit = ::doNothing,
  val onClicked: (SubjectWithPlans) -> Unit = ::ignoreClick,
  val addPlanClicked: (SubjectWithPlans) -> Unit = ::ignoreAddPlanClick,
  val planOnUpdated: (SubjectWithPlans, Boolean) -> Unit = ::ignorePlanUpdate,
  val addSubjectClicked: () -> Unit = ::ignoreAddSubjectClick,
) {

  /**
   * The defaults live here as named private functions, which keeps them out of the public API.
   */
  private companion object {

    private fun doNothing(): Unit = Unit

    private fun ignoreClick(subject: SubjectWithPlans) {}

    private fun ignoreAddPlanClick(subject: SubjectWithPlans) {}

    private fun ignorePlanUpdate(subject: SubjectWithPlans, value: Boolean) {}

    private fun ignoreAddSubjectClick() {}

  }

}
