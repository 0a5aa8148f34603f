package har

import com.chuckerteam.chucker.internal.data.entity.HttpTransaction
import com.chuckerteam.chucker.internal.data.har.log.Entry
import log.Browser
import log.Creator
import com.google.gson.annotations.SerializedName as c

data class Log(

    @field:c("version")
    val version: String = "1.2",

    @field:c("creator")
    val creator: Creator,

    @field:c("browser")
    val browser: Browser? = null,

    @field:c("pages")
    val pages: List<Any>? = null,

    @field:c("entries")
    val entries: List<Entry>,

    @field:c("comment")
    val comment: String? = null
) {

    /**
     * Each transaction maps to exactly one entry in the same order. Browser, pages and comment
     * stay null.
     */
    constructor(
        transactions: List<HttpTransaction>,
        creator: Creator
    ) : this(entries = transactions.map { Entry(it) }, creator = creator)

}
