/*
 * Only stores a camera repository privately and offers no methods or public members.
 */
package app.domain

import app.camera.CameraRepository

class CameraUseCaseHolder(
    private val camera: CameraRepository
)
