/*
 * Root HAR object, serialized under "log"; the secondary constructor builds that Log straight from
 * transactions and a creator.
 */
package har

import com.chuckerteam.chucker.internal.data.entity.HttpTransaction
import log.Creator
import com.google.gson.annotations.SerializedName

data class Har(
    @field:SerializedName("log")
    val log: Log
) {
    constructor(
        transactions: List<HttpTransaction>,
        creator: Creator
    ) : this(Log(transactions, creator))
}
