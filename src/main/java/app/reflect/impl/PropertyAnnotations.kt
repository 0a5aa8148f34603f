/*
 * An annotations wrapper built from an Annotations value and a Q_2. It passes the annotations to
 * the superclass b, implements s_2, and keeps the Q_2 in a private field.
 */
package app.reflect.impl

import kotlin.reflect.jvm.internal.impl.descriptors.Q_2
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.b
import kotlin.reflect.jvm.internal.impl.descriptors.s_2

class PropertyAnnotations(
    annotations: Annotations,
    private val correspondingProperty: Q_2
) : b(annotations), s_2 {
}
