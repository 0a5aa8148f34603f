package cz.talsator.monitoring.core.domain

interface BaseUseCase {
    suspend fun execute()
    suspend operator fun invoke() = execute()
}
