/*
 * Maps a media profile to a ProfileRef, keeping its name and token.
 */
package app.mapping

import be.teletask.onvif.models.ProfileRef
import cz.talsator.onvif.models.MediaProfile

fun MediaProfile.toProfileRef(): ProfileRef {
    return ProfileRef(this.name, this.token)
}
