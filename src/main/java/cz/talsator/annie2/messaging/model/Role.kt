/*
 * Enumerates app roles; Gson maps each constant to and from its lowercase @SerializedName string.
 */
package cz.talsator.annie2.messaging.model

import com.google.gson.annotations.SerializedName

/**
 * Model holds app roles
 */
enum class Role {

    @SerializedName("master")
    MASTER,

    @SerializedName("slave")
    SLAVE,

    @SerializedName("undefined")
    UNDEFINED
}
