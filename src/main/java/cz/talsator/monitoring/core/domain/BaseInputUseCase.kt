package cz.talsator.monitoring.core.domain

interface BaseInputUseCase<I> {
    suspend fun execute(input: I)
}
