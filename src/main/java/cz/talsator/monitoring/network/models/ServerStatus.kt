package cz.talsator.monitoring.network.models

enum class ServerStatus {
    UP,
    UNKNOWN;

    companion object {
        fun stringToEnum(value: String?): ServerStatus = entries.firstOrNull { it.name == value } ?: UNKNOWN
    }
}
