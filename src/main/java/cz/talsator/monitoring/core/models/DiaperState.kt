/*
 * Lists the four diaper conditions, which DiaperEvent parcels by constant name.
 */
package cz.talsator.monitoring.core.models

enum class DiaperState {
    WET, DIRTY, BOTH, DRY
}
