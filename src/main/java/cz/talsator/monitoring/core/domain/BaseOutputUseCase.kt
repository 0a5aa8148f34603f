package cz.talsator.monitoring.core.domain

interface BaseOutputUseCase<O> {
    suspend fun execute(): O
    suspend operator fun invoke(): O = execute()
}
