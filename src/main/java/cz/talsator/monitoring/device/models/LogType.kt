package cz.talsator.monitoring.device.models

enum class LogType {
    DEVICE_DISCOVERY,
    FLOW,
    FIREBASE,
    MQTT,
    MEMORY,
    NETWORK,
    ERROR,
    PURCHASE,
    WEBRTC,
    RESTART,
    INFO
}
