/*
 * Maps PairingResponse to Pairing, with code as pairingCode and user converted by toUser.
 */
package app.mapper

import cz.talsator.monitoring.network.models.Pairing
import cz.talsator.monitoring.network.models.PairingResponse

fun PairingResponse.toPairing(): Pairing = Pairing(
  pairingCode = code,
  user = user.toUser()
)
