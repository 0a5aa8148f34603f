package cz.talsator.monitoring.network.models

class RenewalFailure
