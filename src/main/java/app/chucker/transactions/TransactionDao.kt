/*
 * Room DAO over the transactions table. Single-row and tuple reads return LiveData so observers
 * get new results when the table changes. Inserts, updates and counts are suspend calls. The tuple
 * queries load only the columns needed for listing rather than whole HttpTransaction rows.
 */
package app.chucker.transactions

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.chuckerteam.chucker.internal.data.entity.HttpTransaction
import com.chuckerteam.chucker.internal.data.entity.HttpTransactionTuple

@Dao
internal interface TransactionDao {

    @Query("SELECT * FROM transactions WHERE id=:id")
    fun getTransactionById(id: Long): LiveData<HttpTransaction?>

    /**
     * Returns the SQLite row id that Room assigns to the inserted row.
     */
    @Insert
    suspend fun insertTransaction(transaction: HttpTransaction): Long

    /**
     * Returns how many rows matched the entity's primary key and were updated.
     */
    @Update
    suspend fun updateTransaction(transaction: HttpTransaction): Int

    @Query("SELECT COUNT(*) FROM transactions")
    suspend fun countTransactions(): Int

    /**
     * Uses a strict less-than, so a row whose responseDate equals threshold is not counted.
     */
    @Query("SELECT COUNT(*) FROM transactions WHERE responseDate < :threshold")
    suspend fun countTransactionsOlderThan(threshold: Long): Int

    @Query("SELECT * FROM transactions ORDER BY id DESC")
    suspend fun getAllTransactions(): List<HttpTransaction>

    /**
     * When error is non-null, responseCode is replaced by the literal 'ERR', so a failed request
     * shows ERR instead of a code.
     */
    @Query(
        "SELECT id, method, url, CASE WHEN error IS NULL THEN responseCode ELSE 'ERR' END AS responseCode," +
            " responseDate, tookMs, path, requestContentLength, responseContentLength, responseContentType, requestContentType FROM transactions"
    )
    /**
     * Unlike searchTuples, this query has no ORDER BY, so row order is left to SQLite.
     */
    fun getTransactionTuples(): LiveData<List<HttpTransactionTuple>>

    @Query(
        "SELECT id, method, url, CASE WHEN error IS NULL THEN responseCode ELSE 'ERR' END AS responseCode," +
            " responseDate, tookMs, path, requestContentLength, responseContentLength, responseContentType, requestContentType FROM transactions " +
            "WHERE responseCode LIKE :codeQuery AND path LIKE :pathQuery AND graphQLOperation LIKE :graphQlQuery ORDER BY id DESC"
    )
    /**
     * The three arguments are LIKE patterns used as given, so the caller must supply any %
     * wildcards, for example "%" for "any value".
     */
    fun searchTuples(codeQuery: String, pathQuery: String, graphQlQuery: String): LiveData<List<HttpTransactionTuple>>
}
