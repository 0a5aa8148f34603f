package app.di4

import kotlin.reflect.KClass
import org.koin.core.definition.a_2
import org.koin.core.definition.KoinDefinition

// Registers clazz as an additional type of this definition and indexes it in the module.
fun <S : Any> KoinDefinition<out S>.bindAlso(
    clazz: KClass<S>
): KoinDefinition<out S> {
    // Appends clazz to the existing secondary types instead of replacing them.
    val secondaryTypes = a().c().f()
    a().c().g(secondaryTypes + clazz)
    val beanDefinitionKey = a_2.a(
        clazz,
        a().c().d(),
        a().c().e()
    )
    b().h(beanDefinitionKey, a())
    // Returns the same definition so calls can be chained.
    return this
}
