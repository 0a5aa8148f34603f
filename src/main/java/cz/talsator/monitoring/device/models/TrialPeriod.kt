package cz.talsator.monitoring.device.models

class TrialPeriod
