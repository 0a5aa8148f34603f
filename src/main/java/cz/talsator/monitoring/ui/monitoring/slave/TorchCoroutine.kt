/*
 * Sets the torch level to 100 when enabled and 0 otherwise, skipped without slaveMonitoring.
 */
package cz.talsator.monitoring.ui.monitoring.slave

private class TorchCoroutine(
    private val enabled: Boolean,
    private val service: SlaveService
) {

    suspend operator fun invoke() {
        service.slaveMonitoring?.setTorchLevel(if (enabled) 100 else 0)
    }

}
