package cz.talsator.monitoring.network.models

class LastEventRequest
