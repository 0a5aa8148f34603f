/*
 * Holds the PTZ configurations and nodes found for a camera, both mutable and empty by default,
 * and derives PTZ support from them.
 */
package cz.talsator.onvif.models

data class VideoCameraFunctionality(
    var ptzConfigurations: List<PtzConfiguration> = listOf(),
    var ptzNodes: List<PtzNode> = listOf()
) {
    private val ptzConfigurationAvailable: Boolean
        get() = ptzConfigurations.isNotEmpty()

    private val ptzNodeAvailable: Boolean
        get() = ptzNodes.isNotEmpty()

    /**
     * True only when both lists are non-empty; infix `and` evaluates both sides, unlike `&&`.
     */
    fun isPtzAvailable() = ptzConfigurationAvailable and ptzNodeAvailable
}
