package cz.talsator.monitoring.core.domain

interface BaseInputUseCase<I> {
    suspend fun execute(input: I)
    suspend operator fun invoke(input: I) = execute(input)
}
