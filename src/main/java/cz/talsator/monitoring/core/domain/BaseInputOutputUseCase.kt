package cz.talsator.monitoring.core.domain

interface BaseInputOutputUseCase<I, O> {
    suspend fun execute(input: I): O
    suspend operator fun invoke(input: I): O = execute(input)
}
