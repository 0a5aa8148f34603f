/*
 * Contract for any object that can hand out a Component instance.
 */
package app.provider

interface ComponentProvider {

    val component: Component
}
