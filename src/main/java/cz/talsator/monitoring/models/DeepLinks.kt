/*
 * Singleton namespace that nests the QueryParameters and Links objects.
 */
package cz.talsator.monitoring.models

object DeepLinks {

    object QueryParameters

    object Links
}
