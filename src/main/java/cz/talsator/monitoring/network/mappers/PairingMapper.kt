/*
 * Maps a pairing response to Pairing, carrying its code as the secret and mapping its user.
 */
package cz.talsator.monitoring.network.mappers

import cz.talsator.monitoring.network.models.Pairing
import cz.talsator.monitoring.network.models.PairingResponse

internal val PairingResponse.asDomain
  get(): Pairing =
    Pairing(
        pairingCode = code,
        user = user.toUser(),
    )
