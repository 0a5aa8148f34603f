/*
 * Shared singleton error whose message reports empty ONVIF XML.
 */
package cz.talsator.onvif.exceptions

object OnvifXmlEmptyException : Exception("Onvif XML is empty")
