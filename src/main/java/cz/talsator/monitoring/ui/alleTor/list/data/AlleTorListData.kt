/*
 * Screen state for the time plans list: subjects plus a loading flag.
 */
package cz.talsator.monitoring.ui.alleTor.list.data

data class AlleTorListData(
    val subjects: List<SubjectWithPlans>,
    val isLoading: Boolean,
)
