/*
 * Only stores a data repository privately and exposes no methods.
 */
package app.domain

import app.data.DataRepository

class DeviceUseCase(
    private val repository: DataRepository
    )
