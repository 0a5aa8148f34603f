package cz.talsator.monitoring.core.exceptions

object OnvifCameraNotReachableException : Exception()
