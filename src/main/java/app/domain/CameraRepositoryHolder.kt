package app.domain

import app.camera.CameraRepository

/**
 * Only holds a reference to the camera repository; it has no behaviour of its own.
 */
class CameraRepositoryHolder(private val camera: CameraRepository)
