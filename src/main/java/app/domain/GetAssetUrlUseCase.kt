/*
 * Passes the input string to AssetStore.getAsset and returns that Result unchanged, failures
 * included.
 */
package app.domain

import app.storage.AssetStore

class GetAssetUrlUseCase(
    private val assetsRepositoryApi: AssetStore
) {
    suspend fun execute(input: String): Result<String> {
        return assetsRepositoryApi.getAsset(input)
    }
}
