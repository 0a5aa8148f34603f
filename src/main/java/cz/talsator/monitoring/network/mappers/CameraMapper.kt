/*
 * Converts camera data between network models and domain models in both directions: ONVIF and IP
 * camera responses become GenericCamera and IpCamera, and domain cameras become request bodies.
 * Enum fields travel as strings holding their names, so the mappers use name going out and valueOf
 * coming in.
 */
package cz.talsator.monitoring.network.mappers

import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.device.models.IpCamera
import cz.talsator.monitoring.device.models.RtspProtocol
import cz.talsator.monitoring.device.models.StreamType
import cz.talsator.monitoring.network.models.GroupCamerasResponse
import cz.talsator.monitoring.network.models.IpCameraRequest
import cz.talsator.monitoring.network.models.IpCameraResponse
import cz.talsator.monitoring.network.models.OnvifCameraRequest
import cz.talsator.monitoring.network.models.OnvifCameraResponse

/**
 * The response's ipAddress becomes the domain hostname, and a missing nested IP camera stays null.
 */
internal val OnvifCameraResponse.asDomain
  get(): GenericCamera =
    GenericCamera(
        cameraType = cameraType,
        hostname = ipAddress,
        ipCamera = ipCamera?.asDomain,
        password = password,
        port = port,
        title = title,
        username = username,
        uuid = uuid,
    )

internal val GroupCamerasResponse.asDomain
  get(): List<GenericCamera> =
    cameras.map { it.asDomain }

/**
 * valueOf throws IllegalArgumentException when the server sends a protocol or stream type string
 * that matches no enum constant name exactly.
 */
internal val IpCameraResponse.asDomain
  get(): IpCamera =
    IpCamera(
        audioDisabled = audioDisabled,
        customAspect = customAspect,
        loginRequired = loginRequired,
        path = path,
        rtspProtocol = RtspProtocol.valueOf(rtspTransportProtocol),
        scheme = scheme,
        secondaryPath = secondaryPath,
        snapshotPath = snapshotPath,
        streamType = StreamType.valueOf(streamType),
        videoRotated = videoRotated,
    )

internal val IpCamera.asRequest
  get(): IpCameraRequest =
    IpCameraRequest(
        audioDisabled = audioDisabled,
        customAspect = customAspect,
        loginRequired = loginRequired,
        path = path,
        rtspTransportProtocol = rtspProtocol.name,
        scheme = scheme,
        secondaryPath = secondaryPath,
        snapshotPath = snapshotPath,
        streamType = streamType.name,
        videoRotated = videoRotated,
    )

/**
 * The uuid is not copied into the request, and the nested IP camera is converted only when
 * present.
 */
internal val GenericCamera.asOnvifRequest
  get(): OnvifCameraRequest =
    OnvifCameraRequest(
        cameraType = cameraType,
        ipAddress = hostname,
        ipCamera = ipCamera?.asRequest,
        password = password,
        port = port,
        title = title,
        username = username,
    )
