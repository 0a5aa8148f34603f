package app.di.params

import org.koin.core.parameter.ParametersHolder

/** Creates empty parameters. */
fun emptyParameters(): ParametersHolder = ParametersHolder()
