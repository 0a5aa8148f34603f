/*
 * Resolves the Application and the Context from a KoinScope, each through get with both trailing
 * arguments null. Any exception from the lookup is replaced by a MessageException telling the
 * caller to configure androidContext(), so the original cause is not kept.
 */
package app.di

import android.app.Application
import android.content.Context
import app.errors.MessageException

fun KoinScope.resolveApplication(): Application {
  return try {
    get(Application::class, null, null)
  } catch (exception: Exception) {
    throw MessageException(
      "Can't resolve Application instance. Please use androidContext() function in your KoinApplication configuration."
    )
  }
}

fun KoinScope.resolveContext(): Context {
  return try {
    get(Context::class, null, null)
  } catch (exception: Exception) {
    throw MessageException(
      "Can't resolve Context instance. Please use androidContext() function in your KoinApplication configuration."
    )
  }
}
