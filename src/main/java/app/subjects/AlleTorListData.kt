/*
 * Pairs a list of subjects and their plans with a loading flag.
 */
package app.subjects

data class AlleTorListData(
    val subjects: List<SubjectWithPlans>,
    val isLoading: Boolean
)
