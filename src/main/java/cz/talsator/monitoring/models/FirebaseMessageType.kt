/*
 * Push message kinds that the app tells apart. The constant names must match exactly wherever a
 * string is converted with valueOf.
 */
package cz.talsator.monitoring.models

enum class FirebaseMessageType {
    BROADCAST_GROUP_REGISTERED,
    BROADCAST_GROUP_CHANGE,
    BROADCAST_CAMERA_CHANGE,
    BROADCAST_SUBJECT_CHANGE,
    BROADCAST_SUBSCRIPTION_CHANGE,
    BROADCAST_VIDEO_UPLOADED,
    BROADCAST_EXPLORE_APP,
    BROADCAST_USER_CHANGE,
    STATUS_MESSAGE,
    EVENT_IMAGE_UPLOAD,
    BABY_PROFILE_CHANGE,
    EVENT_CHANGE,
    REMINDER_CHANGE,
    REMINDER_NOTIFICATION,
    USER_UNIT_CHANGE,
    BROADCAST_TIME_PLAN_CHANGE
}
