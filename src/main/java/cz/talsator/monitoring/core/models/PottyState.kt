/*
 * Potty outcome kinds, converted to and from ActivitySpecificType in PottyStateKt.
 */
package cz.talsator.monitoring.core.models

enum class PottyState {
    PEE,
    POO,
    BOTH,
}
