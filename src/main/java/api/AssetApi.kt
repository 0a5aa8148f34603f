/*
 * Fetches asset metadata by UUID and downloads raw bytes from an arbitrary URL.
 */
package api

import cz.talsator.monitoring.network.models.Asset
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Url

interface AssetApi {
    @GET
    suspend fun downloadFromUrl(@Url url: String): ResponseBody

    @GET("v1/user/asset/{assetUuid}")
    suspend fun getAsset(
        @Header("Authorization") bearerAccessToken:String,
        @Path("assetUuid") assetUuid:String
    ): Asset
}
