package koin.component

/**
 * Create Koin scope
 */
fun <T> T.createScope(
    source: Any?
): i5.a_2 where T : ScopedKoinComponent {
    // The scope id ends with hashCode, so instances of one class with equal hash codes share it.
    return getKoin().b(
        getScopeId(),
        getScopeQualifier(),
        source
    )
}


/**
 * Get scope id for given scope component
 */
fun <T : Any> T.getScopeId(): String = "${k5.a_2.a(this::class)}@${hashCode()}"

/**
 * Get Scope Qualifier for the scope component
 */
fun <T : Any> T.getScopeQualifier(): g5.d_2 = g5.d_2(this::class)
