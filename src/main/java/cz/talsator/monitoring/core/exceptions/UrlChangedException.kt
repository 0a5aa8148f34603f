package cz.talsator.monitoring.core.exceptions

class UrlChangedException(message: String) : Exception(message)
