/*
 * Converts camera data between network models and device models in both directions. Incoming
 * OnvifCameraResponse becomes GenericCamera, with a nested IpCamera only when the response has
 * one. Outgoing GenericCamera becomes OnvifCameraRequest, with a nested IpCameraRequest. Enum
 * fields travel as constant names in strings, so valueOf on the way in and name on the way out
 * round-trip each other.
 */
package app.mapper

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
 * ipAddress becomes hostname here, and toOnvifCameraRequest maps it back the same way.
 */
fun OnvifCameraResponse.toGenericCamera() = GenericCamera(
  uuid = uuid,
  cameraType = cameraType,
  hostname = ipAddress,
  password = password,
  port = port,
  title = title,
  username = username,
  ipCamera = ipCamera?.toIpCamera()
)

/**
 * RtspProtocol.valueOf and StreamType.valueOf need each string to match a constant name exactly,
 * case included. Any other value throws IllegalArgumentException, which also fails toGenericCamera
 * and the whole list in toGenericCameras.
 */
fun IpCameraResponse.toIpCamera() = IpCamera(
  audioDisabled = audioDisabled,
  customAspect = customAspect,
  loginRequired = loginRequired,
  path = path,
  rtspProtocol = RtspProtocol.valueOf(rtspTransportProtocol),
  scheme = scheme,
  secondaryPath = secondaryPath,
  snapshotPath = snapshotPath,
  streamType = StreamType.valueOf(streamType),
  videoRotated = videoRotated
)

fun GroupCamerasResponse.toGenericCameras() = cameras.map { it.toGenericCamera() }

fun IpCamera.toIpCameraRequest() = IpCameraRequest(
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
 * uuid is not copied into the request, so only the fields listed here are sent.
 */
fun GenericCamera.toOnvifCameraRequest() = OnvifCameraRequest(
  cameraType = cameraType,
  ipAddress = hostname,
  password = password,
  port = port,
  title = title,
  username = username,
  ipCamera = ipCamera?.toIpCameraRequest()
)
