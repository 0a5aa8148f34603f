package cz.talsator.monitoring.core.exceptions

object VariantFragmentsException : Exception()
