package app.reflect.descriptors

import kotlin.reflect.jvm.internal.impl.builtins.StandardNames
import kotlin.reflect.jvm.internal.impl.name.a_2

/** Type FQ name. */
val typeFqName: a_2 = StandardNames.FqNames.T
