package cz.talsator.monitoring.device.models

enum class SubjectRole {
    MASTER,
    SLAVE,
    NONE
}
