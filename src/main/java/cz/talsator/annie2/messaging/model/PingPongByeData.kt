package cz.talsator.annie2.messaging.model

import android.os.Build
import cz.talsator.annie2.types.SubjectId

/**
 * Holds status data for [PingMessage], [PongMessage] or [ByeMessage]
 *
 * @param version Application version
 * @param role Application role (can be [Role.MASTER], [Role.SLAVE] or [Role.UNDEFINED])
 * @param subjectIds Application tracked subjects
 * @param deviceName Device name. Defaults to [Build.MODEL]
 * @param appState Defines current application state. Defaults to [AppState.FOREGROUND]
 * @param platform Defines platform (can be [PlatformType.ANDROID], [PlatformType.IOS], [PlatformType.WINDOWS] or [PlatformType.UNKNOWN])
 */
data class PingPongByeData(
    val version: String,
    val platform: PlatformType,
    val role: Role,
    val subjectIds: Set<SubjectId>,
    val deviceName: String = Build.MODEL,
    val appState: AppState = AppState.FOREGROUND
) : InfoMessageData()
