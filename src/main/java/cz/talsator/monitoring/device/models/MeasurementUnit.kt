package cz.talsator.monitoring.device.models

interface MeasurementUnit
