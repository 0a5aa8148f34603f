/*
 * Lists the two feature flags that the REST model can name.
 */
package cz.talsator.annie2.rest.annie2.model

enum class Feature {
    WHITE_NOISE, DARK_MODE
}
