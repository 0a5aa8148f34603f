package cz.talsator.onvif.models

class ImagingSettings
