package cz.talsator.monitoring.core.exceptions

object NoGroupException : Exception()
