package cz.talsator.monitoring.core.domain

interface BaseInputOutputUseCase<I, O> {
    suspend fun execute(input: I): O
}
