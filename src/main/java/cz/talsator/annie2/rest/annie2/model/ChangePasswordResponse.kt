/*
 * Holds the reply to a change-password call as plain fields, with no parcel support.
 */
package cz.talsator.annie2.rest.annie2.model

data class ChangePasswordResponse(
        val error: String,
        val errorCode: Int,
        val exception: String,
        val message: String,
        val path: String,
        val status: Int,
        val timestamp: String
)
