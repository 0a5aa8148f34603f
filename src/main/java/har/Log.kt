/*
 * Holds the HAR log fields Gson writes under their serialized names, with the format version
 * defaulting to "1.2" and browser, pages and comment left null unless given.
 */
package har

import com.chuckerteam.chucker.internal.data.entity.HttpTransaction
import com.chuckerteam.chucker.internal.data.har.log.Entry
import log.Browser
import log.Creator
import com.google.gson.annotations.SerializedName

data class Log(

    @field:SerializedName("version")
    val version: String = "1.2",

    @field:SerializedName("creator")
    val creator: Creator,

    @field:SerializedName("browser")
    val browser: Browser? = null,

    @field:SerializedName("pages")
    val pages: List<Any>? = null,

    @field:SerializedName("entries")
    val entries: List<Entry>,

    @field:SerializedName("comment")
    val comment: String? = null
) {

    /**
     * Turns each transaction into one Entry in the same order, so an empty transaction list gives
     * an empty entries list.
     */
    constructor(
        transactions: List<HttpTransaction>,
        creator: Creator
    ) : this(entries = transactions.map { Entry(it) }, creator = creator)

}
