/*
 * Resolves the given string to an asset path through the assets repository and returns that Result
 * unchanged.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.assets.AssetsRepositoryApi

class GetAssetUrlUseCase(private val assetsRepositoryApi: AssetsRepositoryApi) :
    BaseInputOutputUseCase<String, Result<String>> {

    override suspend fun execute(input: String): Result<String> {
        return assetsRepositoryApi.getAssetPath(input)
    }
}
