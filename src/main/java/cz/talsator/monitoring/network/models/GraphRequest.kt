package cz.talsator.monitoring.network.models

class GraphRequest
