/*
 * Empty class with an empty companion object, which lets extension functions be declared on
 * OnvifRequestServicesManagerApi.Companion.
 */
package cz.talsator.onvif.services

class OnvifRequestServicesManagerApi {
    companion object
}
